/*
 * Boots the app under Robolectric and prints the splash page's URL and whether OK is enabled, then
 * clicks OK and prints the snapshot screen's title and its three button labels.
 */
package dorrezo.common.activity;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import usnapapps.uspicenhot.R;

/**
 * Starts the app in its host, Robolectric: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		SplashActivity splash = AppDriver.splash();
		Button ok = (Button)splash.findViewById(R.id.splash_ok_button);
		System.out.println("Splash shows " + shadowOf((WebView)splash.findViewById(R.id.splash_html)).getLastLoadedUrl()
			+ ", OK " + (ok.isEnabled() ? "enabled" : "disabled"));
		// Clicking OK starts SnapshotActivity, which next then brings up.
		ok.performClick();
		SnapshotActivity snapshot = AppDriver.next(splash, SnapshotActivity.class).get();
		System.out.println("Opened " + snapshot.getClass().getSimpleName() + " \"" + snapshot.getTitle() + "\" with buttons "
			+ ((Button)snapshot.findViewById(R.id.snapshot_click1)).getText() + " | "
			+ ((Button)snapshot.findViewById(R.id.snapshot_click2)).getText() + " | "
			+ ((Button)snapshot.findViewById(R.id.snapshot_click3)).getText());
	}
}
