package dorrezo.common.logic;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows simple message boxes. Call it on the UI thread.
 */
public class AlertLogic
{
	/****************************************************/
	public static void messageBox(Activity activity, String title, String message)
	{
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
