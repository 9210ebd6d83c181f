/*
 * Drives a full picture session with the negative filter and speech turned on. It checks the
 * caption, history, shown bitmap, restarted preview and spoken text, then takes four more pictures
 * to reach the nag screen. Last it feeds undecodable bytes and follows the oops screen to its
 * crash report.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowTextToSpeech;

import dorrezo.common.logic.CameraLogic;
import dorrezo.common.logic.PictureLogic;
import dorrezo.common.logic.SettingsLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class PictureTest
{
	@Test
	public void pictureIsBakedCaptionedSpokenNaggedAndUndecodableEndsOnOops() throws Exception
	{
		ActivityController<SnapshotActivity> snapshot = AppDriver.snapshot();
		// The settings change after the snapshot screen is up but before the first picture, so
		// that picture and its report use them.
		SettingsLogic.set("FILTER", "SETTINGS_FILTER_NEGATIVE");
		SettingsLogic.set("TTS", true);

		ReportActivity report = AppDriver.picture(snapshot, R.id.snapshot_click2, AppDriver.jpeg(Color.GRAY));
		// BUTTON2_OPTION3: the second button's rude table
		String caption = PictureLogic.getCaptionText(0);
		assertTrue(caption, Arrays.asList("Who let them in?", "Their mother must be so proud.", "Smile? Please don't.", "Nope.").contains(caption));
		assertEquals(1, PictureLogic.getHistorySize());
		assertNotNull(((BitmapDrawable)((ImageView)report.findViewById(R.id.report_image)).getDrawable()).getBitmap());

		// the camera stopped its preview for the picture; the same surface starts it again
		Camera camera = CameraLogic.getCamera();
		// The preview's SurfaceView is the first child of the preview frame.
		camera.stopPreview();
		CameraLogic.startPreview(((SurfaceView)((FrameLayout)snapshot.get().findViewById(R.id.preview)).getChildAt(0)).getHolder());
		assertTrue(shadowOf(camera).isPreviewing());

		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The test calls onInit with SUCCESS itself, and the text spoken afterwards must be the
		// caption.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(caption, shadowOf(tts).getLastSpokenText());

		// NAG_FREQUENCY is 5: the fifth picture shown opens the nag screen
		for (int i = 2; i <= 5; i++)
			report = AppDriver.picture(snapshot, R.id.snapshot_click1, AppDriver.jpeg(Color.GRAY));
		// All five pictures are in history, and next takes the NagActivity intent from the last
		// report screen.
		assertEquals(5, PictureLogic.getHistorySize());
		NagActivity nag = AppDriver.next(report, NagActivity.class).get();
		assertEquals("file:///android_asset/nag.htm", shadowOf((WebView)nag.findViewById(R.id.nag_html)).getLastLoadedUrl());

		// Disallowing invalid image data makes the shadow decoder reject the text bytes, so the
		// app's decode failure path runs.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		report = AppDriver.picture(snapshot, R.id.snapshot_click1, "no picture".getBytes());
		OopsActivity oops = AppDriver.next(report, OopsActivity.class).get();
		// History stays at 5, so a picture that fails to decode is not stored.
		assertEquals(5, PictureLogic.getHistorySize());
		oops.findViewById(R.id.oops_report).performClick();
		Intent crash = shadowOf(oops).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The started intent wraps another whose EXTRA_TEXT begins with the decode IOException as
		// text.
		assertTrue(crash.getStringExtra(Intent.EXTRA_TEXT).startsWith("java.io.IOException: Could not decode byte array"));
	}
}
