/*
 * Writes a changed spreadsheet to emulated external storage before the app starts, then drives
 * splash, snapshot and report screens. It checks that the sheet's kill switch, language and locale
 * columns, extra table tab and commented-out analytics id all take effect.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dorrezo.common.logic.KillSwitchLogic;
import dorrezo.common.logic.PictureLogic;

import usnapapps.uspicenhot.R;

/**
 * Other data through the app's debug path: a spreadsheet on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSheetTest
{
	@Test
	public void debugSpreadsheetSetsKillDateLanguageLocaleTablesAndTitleWithoutAnalytics() throws Exception
	{
		// The rows go at the end of the Text tab, and the tab string adds a Tables_en_US sheet.
		// Passing ANALYTICS_ID as a drop key prefixes its key cell with "#", so the app finds no
		// analytics id.
		AppDriver.debugSheet(new String[][] {
				{ "KILL_SWITCH", "20991231" },
				{ "#language header", "en", "en_US" },
				{ "SNAPSHOT_CLICK1", "Judge me", "Judge me, partner" },
				{ "SNAPSHOT_CLICK2", "Judge them", "" },
				{ "SNAPSHOT_CLICK3", "", "" } },
			"<table:table table:name=\"Tables_en_US\">" + AppDriver.row("BUTTON1_OPTION1", "x") + AppDriver.row("1", "Howdy.") + "</table:table>",
			"ANALYTICS_ID");
		ActivityController<SnapshotActivity> snapshot = AppDriver.snapshot();
		// the title comes from the Text tab without an analytics id
		assertEquals("Point, shoot, get judged", snapshot.get().getTitle().toString());

		// A kill switch that is set but not yet passed shows this "Test version" box and still
		// lets the snapshot screen open, unlike the passed one in KillSwitchTest.
		AlertDialog limited = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Test version", shadowOf(limited).getTitle());
		assertEquals("This version stops working on " + KillSwitchLogic.getKillTime() + ".", shadowOf(limited).getMessage());

		// the en_US column wins; an empty cell falls back to the language column
		assertEquals("Judge me, partner", ((Button)snapshot.get().findViewById(R.id.snapshot_click1)).getText().toString());
		assertEquals("Judge them", ((Button)snapshot.get().findViewById(R.id.snapshot_click2)).getText().toString());
		// SNAPSHOT_CLICK3 has both cells empty, so its button is hidden rather than shown blank.
		assertEquals(View.GONE, snapshot.get().findViewById(R.id.snapshot_click3).getVisibility());

		// The first button's caption comes from the added Tables_en_US tab, whose only text entry
		// is "Howdy.", so the caption is fixed and can be compared exactly.
		AppDriver.picture(snapshot, R.id.snapshot_click1, AppDriver.jpeg(Color.GRAY));
		assertEquals("Howdy.", PictureLogic.getCaptionText(0));
		assertTrue(KillSwitchLogic.isKillSwitch());
	}
}
