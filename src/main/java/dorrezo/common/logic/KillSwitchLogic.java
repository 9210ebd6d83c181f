package dorrezo.common.logic;

import java.text.DateFormat;
import java.util.Calendar;

import jo.util.utils.obj.IntegerUtils;
import jo.util.utils.obj.StringUtils;

/**
 * Lets the developers easily block out usage of the application.
 * <br><br>
 * Provides a way for the developers to disable a public or testing release
 * of the application on a certain date.  Uses the following property:  {@code
 * <br><br>
 * <Property type="text" name="KILL_SWITCH" title="??">YYYYMMDD</Property>         }
 * <br><br>
 * If the property is missing, the application will run normally.
 * <br><br>
 * Note that if the property exists, an error is thrown if the value is not
 * 8 characters long.
 * <br><br>
 */
public class KillSwitchLogic {
    /** Time at which to kill the app. */
	private static Calendar mKillTime;
	
	public static void init() {
		String killTime = ApplicationLogic.getProperty("KILL_SWITCH");
		if (StringUtils.isTrivial(killTime) == false) {
			// The length is checked but not the contents. The three slices are parsed as year,
			// month and day.
			if (killTime.length() != 8) {
				throw new IllegalArgumentException("Expected KillTime in YYYYMMDD format, not '" + killTime + "'");
			}
			// getInstance() keeps the current time of day, so the kill moment falls at that time
			// on the given date.
			mKillTime = Calendar.getInstance();
			mKillTime.set(Calendar.YEAR, IntegerUtils.parseInt(killTime.substring(0, 4)));
			// Calendar months are zero-based.
			mKillTime.set(Calendar.MONTH, IntegerUtils.parseInt(killTime.substring(4, 6)) - 1);
			mKillTime.set(Calendar.DAY_OF_MONTH, IntegerUtils.parseInt(killTime.substring(6, 8)));
		}
	}
	
	/**
	 * Checks if the specified kill time exists.
	 * 
	 * @return TRUE if a kill date has been set.
	 */
	public static boolean isKillSwitch() {
		return (mKillTime != null);
	}
	
	/**
	 * Gets the current kill switch date, for display to the user.
	 * 
	 * @return The current kill switch date.
	 */
	public static String getKillTime() {
		// Call this only when isKillSwitch() is true, because mKillTime is null otherwise.
		DateFormat df = DateFormat.getDateInstance();
		return df.format(mKillTime.getTime());
	}
	
	/**
	 * Checks if the application has reached the end of its useful service.
	 * 
	 * @return TRUE = application has expired.
	 */
	public static boolean isKilled() {
		if (isKillSwitch() == false) {
			return false;
		}
		
		// The app counts as killed only strictly after the kill moment.
		return (Calendar.getInstance().after(mKillTime) == true);
	}
}
