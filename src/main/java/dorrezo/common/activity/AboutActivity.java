/*
 * Shows the about screen: the layout's web view is set up through WebViewLogic and loads the
 * bundled about.htm asset, while the base class sets the title and title colour from the property
 * keys returned here.
 */
package dorrezo.common.activity;

import android.os.Bundle;
import android.webkit.WebView;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.WebViewLogic;

import usnapapps.uspicenhot.R;

public class AboutActivity extends BaseActivity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		WebView html = (WebView)findViewById(R.id.about_html);
		WebViewLogic.setupWebView(html);
		
		loadSettings();
	}
	
	/**
	 * Looks the view up again by id instead of keeping a field, so it must run after
	 * setContentView.
	 */
	private void loadSettings()
	{
		WebView html = (WebView)findViewById(R.id.about_html);
		html.loadUrl("file:///android_asset/about.htm");
	}

	@Override
	protected String getTitleID()
	{
		return ApplicationLogic.ABOUT_TITLE;
	}
	@Override
	protected String getTitleColorID()
	{
		return ApplicationLogic.ABOUT_TITLE_COLOR;
	}
}
