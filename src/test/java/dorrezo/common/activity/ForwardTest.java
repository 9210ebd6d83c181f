/*
 * Hands the app a JPEG the way a share from another app would, as ACTION_SEND with a file Uri in
 * EXTRA_STREAM. It checks that ForwardActivity passes the image on to ReportActivity, which stores
 * one picture with a caption.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorrezo.common.logic.PictureLogic;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest
{
	@Test
	public void sharedImageEndsOnReportWithCaption() throws Exception
	{
		// The image goes in the app's cache directory so that a file Uri can point at it.
		File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
		FileOutputStream os = new FileOutputStream(shared);
		os.write(AppDriver.jpeg(Color.GREEN));
		os.close();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

		ForwardActivity forward = AppDriver.start(ForwardActivity.class, send).get();
		AppDriver.next(forward, ReportActivity.class);
		assertEquals(1, PictureLogic.getHistorySize());
		// BUTTON1_OPTION1 with the neutral filter
		String caption = PictureLogic.getCaptionText(0);
		// The caption is picked at random from four texts, so any of them passes, and the failure
		// message shows the one that came.
		assertTrue(caption, Arrays.asList("Yep, that is a face.", "Perfectly average. Congratulations.", "Seen worse. Seen better. Mostly seen this.", "Meh.").contains(caption));
	}
}
