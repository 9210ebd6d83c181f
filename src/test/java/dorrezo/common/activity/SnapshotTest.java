/*
 * Checks the snapshot screen's title and button labels, and that the flash button changes the
 * camera's flash mode, its saved preference and its icon together. It then checks that the first
 * two menu items open settings and about.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrezo.common.logic.CameraLogic;
import dorrezo.common.logic.SettingsLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class SnapshotTest
{
	@Test
	public void buttonsFlashAndMenu() throws Exception
	{
		SnapshotActivity snapshot = AppDriver.snapshot().get();
		assertEquals("Point, shoot, get judged", snapshot.getTitle().toString());
		assertEquals("Judge me", ((Button)snapshot.findViewById(R.id.snapshot_click1)).getText().toString());
		assertEquals("Judge this", ((Button)snapshot.findViewById(R.id.snapshot_click3)).getText().toString());

		ImageButton flash = (ImageButton)snapshot.findViewById(R.id.snapshot_flash);
		// getCreatedFromResId tells which drawable resource the icon came from: flash before the
		// first click and noflash after it.
		assertEquals(R.drawable.flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals("off", CameraLogic.getFlashMode());
		assertEquals("off", SettingsLogic.getPreferenceString("CAMERA_FLASH", null));
		assertEquals(R.drawable.noflash, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals("on", SettingsLogic.getPreferenceString("CAMERA_FLASH", null));

		// Menu.FIRST opens settings and Menu.FIRST + 1 opens about.
		shadowOf(snapshot).clickMenuItem(Menu.FIRST);
		AppDriver.next(snapshot, SettingsActivity.class);
		shadowOf(snapshot).clickMenuItem(Menu.FIRST + 1);
		AppDriver.next(snapshot, AboutActivity.class);
	}
}
