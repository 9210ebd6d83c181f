/*
 * Opens the about screen from the snapshot screen's menu. It checks that the page's WebView client
 * catches mailto and market links and sends them out as intents instead of loading them.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
	@Test
	public void aboutShowsItsPageAndMailAndMarketLinksLeaveThroughIntents() throws Exception
	{
		SnapshotActivity snapshot = AppDriver.snapshot().get();
		// The test relies on Menu.FIRST + 1 being the menu item that starts AboutActivity, which
		// next then confirms.
		shadowOf(snapshot).clickMenuItem(Menu.FIRST + 1);
		AboutActivity about = AppDriver.next(snapshot, AboutActivity.class).get();
		WebView html = (WebView)about.findViewById(R.id.about_html);
		assertEquals("file:///android_asset/about.htm", shadowOf(html).getLastLoadedUrl());
		WebViewClient client = shadowOf(html).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(html, "mailto:someone@example.com"));
		// The ACTION_SEND intent sits inside EXTRA_INTENT of the intent actually started. The
		// address arrives in EXTRA_EMAIL as a one-element array.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "someone@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertTrue(client.shouldOverrideUrlLoading(html, "market://search?q=snapshot"));
		// The market link starts a view intent directly, with the unchanged URL as its data.
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://search?q=snapshot"), market.getData());
	}
}
