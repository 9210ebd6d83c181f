/*
 * About-style screen that loads the bundled nag.htm into its web view, with title and colour keys
 * handed to the base class.
 */
package dorrezo.common.activity;

import android.os.Bundle;
import android.webkit.WebView;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.WebViewLogic;

import usnapapps.uspicenhot.R;

public class NagActivity extends BaseActivity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nag);

		WebView html = (WebView)findViewById(R.id.nag_html);
		WebViewLogic.setupWebView(html);
		
		loadSettings();
	}
	
	/**
	 * Must run after setContentView so the web view can be found by id.
	 */
	private void loadSettings()
	{
		WebView html = (WebView)findViewById(R.id.nag_html);
		html.loadUrl("file:///android_asset/nag.htm");
	}

	@Override
	protected String getTitleID()
	{
		return ApplicationLogic.NAG_TITLE;
	}
	@Override
	protected String getTitleColorID()
	{
		return ApplicationLogic.NAG_TITLE_COLOR;
	}
}
