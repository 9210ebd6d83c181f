/*
 * Shows the captioned picture produced after a snapshot and lets the user browse, save and share
 * the picture history. On first display a worker thread samples the orientation sensor for one
 * second and turns the roll into a bias. It then asks EightBallLogic for a caption from the
 * pressed button number and that bias, registers the caption and calls PictureLogic.bake, then
 * shows the result on the UI thread and optionally speaks the caption. mIndex is the shared cursor
 * into PictureLogic's history: swipes move it, and save and send act on the picture it selects. A
 * failed bake or a failed display switches to OopsActivity.
 */
package dorrezo.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;

import jo.util.utils.obj.IntegerUtils;
import jo.util.utils.obj.StringUtils;

import dorrezo.common.logic.AdMobLogic;
import dorrezo.common.logic.AlertLogic;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.EightBallLogic;
import dorrezo.common.logic.PictureLogic;
import dorrezo.common.logic.SettingsLogic;
import dorrezo.common.logic.TTSLogic;

import usnapapps.uspicenhot.R;

/**
 * Displays results of the fortune/rude comment
 *
 */
public class ReportActivity extends BaseActivity implements SensorEventListener, View.OnTouchListener, View.OnClickListener {
	/**
	 * Counts pictures shown by fadeIn2 across every instance of this activity in the process,
	 * since it is static; it decides how often NagActivity appears.
	 */
	private static int mPictureCount = 0;
	
	/**
	 * Menu item ids, consecutive from Menu.FIRST so each is distinct; onOptionsItemSelected
	 * matches on them.
	 */
	private static final int BACK_ID = Menu.FIRST;
	private static final int SAVE_ID = Menu.FIRST + 1;
	private static final int SEND_ID = Menu.FIRST + 2;
	private static final int HELP_ID = Menu.FIRST + 3;

	/**
	 * X coordinate of the last ACTION_DOWN on the image, compared with the ACTION_UP position to
	 * detect a swipe.
	 */
	private float mDownX;
	/**
	 * Position in PictureLogic's history of the picture on screen; it starts at the newest entry
	 * (size - 1) and is read by save and send.
	 */
	private int mIndex;
	/**
	 * Bitmap currently shown in the image view; it is recycled when a newer one replaces it or
	 * when the activity is destroyed, and save() inserts it into the media store.
	 */
	private Bitmap mLastBitmap = null;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Latest orientation reading from onSensorChanged; if no reading arrived during the sampling
	 * window it stays null and the bias is 0.
	 */
	private float[] mSensorValues;
	
	//
	// Initialization and teardown
	//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_activity);
		// Back, help and send buttons are each hidden when their setting is off, and only get a
		// click listener when shown.
		if (!SettingsLogic.getBoolean(SettingsLogic.REPORT_BACK)) {
			this.findViewById(R.id.report_back).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.report_back).setOnClickListener(this);
		}
		if (!SettingsLogic.getBoolean(SettingsLogic.REPORT_HELP)) {
			this.findViewById(R.id.report_help).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.report_help).setOnClickListener(this);
		}
		if (!SettingsLogic.getBoolean(SettingsLogic.REPORT_SEND)) {
			this.findViewById(R.id.report_send).setVisibility(View.GONE);
		} else {
			ImageView send = (ImageView) this.findViewById(R.id.report_send);
			send.setOnClickListener(this);
			// A configured image replaces the layout's send icon; when none is returned the
			// layout's own icon stays.
			Bitmap bm = ApplicationLogic.getBitmap(SettingsLogic.IMAGE_REPORT_SEND);
			if (bm != null) {
				send.setImageBitmap(bm);
			}
		}
		AdMobLogic.setupAdMob(this, R.id.report_layout);
		TTSLogic.start(this);

		mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is only looked up here; it is registered just for the one-second sampling in
		// fadeIn1.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		fadeIn();
		// Touches on the picture drive the history swipes handled in onTouch.
		this.findViewById(R.id.report_image).setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TTS is started again on every resume because onPause stops it.
		TTSLogic.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means a pause during the one-second sample ends it early; the bias
		// then comes from whatever reading had already arrived, or is 0.
		mSensorManager.unregisterListener(this);
		TTSLogic.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSensorManager.unregisterListener(this);
		// The displayed bitmap is released here because setBitmap only recycles a bitmap once a
		// newer one replaces it.
		if (mLastBitmap != null) {
			mLastBitmap.recycle();
		}
		TTSLogic.stop();
	}

	/**
	 * Baking happens only once per snapshot. If the activity is recreated after a bake, the stored
	 * picture, the newest in the history, is shown directly on the UI thread. Otherwise fadeIn1
	 * runs on a worker thread, because it sleeps and bakes.
	 */
	private void fadeIn() {
		if (PictureLogic.isBaked()) {
			mIndex = PictureLogic.getHistorySize() - 1;
			fadeIn2();
		} else {
			Thread t = new Thread() {
				@Override
				public void run() {
					fadeIn1();
				}
			};
			t.start();
		}
	}
	
	private void fadeIn1() {
		int button = Integer.parseInt(this.getIntent().getData().toString().substring("report://".length()));
		// Readings that arrive during the one-second sleep below reach mSensorValues through
		// onSensorChanged.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mSensorManager.unregisterListener(this);
		int bias = 0;
		if (SettingsLogic.getBoolean(SettingsLogic.TILT_BIAS) && mSensorValues != null) {
			// The roll angle in degrees is divided by 10 and truncated: a roll of 57 gives 5,
			// which logs only Bias, while -62 gives -6 and also logs BiasNegative.
			bias = (int) (mSensorValues[2] / 10);
			this.trackEvent("Features", "Snapshot", "Bias", 1);
			if (bias > 5) {
				this.trackEvent("Features", "Snapshot", "BiasPositive", 1);				
			} else if (bias < -5) {
				this.trackEvent("Features", "Snapshot", "BiasNegative", 1);				
			}
		} else {
			this.trackEvent("Features", "Snapshot", "Bias", 0);			
		}
		// The caption depends on both the button number and the bias; with DEBUG on the bias is
		// appended, for example "... (3)".
		String snark = EightBallLogic.getOpinion(button, bias);
		if (SettingsLogic.getBoolean(SettingsLogic.DEBUG)) {
			snark += " (" + bias + ")";
		}
		PictureLogic.registerCaption(snark);
		try {
			// A false result or any Throwable from baking sends the user to OopsActivity; the
			// switch is posted to the UI thread because this code runs on the worker.
			boolean success = PictureLogic.bake();
			if (!success) {
				Thread t = new Thread() {
					@Override
					public void run() {
						switchTo(OopsActivity.class);
					}
				};
				runOnUiThread(t);
				return;
			}			
		} catch (Throwable t) {
			// The Throwable is kept through setLastCrash before switching away.
			ApplicationLogic.setLastCrash(t);
			Thread t2 = new Thread() {
				@Override
				public void run() {
					switchTo(OopsActivity.class);
				}
			};
			runOnUiThread(t2);
			return;
		}
		// The baked picture is taken to be the newest history entry; setting the baked flag makes
		// a recreated activity show it through fadeIn rather than bake again.
		mIndex = PictureLogic.getHistorySize() - 1;
		PictureLogic.setBaked(true);

		// Show the baked picture on the UI thread
		Thread d = new Thread() {
			@Override
			public void run() {
				try {
					fadeIn2();
				} catch (Throwable t) {
					ApplicationLogic.setLastCrash(t);
					Thread t2 = new Thread() {
						@Override
						public void run() {
							switchTo(OopsActivity.class);
						}
					};
					runOnUiThread(t2);
				}
			}
		};
		// fadeIn2 changes views, so it is posted to the UI thread; a failure there also ends in
		// OopsActivity.
		runOnUiThread(d);

		// Speech starts right after the display is posted, so the caption may be spoken while the
		// picture fades in.
		if (SettingsLogic.getBoolean(SettingsLogic.TTS)) {
			TTSLogic.say(snark);
			this.trackEvent("Features", "Snapshot", "TTS", 1);
		} else {
			this.trackEvent("Features", "Snapshot", "TTS", 0);			
		}
	}

	private void fadeIn2() {
		Animation animation = null;
		// The fade animation is loaded only when the FADE_IN setting is on; otherwise the picture
		// appears without animation.
		if (SettingsLogic.getBoolean(SettingsLogic.FADE_IN)) {
			this.trackEvent("Features", "Snapshot", "FadeIn", 1);
			animation = AnimationUtils.loadAnimation(this, R.anim.fade);
		} else {
			this.trackEvent("Features", "Snapshot", "FadeIn", 0);
		}
		Bitmap bm = PictureLogic.getPicture(mIndex);
		this.setBitmap(bm, animation);
		mPictureCount++;
		// Every nag-th picture opens NagActivity: with a frequency of 3 the 3rd, 6th and 9th
		// displayed pictures trigger it, and a value of 0 or less turns it off.
		int nag = IntegerUtils.parseInt(ApplicationLogic.getProperty(ApplicationLogic.NAG_FREQUENCY));
		if (nag > 0 && mPictureCount % nag == 0) {
			this.switchTo(NagActivity.class);
		}
	}
	
	private void setBitmap(Bitmap bm, Animation animation) {
		// A missing picture ends in OopsActivity instead of showing an empty view.
		if (bm == null) {
			Thread t = new Thread() {
				@Override
				public void run() {
					switchTo(OopsActivity.class);
				}
			};
			runOnUiThread(t);
		} else {
			ImageView iv = (ImageView) this.findViewById(R.id.report_image);
			iv.setImageBitmap(bm);
			// The previous bitmap is recycled only after the view has been switched to the new
			// one.
			if (mLastBitmap != null) {
				mLastBitmap.recycle();
			}
			mLastBitmap = bm;
			if (animation != null) {
				iv.startAnimation(animation);
			}
		}
	}
	
	private void save() {
		// The app title is passed as the fallback value for the report title property.
		String title = ApplicationLogic.getProperty(this.getTitleID(), ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE));
		String caption = PictureLogic.getCaptionText(mIndex);
		// insertImage stores the on-screen bitmap in the device's image collection and returns its
		// URI as a string, which the success message is formatted with.
		String img = MediaStore.Images.Media.insertImage(this.getContentResolver(), mLastBitmap, title, caption);
		AlertLogic.messageBox(this, ApplicationLogic.getProperty(ApplicationLogic.PICTURE_SAVED_SUCCESS_TITLE), String.format(ApplicationLogic.getProperty(ApplicationLogic.PICTURE_SAVED_SUCCESS_MESSAGE), img, 0));
	}
	
	private void send() {
		try {
			String caption = PictureLogic.getCaptionText(mIndex);
			// The attachment name is derived from the caption, and the history entry at mIndex is
			// written under it in this app's external Pictures directory.
			String fname = ApplicationLogic.toFileName(caption) + ".jpg";
			String sendTo = ApplicationLogic.getProperty(ApplicationLogic.EMAIL_TO_DEFAULT, "");
			File publicFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fname);
			PictureLogic.savePicture(mIndex, publicFile);
			Uri uri = Uri.fromFile(publicFile);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE));
			intent.putExtra(Intent.EXTRA_TEXT, caption);
			// A default recipient is added only when the EMAIL_TO_DEFAULT property is not trivial.
			if (!StringUtils.isTrivial(sendTo)) {
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { sendTo });		
			}
			// The caption is repeated under several more extra keys besides EXTRA_TEXT, so apps
			// that read one of those keys receive it too.
			intent.putExtra("sms_body", caption);
			intent.putExtra("picture", caption);
			intent.putExtra("caption", caption);
			intent.putExtra("description", caption);
			intent.putExtra("name", caption);
			Intent dialog = Intent.createChooser(intent, ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_TITLE));
			if (dialog != null) {
				this.startActivity(dialog);
			}
		} catch (Exception e) {
			// Any failure writing or sharing the file is shown to the user with the exception's
			// localized message.
			AlertLogic.messageBox(this, ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_ERROR_TITLE), String.format(ApplicationLogic.getProperty(ApplicationLogic.SEND_FILE_ERROR_MESSAGE), e.getLocalizedMessage()));
			e.printStackTrace();
		}
	}
	
	//
	// Overrides
	//

	@Override
	protected String getTitleID() {
		return ApplicationLogic.REPORT_TITLE;
	}
	
	@Override
	protected String getTitleColorID() {
		return ApplicationLogic.REPORT_TITLE_COLOR;
	}

	//
	// Life cycle
	//

	/**
	 * Create a menu
	 * @param menu Menu to create
	 * @return True, if handled
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem item;
		
		item = menu.add(Menu.NONE, BACK_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.REPORT_MENU_BACK));
		item.setShortcut('0', 'b');

		item = menu.add(Menu.NONE, SAVE_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.REPORT_MENU_SAVE));
		item.setShortcut('0', 'v');
		// Save is enabled only while external storage reports MEDIA_MOUNTED.
		item.setEnabled(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		
		item = menu.add(Menu.NONE, SEND_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.REPORT_MENU_SEND));
		item.setShortcut('0', 's');
		
		item = menu.add(Menu.NONE, HELP_ID, Menu.NONE, ApplicationLogic.getProperty(ApplicationLogic.REPORT_MENU_HELP));
		item.setShortcut('0', 'h');
		this.trackEvent("Menus", "ReportInvoke", "", 0);
		return true;
	}

	/**
	 * Menu-item selected
	 * @param item Item selected
	 * @return True, if handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Each handled item returns true; unknown ids go to the base class.
		switch (item.getItemId()) {
		case BACK_ID:
			this.finish();
			result = true;
			this.trackEvent("Menus", "ReportBack", "", 0);
			break;
		case HELP_ID:
			this.trackEvent("Menus", "ReportHelp", "", 0);
			this.switchTo(HelpActivity.class);
			result = true;
			break;
		case SAVE_ID:
			this.save();
			result = true;
			this.trackEvent("Menus", "ReportSave", "", 0);
			break;
		case SEND_ID:
			this.send();
			result = true;
			this.trackEvent("Menus", "ReportSend", "", 0);
			break;
		default:
			result = super.onOptionsItemSelected(item);				
		}
		return result;
	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the latest reading is kept; fadeIn1 reads it after the sampling window.
		mSensorValues = event.values;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result;
		if (v.getId() == R.id.report_image) {
			// The image consumes all its touch events, which keeps ACTION_UP arriving after
			// ACTION_DOWN.
			result = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Swipe left or right through the picture history
				float delta = mDownX - event.getX();
				if (delta > 10) {
					// Steps stop at both ends of the history, so mIndex stays within 0 to size -
					// 1.
					if (mIndex + 1 < PictureLogic.getHistorySize()) {
						++mIndex;
						this.setBitmap(PictureLogic.getPicture(mIndex), null);
					}
				} else if (delta < -10) {
					if (mIndex > 0) {
						--mIndex;
						this.setBitmap(PictureLogic.getPicture(mIndex), null);
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// The on-screen back, help and send buttons do the same as the matching menu items,
		// without the tracking events.
		if (v.getId() == R.id.report_back) {
			this.finish();
		} else if (v.getId() == R.id.report_help) {
			this.switchTo(HelpActivity.class);
		} else if (v.getId() == R.id.report_send) {
			this.send();
		}
	}
}
