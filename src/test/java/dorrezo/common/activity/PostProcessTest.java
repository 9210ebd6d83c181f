package dorrezo.common.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

	/** Robolectric draws text in its native graphics mode only. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captionTooTallForTheStripBesideTheLogoGoesOnAboveItAtFullWidth() throws Exception
	{
		AppDriver.splash();
		PictureLogic.registerPicture(AppDriver.jpeg(Color.GRAY));
		PictureLogic.registerCaption("You look like a sock puppet that lost its hand and then its way home again, and then it rained on the sock all night long");
		assertTrue(PictureLogic.bake());
		// the strip left of the 96x48 logo holds the last lines that fit; the others run on above
		// it at full width, over the logo's column
		Bitmap baked = PictureLogic.getPicture(PictureLogic.getHistorySize() - 1);
		int text = 0;
		for (int x = 224; x < 312; x++)
			for (int y = 0; y < 184; y++)
				if (!AppDriver.near(Color.GRAY, baked.getPixel(x, y)))
					text++;
		assertTrue(text > 0);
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
