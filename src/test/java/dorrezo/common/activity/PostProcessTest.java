package dorrezo.common.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrezo.common.logic.PictureLogic;
import dorrezo.common.logic.SettingsLogic;

@RunWith(RobolectricTestRunner.class)
public class PostProcessTest
{
	@Test
	public void sepiaMonoAndGradientChangeAPixelAsTheirTablesSay() throws Exception
	{
		AppDriver.splash();
		// sepia: r = .393*200 + .769*100 + .189*50, and so on
		assertTrue(bakes("SETTINGS_POSTPROC_SEPIA", Color.rgb(164, 146, 114)));
		assertTrue(bakes("SETTINGS_POSTPROC_MONO", Color.rgb(116, 116, 116)));
		// left to right from red: at the left edge 3/4 picture, 1/4 red
		assertTrue(bakes("SETTINGS_POSTPROC_GRADIENT", Color.rgb(213, 75, 37)));
		// ... to blue, the second and last colour: at the right edge 3/4 picture, 1/4 blue
		Bitmap gradient = PictureLogic.getPicture(PictureLogic.getHistorySize() - 1);
		assertTrue(AppDriver.near(Color.rgb(150, 75, 101), gradient.getPixel(gradient.getWidth() - 1, 0)));
		assertTrue(bakes("SETTINGS_POSTPROC_NONE", Color.rgb(200, 100, 50)));
	}

	private static boolean bakes(String filter, int expected)
	{
		SettingsLogic.set("POSTPROC", filter);
		PictureLogic.registerPicture(AppDriver.jpeg(Color.rgb(200, 100, 50)));
		PictureLogic.registerCaption("caption");
		assertTrue(PictureLogic.bake());
		int pixel = PictureLogic.getPicture(PictureLogic.getHistorySize() - 1).getPixel(0, 0);
		return AppDriver.near(expected, pixel);
	}
}
