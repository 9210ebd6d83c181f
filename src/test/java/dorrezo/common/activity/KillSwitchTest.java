/*
 * Sets a kill-switch value that is already passed through the debug spreadsheet. It checks that
 * the splash screen loads the "stopped working" text into its WebView and leaves OK disabled, so
 * the user cannot go on.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrezo.common.logic.KillSwitchLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class KillSwitchTest
{
	@Test
	public void passedKillSwitchShowsDeadMessageAndKeepsOkDisabled() throws Exception
	{
		// The tab string is empty, so only the Text tab changes.
		AppDriver.debugSheet(new String[][] { { "KILL_SWITCH", "20100101" } }, "");
		SplashActivity splash = AppDriver.splash();
		assertEquals("This version stopped working on " + KillSwitchLogic.getKillTime() + ".",
			shadowOf((WebView)splash.findViewById(R.id.splash_html)).getLastLoadData().data);
		assertFalse(splash.findViewById(R.id.splash_ok_button).isEnabled());
	}
}
