/*
 * Tests the splash start in three cases: the bundled spreadsheet loads and enables OK, premium
 * mode runs a licence check that is refused, and a start that failed to read the sheet reads it
 * again on the next start. Each test begins with ApplicationLogic.mMain cleared.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dorrezo.common.logic.ApplicationLogic;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** The app's statics outlive a test in this JVM: each test starts the app anew. */
	@Before
	public void newApp()
	{
		ReflectionHelpers.setStaticField(ApplicationLogic.class, "mMain", null);
	}

	@Test
	public void splashReadsBundledSpreadsheetAndEnablesOk() throws Exception
	{
		SplashActivity splash = AppDriver.splash();
		assertEquals("file:///android_asset/splash.htm", shadowOf((WebView)splash.findViewById(R.id.splash_html)).getLastLoadedUrl());
		assertEquals("Snapshot", ApplicationLogic.getProperty("TITLE_APP"));
		assertTrue(splash.findViewById(R.id.splash_ok_button).isEnabled());
	}

	@Test
	public void premiumModeChecksTheLicenceAndKeepsOkDisabledWhenRefused() throws Exception
	{
		// The stub LicenseChecker always answers dontAllow, so premium mode ends in the refusal
		// text with OK disabled.
		AppDriver.debugSheet(new String[][] { { "APP_MODE", "PREMIUM" } }, "");
		SplashActivity splash = AppDriver.splash();
		// The refusal is loaded into the web view as data, not as a URL.
		assertEquals("Application not licensed", shadowOf((WebView)splash.findViewById(R.id.splash_html)).getLastLoadData().data);
		assertFalse(splash.findViewById(R.id.splash_ok_button).isEnabled());
	}

	@Test
	public void aStartThatCouldNotReadTheSpreadsheetReadsItAgainOnTheNextStart() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A junk xsnap.ods on mounted external storage makes the first start fail and leaves
		// mInitError set.
		Files.write(new File(Environment.getExternalStorageDirectory(), "xsnap.ods").toPath(), "not a spreadsheet".getBytes());
		assertNotNull(AppDriver.splash().mInitError);

		// The second start, in the same test, must read the sheet again rather than keep the
		// failure, as the new SNAPSHOT_CLICK1 shows.
		AppDriver.debugSheet(new String[][] { { "SNAPSHOT_CLICK1", "Judge me again" } }, "");
		AppDriver.splash();
		assertEquals("Judge me again", ApplicationLogic.getProperty("SNAPSHOT_CLICK1"));
	}
}
