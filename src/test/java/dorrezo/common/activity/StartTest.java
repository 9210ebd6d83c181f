package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrezo.common.logic.ApplicationLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void splashReadsBundledSpreadsheetAndEnablesOk() throws Exception
	{
		SplashActivity splash = AppDriver.splash();
		assertEquals("file:///android_asset/splash.htm", shadowOf((WebView)splash.findViewById(R.id.splash_html)).getLastLoadedUrl());
		assertEquals("Snapshot", ApplicationLogic.getProperty("TITLE_APP"));
		assertTrue(splash.findViewById(R.id.splash_ok_button).isEnabled());
	}
}
