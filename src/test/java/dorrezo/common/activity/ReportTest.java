/*
 * Drives the report screen after two snapshots, red then blue, so the newest picture and the one
 * before it can be told apart by the colour of one pixel. A single test walks through save, send,
 * a send whose file is gone, a swipe back, help and back in that order, each step starting from
 * the state the last one left.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dorrezo.common.logic.PictureLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class ReportTest
{
	@Test
	public void saveSendHelpBackAndSwipe() throws Exception
	{
		ActivityController<SnapshotActivity> snapshot = AppDriver.snapshot();
		AppDriver.picture(snapshot, R.id.snapshot_click1, AppDriver.jpeg(Color.RED));
		// The first capture's result is ignored; the second yields the report, which shows the
		// blue picture.
		ReportActivity report = AppDriver.picture(snapshot, R.id.snapshot_click1, AppDriver.jpeg(Color.BLUE));
		assertEquals("The verdict", report.getTitle().toString());
		LinearLayout layout = (LinearLayout)report.findViewById(R.id.report_layout);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);

		// made anew, as after a rotation, the report shows the newest picture again
		ReportActivity recreated = AppDriver.start(ReportActivity.class, report.getIntent()).get();
		assertTrue(AppDriver.near(Color.BLUE, pixel((ImageView)recreated.findViewById(R.id.report_image))));

		// Menu.FIRST + 1 is the save item, as the Saved dialog that follows confirms.
		shadowOf(report).clickMenuItem(Menu.FIRST + 1);
		assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		report.findViewById(R.id.report_send).performClick();
		// Sending starts a chooser, and the actual send intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(report).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// Entry 1's caption goes out as the text, and the same entry's file is deleted further
		// down.
		assertEquals(PictureLogic.getCaptionText(1), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// a picture that went missing can't be sent
		report.getFileStreamPath(PictureLogic.getPictureLocation(1)).delete();
		report.findViewById(R.id.report_send).performClick();
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(failed).getMessage().toString().startsWith("Your picture could not be sent: "));

		// swiping right shows the earlier picture
		ImageView image = (ImageView)report.findViewById(R.id.report_image);
		assertTrue(AppDriver.near(Color.BLUE, pixel(image)));
		long t = SystemClock.uptimeMillis();
		// A down at x 100 and an up at x 200, on the same row and at the same timestamp, make a
		// 100-pixel rightward swipe.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 50, 0));
		assertTrue(AppDriver.near(Color.RED, pixel(image)));

		report.findViewById(R.id.report_help).performClick();
		HelpActivity help = AppDriver.next(report, HelpActivity.class).get();
		assertEquals("file:///android_asset/help.htm", shadowOf((WebView)help.findViewById(R.id.help_html)).getLastLoadedUrl());
		help.findViewById(R.id.help_ok).performClick();
		assertTrue(help.isFinishing());

		report.findViewById(R.id.report_back).performClick();
		assertTrue(report.isFinishing());
	}

	/**
	 * Reads the top-left pixel of the view's bitmap; a drawable that is not a BitmapDrawable
	 * throws ClassCastException here.
	 */
	private static int pixel(ImageView image)
	{
		return ((BitmapDrawable)image.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
