/*
 * Shows the application's settings screen, built by SettingsLogic inside the settings layout.
 * createUI must run first because it creates the registry that SettingsLogic fills and that every
 * later load and save passes back. Values are loaded on create and again on each resume, and saved
 * on pause and destroy before the base class runs, so edits persist when the screen is left.
 */
package dorrezo.common.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.SettingsLogic;

import usnapapps.uspicenhot.R;

/**
 * Application settings
 *
 */
public class SettingsActivity extends BaseActivity {
	/**
	 * Map filled by SettingsLogic.createUI and handed to every load and save call.
	 */
	private Map<String, Integer> mRegistry;
	
	//
	// Initialization and teardown
	//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setings);
		
		this.createUI();
		this.loadSettings();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.loadSettings();
	}

	@Override
	protected void onPause() {
		this.saveSettings();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		this.saveSettings();
		super.onDestroy();
	}
	
	//
	// Helpers
	//

	private void createUI() {
		mRegistry = new HashMap<String, Integer>();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.settings_layout);
		SettingsLogic.createUI(layout, mRegistry);		
	}
	
	private void saveSettings() {
		SettingsLogic.saveSettings(this, mRegistry);
	}
	
	private void loadSettings() {
		SettingsLogic.loadSettings(this, mRegistry);
	}
	
	//
	// Overrides
	//
	
	@Override
	protected String getTitleID() {
		return ApplicationLogic.SETTINGS_TITLE;
	}
	
	@Override
	protected String getTitleColorID() {
		return ApplicationLogic.SETTINGS_TITLE_COLOR;
	}
}
