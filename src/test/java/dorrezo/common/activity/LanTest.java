/*
 * Runs a small HTTP server at the LAN_ADDRESS_BASE system property with "2" appended, on port
 * 8080. It checks that the splash screen loads the server's shared-docs listing and, once an app
 * folder starts loading, fetches that folder's spreadsheet and uses its text.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class LanTest
{
	@Test
	public void splashLoadsLanListingAndAnAppFolderWithItsSpreadsheet() throws Exception
	{
		// a development server on the loopback base the pom sets: a listing, and in the app folder
		// the bundled spreadsheet with a changed text
		byte[] sheet = AppDriver.sheet(new String[][] { { "SNAPSHOT_CLICK1", "Judge me on the LAN" } }, "");
		// A backlog of 0 lets the system choose its default queue length.
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("LAN_ADDRESS_BASE") + "2", 8080), 0);
		server.createContext("/", exchange -> {
			// Only a path ending in /uapp/app/xsnap.ods gets the changed sheet, and every other
			// path gets the same one-link listing page.
			byte[] page = exchange.getRequestURI().getPath().endsWith("/uapp/app/xsnap.ods") ? sheet
				: "<html><body><a href=\"uapp/\">uapp</a></body></html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try
		{
			SplashActivity splash = AppDriver.splash();
			WebView html = (WebView)splash.findViewById(R.id.splash_html);
			String listing = "http://" + System.getProperty("LAN_ADDRESS_BASE") + "2:8080/SharedDocs/Shared%20Mobile/";
			assertEquals(listing, shadowOf(html).getLastLoadedUrl());

			// the WebView starts loading the app folder the user picked
			shadowOf(html).getWebViewClient().onPageStarted(html, listing + "uapp/", null);
			AppDriver.settle();
			assertEquals("file:///android_asset/about.htm", shadowOf(html).getLastLoadedUrl());
			assertTrue(splash.findViewById(R.id.splash_ok_button).isEnabled());
			splash.findViewById(R.id.splash_ok_button).performClick();
			SnapshotActivity snapshot = AppDriver.next(splash, SnapshotActivity.class).get();
			assertEquals("Judge me on the LAN", ((Button)snapshot.findViewById(R.id.snapshot_click1)).getText().toString());
		}
		finally
		{
			// Stopping in finally frees port 8080 even when an assertion fails.
			server.stop(0);
		}
	}
}
