/*
 * Takes an image shared to the app by a send intent. The about page is shown while a second thread
 * waits for the base class's init thread, then reads the shared stream twice: once for bounds
 * only, once as a downsampled decode. The bitmap is re-encoded as JPEG at quality 70 and its bytes
 * go to PictureLogic; then a snap sound plays, the picture is marked not baked and the report
 * screen opens. Any exception is stored as the last crash and the error screen opens. Both title
 * keys are null, so the base class sets no title.
 */
package dorrezo.common.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.PictureLogic;
import dorrezo.common.logic.WebViewLogic;

import usnapapps.uspicenhot.R;

public class ForwardActivity extends BaseActivity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		WebView html = (WebView)findViewById(R.id.about_html);
		WebViewLogic.setupWebView(html);
		html.loadUrl("file:///android_asset/about.htm");
		
		// A separate thread, because join blocks and waiting on the UI thread would freeze the
		// screen.
		Thread t = new Thread("app_init")
		{
			@Override
			public void run()
			{
				init();
			}
		};
		
		t.start();
	}
	
	private void init()
	{
		System.out.println("Forward init wait");
		try
		{
			// super.onCreate set and started mInitThread before this thread began; if interrupted,
			// work goes on without waiting.
			mInitThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		postInit();
	}
	
	private void postInit()
	{
		System.out.println("Forward post-init");
		Intent intent = getIntent();
		
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		
		if (Intent.ACTION_SEND.equals(action))
		{
			if (extras.containsKey(Intent.EXTRA_STREAM))
			{
				try
				{
			        Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);

			        ContentResolver cr = getContentResolver();
		        	BitmapFactory.Options opts = new BitmapFactory.Options();
		        	
					// Bounds-only pass: decodeStream allocates no pixels and just fills outWidth
					// and outHeight.
					opts.inJustDecodeBounds = true;
					
					// The stream is opened again below because this pass consumes it.
					InputStream is = cr.openInputStream(uri);
		        	BitmapFactory.decodeStream(is, null, opts);
			            
		        	is.close();

		        	System.out.println("Original size="+opts.outWidth+"x"+opts.outHeight);
			        	
		        	opts.inJustDecodeBounds = false;
		        	// Half the suggested sample size: a best size of 8 gives 4, shrinking each
		        	// side by 4; BitmapFactory treats values below 1 as 1, so a best size of 1
		        	// decodes full size.
		        	opts.inSampleSize = ApplicationLogic.getBestSampleSize(opts.outWidth, opts.outHeight)/2;
		        	System.out.println ("Sample size="+opts.inSampleSize);
		            
		            is = cr.openInputStream(uri);
		            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
		            is.close();

		        	// After a full decode outWidth and outHeight hold the decoded, downsampled
		        	// size.
		        	System.out.println("New size="+opts.outWidth+"x"+opts.outHeight);

		            ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					// The bitmap is not used after compressing, so its pixel memory is freed at
					// once.
					bm.recycle();

		            PictureLogic.registerPicture(baos.toByteArray());
		            baos.close();

					MediaPlayer mp = MediaPlayer.create(this, R.raw.snap);
			    	if (mp != null)
			    	{
			    		// The player is released when the sound ends, since nothing else holds it.
			    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			    		{
			    			public void onCompletion(MediaPlayer player)
			    			{
			    				player.release();
			    			}
			    		});
			    		mp.start();
			    	}

			    	PictureLogic.setBaked(false);
			    	switchTo(ReportActivity.class, "report://1");
				}
				catch (Exception e)
				{
					// A failure at any step is logged and recorded, and the error screen opens.
					e.printStackTrace();
					ApplicationLogic.setLastCrash(e);
					switchTo(OopsActivity.class);
				}
			}
			else if (extras.containsKey(Intent.EXTRA_TEXT))
			{
			}
		}
	}

	@Override
	protected String getTitleID()
	{
		return null;
	}
	@Override
	protected String getTitleColorID()
	{
		return null;
	}
}
