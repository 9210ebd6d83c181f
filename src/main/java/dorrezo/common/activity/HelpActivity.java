/*
 * Help screen: loads the bundled help.htm into its web view and shows an OK button, labelled from
 * the HELP_OK property, that closes the screen; the title keys go to the base class.
 */
package dorrezo.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.WebViewLogic;

import usnapapps.uspicenhot.R;

public class HelpActivity extends BaseActivity  implements View.OnClickListener
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		WebView html = (WebView)findViewById(R.id.help_html);
		WebViewLogic.setupWebView(html);
		
		loadSettings();
	}
	
	private void loadSettings()
	{
		WebView html = (WebView)findViewById(R.id.help_html);
		html.loadUrl("file:///android_asset/help.htm");
		
		Button ok = (Button)findViewById(R.id.help_ok);
        ok.setOnClickListener(this);
        ok.setText(ApplicationLogic.getProperty(ApplicationLogic.HELP_OK));
	}

	@Override
	protected String getTitleID()
	{
		return ApplicationLogic.HELP_TITLE;
	}
	@Override
	protected String getTitleColorID()
	{
		return ApplicationLogic.HELP_TITLE_COLOR;
	}
	
    /**
     * Registered only on the OK button, so any click finishes this screen and returns to the one
     * below it.
     */
    public void onClick(View v)
    {
        finish();
    }

}
