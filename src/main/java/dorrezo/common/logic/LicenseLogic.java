package dorrezo.common.logic;

import jo.util.utils.obj.StringUtils;

/**
 * Determines the current license level with which this application
 * instance runs.
 * <br><br>
 * Reads the following property:
 * <br><br>
 * <Property type="text" name="APP_MODE" title="Run mode.">           <br>
 *   FREE or PREMIUM.                                                 <br>
 * </Property>                                                        <br>
 * <br>
 * If the property is missing, then FREE is assumed.                  <br>
 * <br>
 */
public class LicenseLogic {
    /** Level at which this version of the app is running. */
	private static String mAppMode;
	
	public static void init() {
		mAppMode = ApplicationLogic.getProperty("APP_MODE");
		// A missing or blank APP_MODE becomes FREE.
		if (StringUtils.isTrivial(mAppMode)) {
			mAppMode = "FREE";
		}
	}
	
	/**
	 * Determines if we can use the premium features of the application.
	 * 
	 * @return TRUE if premium features are available.
	 */
	public static boolean isPremium() {
		return SettingsLogic.APP_MODE_PREMIUM.equals(mAppMode);
	}
	
	/**
	 * Are we the free version of the application?
	 * 
	 * @return TRUE if this instance is released the free way.
	 */
	public static boolean isFree() {
		return !isPremium();
	}
	
	/**
	 * Checks if debug features should be presented.
	 * 
	 * @return TRUE if debug features should be presented.
	 */
	public static boolean isDebug() {
		return false;
	}
}
