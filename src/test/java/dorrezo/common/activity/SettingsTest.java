/*
 * Opens the settings screen from the snapshot menu and checks each kind of control for its
 * default, a change and the saved preference. The screen is one flat LinearLayout in which a
 * control follows its label, so after and indexOf find controls by label text and offset.
 * Preferences are read only after the settings activity has been paused.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.setting.ColorPickerDialog;

import usnapapps.uspicenhot.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private LinearLayout mLayout;

	@Test
	public void eachTypeShowsLoadsAndSaves() throws Exception
	{
		SnapshotActivity snapshot = AppDriver.snapshot().get();
		shadowOf(snapshot).clickMenuItem(Menu.FIRST);
		ActivityController<SettingsActivity> settings = AppDriver.next(snapshot, SettingsActivity.class);
		mLayout = (LinearLayout)settings.get().findViewById(R.id.settings_layout);

		// loaded from the spreadsheet's defaults
		CheckBox fade = (CheckBox)after("Fade the picture in", 0);
		assertTrue(fade.isChecked());
		RadioGroup filter = (RadioGroup)after("Mood", 1);
		assertEquals("Neutral", ((RadioButton)filter.findViewById(filter.getCheckedRadioButtonId())).getText().toString());
		Spinner effect = (Spinner)after("Picture effect", 1);
		assertEquals(0, effect.getSelectedItemPosition());
		EditText size = (EditText)after("Caption size (60 is normal)", 1);
		assertEquals("60", size.getText().toString());
		// Offset 0 means the labelled view is itself the control: a CheckBox or a Button is a
		// TextView, so indexOf matches its own text.
		Button color = (Button)after("Caption colour", 0);
		assertEquals(Color.YELLOW, ((ColorDrawable)color.getBackground()).getColor());
		Button birthday = (Button)after("Birthday", 1);
		after("The ads pay for this app. These help them fit you:", 0);

		// who P is disabled while the app is free; who D is hidden
		assertFalse(after("Gradient colour 1", 0).isEnabled());
		assertEquals(-1, indexOf("Debug"));

		fade.setChecked(false);
		((RadioButton)filter.getChildAt(2)).setChecked(true);
		// Item 2 of the mood group and item 1 of the effect spinner are saved as
		// SETTINGS_FILTER_NEGATIVE and SETTINGS_POSTPROC_SEPIA.
		effect.setSelection(1);
		size.setText("72");
		color.performClick();
		// The fourth child of the content view's first child is the swatch that turns the button
		// red.
		ViewGroup swatches = (ViewGroup)((ColorPickerDialog)ShadowDialog.getLatestDialog()).findViewById(android.R.id.content);
		((ViewGroup)swatches.getChildAt(0)).getChildAt(3).performClick();
		assertEquals(Color.RED, ((ColorDrawable)color.getBackground()).getColor());
		birthday.performClick();
		DatePickerDialog picker = (DatePickerDialog)ShadowDialog.getLatestDialog();
		// The date counts only once the positive button is clicked, and only its year is checked
		// after saving.
		picker.updateDate(1990, Calendar.MAY, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		settings.pause();

		// The values live in the preferences of ApplicationLogic's activity, not in those of the
		// settings activity.
		SharedPreferences prefs = ApplicationLogic.getActivity().getPreferences(Activity.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("FADE_IN", true));
		assertEquals("SETTINGS_FILTER_NEGATIVE", prefs.getString("FILTER", null));
		assertEquals("SETTINGS_POSTPROC_SEPIA", prefs.getString("POSTPROC", null));
		assertEquals("72", prefs.getString("FONT_SIZE", null));
		assertEquals(Color.RED, prefs.getInt("FONT_COLOR", 0));
		Calendar saved = Calendar.getInstance();
		// The birthday is stored in epoch milliseconds under ADMOB_BIRTHDAY; a missing key would
		// give 1970 and fail the year check.
		saved.setTimeInMillis(prefs.getLong("ADMOB_BIRTHDAY", 0));
		assertEquals(1990, saved.get(Calendar.YEAR));
	}

	/** The control at offset from the view showing this label. */
	private View after(String label, int offset)
	{
		// Returns the child that sits offset places after the first view whose text equals label;
		// an offset past the end gives null from getChildAt.
		int i = indexOf(label);
		if (i < 0)
			throw new AssertionError("no " + label);
		return mLayout.getChildAt(i + offset);
	}

	private int indexOf(String label)
	{
		// Scans in child order, so the first TextView with exactly this text wins; -1 means there
		// is none.
		for (int i = 0; i < mLayout.getChildCount(); i++)
			if (mLayout.getChildAt(i) instanceof TextView && label.equals(((TextView)mLayout.getChildAt(i)).getText().toString()))
				return i;
		return -1;
	}
}
