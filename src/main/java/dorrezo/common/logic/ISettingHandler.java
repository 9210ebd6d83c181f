package dorrezo.common.logic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

import dorrezo.common.data.SettingBean;

/**
 * Handles reading and writing {@link SettingBean} objects with the user interface.
 * <br><br>
 * Create a concrete class of this interface to implement a new UI widget type.
 * <br><br>
 */
public interface ISettingHandler {
	
	/**
	 * Initializes this handler to read or write the specified
	 * setting. 
	 * 
	 * @param bean The setting for which to create a UI.
	 * 
	 * @param row The setting's row of the Settings tab.
	 */
	void initialize(SettingBean bean, List<String> row);
	
	/**
	 * Constructs the UI presentation of this setting.
	 * 
	 * @param panel The panel container into which to create the UI.
	 * 
	 * @param bean The setting for which to create a UI.
	 * 
	 * @param views Map into which to store the control IDs from R.id.**** so none of the ID's need
	 * to be exposed here.
	 * 
	 */
	void createUI(LinearLayout panel, SettingBean bean, Map<String, Integer> views);
	
	/**
	 * Determines if this handler is for the supplied SettingBean's
	 * specifications.
	 * 
	 * @param bean Bean to test.
	 * 
	 * @return TRUE if this handler handles it.
	 */
	boolean isHandlerFor(SettingBean bean);
	
	/**
	 * Adds default values to the preferences.
	 * 
	 * @param settings Default values.
	 * 
	 * @param setting Setting to save in the above default values.
	 */
	void saveToPreferences(SharedPreferences.Editor settings, SettingBean setting);
	
	/**
	 * Reads values from the preferences and updates their display.
	 * 
	 * @param settings Default values.
	 * 
	 * @param setting Setting to retrieve from the above default values.
	 */
	void loadFromPreferences(SharedPreferences settings, SettingBean setting);
	
	/**
	 * Reads stored settings and updates their display.
	 * 
	 * @param activity Activity in which the display is displayed.
	 * 
	 * @param setting Setting to update on the display.
	 * 
	 * @param views Hash of widgets which display this setting, indexed
	 * by a string ID.
	 */
	void loadSetting(Activity activity, SettingBean setting, Map<String, Integer> views);
	
	/**
	 * Reads the UI and updates the setting with that data.
	 * 
	 * @param activity Activity in which the display is displayed.
	 * 
	 * @param setting Setting to update on the display.
	 * 
	 * @param views Hash of widgets which display this setting, indexed
	 * by a string ID.
	 */
	void saveSetting(Activity activity, SettingBean setting, Map<String, Integer> views);
	
}
