package dorrezo.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.CameraEvent;
import dorrezo.common.logic.CameraLogic;
import dorrezo.common.logic.ICameraListener;
import dorrezo.common.logic.PictureLogic;

import usnapapps.uspicenhot.R;

/**
 * Only screen, with snapshot and option buttons
 *
 */
public class SnapshotActivity extends BaseActivity implements ICameraListener {
	/**
	 * Options menu ids, distinct values counted from Menu.FIRST.
	 */
	private static final int SETTINGS_ID = Menu.FIRST; 
	private static final int ABOUT_ID = Menu.FIRST + 1;
		
	private ImageButton mButtonFlash;
	private Button mButtonClick1;
	private Button mButtonClick2;
	private Button mButtonClick3;
	private Preview mPreview;
	
	/**
	 * Boxed so that null can serve as a third, idle state.
	 */
	private Boolean mTaken;

	//
	// Initialization and teardown
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.snapshot_activity);
        // The preview surface is added to the preview frame; its holder is later handed to
        // CameraLogic.startPreview on resume.
        mPreview = new Preview(this);
        ((FrameLayout) findViewById(R.id.preview)).addView(mPreview);
		
        this.mButtonClick1 = (Button) findViewById(R.id.snapshot_click1);
        ApplicationLogic.applyProperties(this.mButtonClick1, ApplicationLogic.SNAPSHOT_CLICK1);
        this.mButtonClick1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePicture(1);
			}
		});
        this.mButtonClick2 = (Button) findViewById(R.id.snapshot_click2);
        // Buttons 2 and 3 are hidden when both their property and their _TEXT property are
        // trivial, so only configured buttons are offered.
        if (StringUtils.isTrivial(ApplicationLogic.getProperty(ApplicationLogic.SNAPSHOT_CLICK2)) && 
        		StringUtils.isTrivial(ApplicationLogic.getProperty("SNAPSHOT_CLICK2_TEXT"))) {
        	this.mButtonClick2.setVisibility(View.GONE);
        } else {
        	ApplicationLogic.applyProperties(this.mButtonClick2, ApplicationLogic.SNAPSHOT_CLICK2);
        	this.mButtonClick2.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			doTakePicture(2);
        		}
        	});
        }
        this.mButtonClick3 = (Button) findViewById(R.id.snapshot_click3);
        if (StringUtils.isTrivial(ApplicationLogic.getProperty(ApplicationLogic.SNAPSHOT_CLICK3)) && 
        		StringUtils.isTrivial(ApplicationLogic.getProperty("SNAPSHOT_CLICK3_TEXT"))) {
        	this.mButtonClick3.setVisibility(View.GONE);
        } else {
        	ApplicationLogic.applyProperties(this.mButtonClick3, ApplicationLogic.SNAPSHOT_CLICK3);
        	this.mButtonClick3.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			doTakePicture(3);
        		}
        	});
        }
        
        this.mButtonFlash = (ImageButton) this.findViewById(R.id.snapshot_flash);
        this.mButtonFlash.setImageResource(R.drawable.flash);
        this.mButtonFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doToggleFlash();
			}
		});
        
        // Only compressed picture data is listened for; onDestroy removes this listener along with
        // the raw and post-view ones.
        CameraLogic.addCompressedDataListener(this);
        
        mTaken = null;
	}

	@Override
	protected void onDestroy() {
		CameraLogic.removeRawDataListener(this); 
		CameraLogic.removePostViewListener(this);
		CameraLogic.removeCompressedDataListener(this);
		if (mPreview != null) {
			CameraLogic.disconnect();
			super.onDestroy();			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mPreview != null) {
			try {
				CameraLogic.connect();
				// Any failure connecting or starting the preview is shown in an alert with the
				// error message instead of ending the activity.
				CameraLogic.startPreview(mPreview.getHolder());
				this.updateFlashIcon();
			} catch (Throwable t) {
				final AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setTitle("Error");
				ad.setMessage(t.getMessage());
				ad.show();
			}
			// Resetting to null lets the capture buttons work again after returning from the
			// report screen.
			mTaken = null;
		}
	}
	
	private void updateFlashIcon() {
		String flash = CameraLogic.getFlashMode();
        // A null flash mode hides the button, and INVISIBLE keeps its space in the layout; only
        // "off" shows the no-flash icon, while any other mode shows the flash icon.
        if (flash == null) {
        	mButtonFlash.setVisibility(View.INVISIBLE);
        } else {
        	mButtonFlash.setVisibility(View.VISIBLE);        	
        	if ("off".equals(flash)) {
        		mButtonFlash.setImageResource(R.drawable.noflash);
        	} else {
        		mButtonFlash.setImageResource(R.drawable.flash);
        	}
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mPreview != null) {
			CameraLogic.disconnect();
		}
	}
			
	@Override
	public void cameraEvent(CameraEvent e) {
		if (mPreview != null) {
			AudioManager aManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// The system stream muted in doTakePicture is unmuted on every event, even one without
			// data.
			aManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
			// Data is used once per capture: after it is handled mTaken is true, so later events
			// are ignored until onResume resets the state.
			if ((e.getData() != null) && !mTaken) {
				PictureLogic.registerPicture(e.getData());
				// The snap sound plays only when create succeeds, and the player releases itself
				// on completion.
				MediaPlayer mp = MediaPlayer.create(this, R.raw.snap);
				if (mp != null) {
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
				}
				mTaken = true;
				PictureLogic.setBaked(false);
				this.switchTo(ReportActivity.class, "report://" + mButton);
			}
		}
	}
	
	//
	// Menu actions
	//

	public void doSettings() {
		this.switchTo(SettingsActivity.class);
	}
	
	public void doAbout() {
		this.switchTo(AboutActivity.class);
	}
	
	//
	// Menu callbacks
	//
	
	/**
	 * Create menu
	 * @param menu Menu to create
	 * @return True, if handled
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		boolean result;
		// Without a preview no menu is shown.
		if (mPreview == null) {
			result = false;
		} else {			
			MenuItem item;
			
			item = menu.add(Menu.NONE, SETTINGS_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.SNAPSHOT_MENU_SETTINGS));
			item.setShortcut('0', 's');
			
			item = menu.add(Menu.NONE, ABOUT_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.SNAPSHOT_MENU_ABOUT));
			item.setShortcut('1', 'a');
			
			result = true;
			this.trackEvent("Menus", "SnapshotInvoke", "", 0);
		} 
		return result;
	}

	/**
	 * Menu-item selected
	 * @param item Item selected
	 * @return True, if handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case SETTINGS_ID:
			this.doSettings();
			result = true;
			this.trackEvent("Menus", "SnapshotSettings", "", 0);
			break;
		case ABOUT_ID:
			this.doAbout();
			result = true;
			this.trackEvent("Menus", "SnapshotAbout", "", 0);
			break;
		default:
			result = super.onOptionsItemSelected(item);		
		}
		return result;
	}

	//
	// Helpers
	//
	
	private void doTakePicture(final int button) {
		// Only the idle state starts a capture, so repeated presses while one is pending are
		// ignored.
		if (mTaken == null) {
			mButton = button;
			AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// The system stream is muted before the capture and unmuted again in cameraEvent.
			mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			mTaken = false;
			CameraLogic.takePicture();
			this.trackEvent("Actions", "Button" + button, "", 0);
		}
	}
	
	private void doToggleFlash() {
		String mode = CameraLogic.getFlashMode();
		// Toggling alternates between off and on: off becomes on, and any other mode, for example
		// auto, becomes off; nothing happens when the flash mode is null.
		if (mode != null) {
			if ("off".equals(mode)) {
				CameraLogic.setFlashMode("on");
			} else {
				CameraLogic.setFlashMode("off");
			}
			this.updateFlashIcon();
			this.trackEvent("Actions", "FlashToggle", "", 0);
		}
	}
	
	//
	// Overrides
	//
	
	@Override
	protected String getTitleID() {
		return ApplicationLogic.SNAPSHOT_TITLE;
	}
	
	@Override
	protected String getTitleColorID() {
		return ApplicationLogic.SNAPSHOT_TITLE_COLOR;
	}
	
	/**
	 * Number of the button that started the pending capture, set in doTakePicture and passed to
	 * ReportActivity in cameraEvent.
	 */
	private int mButton;
}
