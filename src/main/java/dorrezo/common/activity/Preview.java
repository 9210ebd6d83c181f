/*
 * Camera preview surface: it registers itself as the callback of its own holder, so CameraLogic
 * starts the preview when the surface is created and stops it and disconnects the camera when the
 * surface is destroyed. Errors in either step are shown in an alert dialog instead of being
 * thrown. draw adds red "PREVIEW" text over the surface.
 */
package dorrezo.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dorrezo.common.logic.CameraLogic;

public	class Preview extends SurfaceView
		implements SurfaceHolder.Callback
{
	private	SurfaceHolder	mHolder;
	public Preview(Context context_)
	{
		super(context_);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push-buffer type, which camera preview needs on older Android versions.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	public void surfaceCreated(SurfaceHolder holder_)
	{
		try
		{
			// Any running preview is stopped first so the new one starts on this holder.
			if (CameraLogic.isPreview())
				CameraLogic.stopPreview();

			CameraLogic.startPreview(holder_);
		}
		catch(Throwable t)
		{
		    AlertDialog ad = new AlertDialog.Builder(getContext()).create();
		    ad.setTitle("Error");
		    ad.setMessage(t.getMessage());
		    ad.show();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder_)
	{
		Log.d("Preview", "surfaceDestroyed");
		try
		{
			// The preview is stopped before the camera is disconnected.
			CameraLogic.stopPreview();
			CameraLogic.disconnect();
		}
		catch(Throwable t)
		{
		    AlertDialog ad = new AlertDialog.Builder(getContext()).create();
		    ad.setTitle("Error");
		    ad.setMessage(t.getMessage());
		    ad.show();
		}
	}

	/**
	 * Size and format changes are ignored; the preview keeps the settings it started with.
	 */
	public void surfaceChanged(SurfaceHolder holder_, int format_, int width_, int height_)
	{
	}

	@Override
	public void draw(Canvas canvas_)
	{
		super.draw(canvas_);
		Paint p = new Paint();
		p.setColor(Color.RED);
		// drawText places the left end of the baseline at the point given, so the text starts at
		// the centre instead of being centred on it.
		canvas_.drawText("PREVIEW", canvas_.getWidth()/2, canvas_.getHeight()/2, p);
	}
}
