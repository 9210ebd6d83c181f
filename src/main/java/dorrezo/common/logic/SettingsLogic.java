package dorrezo.common.logic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jo.util.utils.obj.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.setting.BooleanSettingHandler;
import dorrezo.common.logic.setting.ColorSettingHandler;
import dorrezo.common.logic.setting.ComboSettingHandler;
import dorrezo.common.logic.setting.DateSettingHandler;
import dorrezo.common.logic.setting.EditSettingHandler;
import dorrezo.common.logic.setting.LabelSettingHandler;
import dorrezo.common.logic.setting.RadioSettingHandler;

/**
 * Static registry of settings read from the "Settings" tab of a spreadsheet document. Values are
 * persisted in the activity's SharedPreferences through the handler that matches each setting.
 */
public class SettingsLogic
{
	/**
	 * Each non-indented key is a setting ident. The indented constants under it are the values
	 * that setting may hold.
	 */
	public static final String APP_MODE = "APP_MODE";
		public static final String APP_MODE_DEBUG = "DEBUG";
		public static final String APP_MODE_FREE = "FREE";
		public static final String APP_MODE_PREMIUM = "PREMIUM";
	public static final String KILL_SWITCH = "KILL_SWITCH";
	public static final String DEBUG = "DEBUG";
	public static final String CAMERA_FLASH = "CAMERA_FLASH";
	public static final String TTS = "TTS";
	public static final String FADE_IN = "FADE_IN";
	public static final String TILT_BIAS = "TILT_BIAS";
	public static final String FONT_COLOR = "FONT_COLOR";
	public static final String FONT_FACE = "FONT_FACE";
		public static final String FONT_FACE_DEFAULT = "SETTINGS_FONT_FACE_DEFAULT";
		public static final String FONT_FACE_DEFAULTBOLD = "SETTINGS_FONT_FACE_DEFAULTBOLD";
		public static final String FONT_FACE_MONOSPACE = "SETTINGS_FONT_FACE_MONOSPACE";
		public static final String FONT_FACE_SANSSERIF = "SETTINGS_FONT_FACE_SANSSERIF";
		public static final String FONT_FACE_SERIF = "SETTINGS_FONT_FACE_SERIF";
	public static final String FONT_SIZE = "FONT_SIZE";
	public static final String FONT_STYLE = "FONT_STYLE";
		public static final String FONT_STYLE_BOLD = "SETTINGS_FONT_STYLE_BOLD";
		public static final String FONT_STYLE_BOLDITALIC = "SETTINGS_FONT_STYLE_BOLDITALIC";
		public static final String FONT_STYLE_ITALIC = "SETTINGS_FONT_STYLE_ITALIC";
		public static final String FONT_STYLE_NORMAL = "SETTINGS_FONT_STYLE_NORMAL";
	public static final String TEXT_FILTER = "FILTER";
		public static final String TEXT_FILTER_1 = "SETTINGS_FILTER_1";
		public static final String TEXT_FILTER_2 = "SETTINGS_FILTER_2";
		public static final String TEXT_FILTER_3 = "SETTINGS_FILTER_3";
		public static final String TEXT_FILTER_4 = "SETTINGS_FILTER_4";
		public static final String TEXT_FILTER_5 = "SETTINGS_FILTER_5";
		public static final String TEXT_FILTER_6 = "SETTINGS_FILTER_6";
		public static final String TEXT_FILTER_NEGATIVE = "SETTINGS_FILTER_NEGATIVE";
		public static final String TEXT_FILTER_NEUTRAL = "SETTINGS_FILTER_NEUTRAL";
		public static final String TEXT_FILTER_POSITIVE = "SETTINGS_FILTER_POSITIVE";
	public static final String IMAGE_FILTER = "POSTPROC";
		public static final String IMAGE_FILTER_NONE = "SETTINGS_POSTPROC_NONE";
		public static final String IMAGE_FILTER_SHAMROCK = "SETTINGS_POSTPROC_SHAMROCK";
		public static final String IMAGE_FILTER_SEPIA = "SETTINGS_POSTPROC_SEPIA";
		public static final String IMAGE_FILTER_MONO = "SETTINGS_POSTPROC_MONO";
		public static final String IMAGE_FILTER_AQUA = "SETTINGS_POSTPROC_AQUA";
		public static final String IMAGE_FILTER_ROSE = "SETTINGS_POSTPROC_ROSE";
		public static final String IMAGE_FILTER_GRADIENT = "SETTINGS_POSTPROC_GRADIENT";
	public static final String IMAGE_GRADIENT_TYPE = "GRADIENT_TYPE";
		public static final String IMAGE_GRADIENT_TYPE_T2B = "SETTINGS_GRADIENT_T2B";
		public static final String IMAGE_GRADIENT_TYPE_B2T = "SETTINGS_GRADIENT_B2T";
		public static final String IMAGE_GRADIENT_TYPE_L2R = "SETTINGS_GRADIENT_L2R";
		public static final String IMAGE_GRADIENT_TYPE_R2L = "SETTINGS_GRADIENT_R2L";
		public static final String IMAGE_GRADIENT_TYPE_UL2LR = "SETTINGS_GRADIENT_UL2LR";
		public static final String IMAGE_GRADIENT_TYPE_LL2UR = "SETTINGS_GRADIENT_LL2UR";
		public static final String IMAGE_GRADIENT_TYPE_UR2LL = "SETTINGS_GRADIENT_UR2LL";
		public static final String IMAGE_GRADIENT_TYPE_LR2UL = "SETTINGS_GRADIENT_LR2UL";	
		public static final String IMAGE_GRADIENT_TYPE_IN2OUT = "SETTINGS_GRADIENT_IN2OUT";	
		public static final String IMAGE_GRADIENT_TYPE_OUT2IN = "SETTINGS_GRADIENT_OUT2IN";	
	public static final String IMAGE_GRADIENT_COLOR_PREFIX = "GRADIENT_COLOR";
	public static final String IMAGE_REPORT_HELP = "HELP";
	public static final String IMAGE_REPORT_BACK = "BACK";
	public static final String IMAGE_REPORT_SEND = "SEND";
	public static final String REPORT_BACK = "REPORT_BACK";
	public static final String REPORT_HELP = "REPORT_HELP";
	public static final String REPORT_SEND = "REPORT_SEND";
	
	private static Map<String, SettingBean> mSettingsMap;
	private static List<SettingBean> mSettings;
	private static SharedPreferences mPreferences;
	
	/**
	 * getHandler returns the first handler whose isHandlerFor accepts a setting, so the order of
	 * this array decides ties.
	 */
	private static ISettingHandler[] mHandlers = 
	{
		new BooleanSettingHandler(), new RadioSettingHandler(), new EditSettingHandler(),
		new ComboSettingHandler(), new ColorSettingHandler(),
		new DateSettingHandler(), new LabelSettingHandler()
	};
	
	/**
	 * readSettings must run before loadFromPreferences, because loading walks the map it fills.
	 * mPreferences must be set before either. Calling init again discards every setting and
	 * rebuilds it.
	 */
	public static void init(Document doc)
	{
		mPreferences = ApplicationLogic.getActivity().getPreferences(Activity.MODE_PRIVATE);
		
		readSettings(doc);
		loadFromPreferences();
	}

	//	----------------------------------------------------------------------
	private static void readSettings(Document doc)
	{
		// Both collections are replaced before parsing starts. If a row throws below, they stay
		// partly filled. With a duplicate ident the list keeps both rows but the map keeps only
		// the last. So the UI methods see both, while preference load and save see one.
		mSettings = new ArrayList<SettingBean>();
		mSettingsMap = new HashMap<String, SettingBean>();

		Node tab = SpreadsheetLogic.findTab(doc, "Settings");
		List<List<String>> table = SpreadsheetLogic.getTabText(tab);
		for (List<String> row : table)
		{
			// Blank cells count toward the five, because the tab reader pads repeated columns with
			// empty strings.
			if (row.size() < 5)
				continue;	//	Need at least five columns
			
			String ident = SpreadsheetLogic.getCell(row, 0);
			// getCell has already stripped any leading apostrophe, so "'#x" is also skipped.
			if (StringUtils.isTrivial(ident) || ident.startsWith("#"))
				continue;	//	Comment
			
			String type = SpreadsheetLogic.getCell(row, 1);
			String who = SpreadsheetLogic.getCell(row, 2);
			
			SettingBean setting = new SettingBean();
			setting.setIdent(ident);
			
			if ("B".equalsIgnoreCase(type) || "Bool".equalsIgnoreCase(type) || "Boolean".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_BOOLEAN);
			else if ("R".equalsIgnoreCase(type) || "Radio".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_RADIO);
			else if ("C".equalsIgnoreCase(type) || "Combo".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_COMBO);
			else if ("E".equalsIgnoreCase(type) || "Edit".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_EDIT);
			else if ("Color".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_COLOR);
			else if ("Date".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_DATE);
			else if ("Label".equalsIgnoreCase(type))
				setting.setType(SettingBean.TYPE_LABEL);
			else
				throw new IllegalArgumentException("Setting '" + ident + "', unrecognized type='" + type + "'");

			//	Who codes: 0 free, 1 premium, 2 debug
			if ("F".equalsIgnoreCase(who))
				setting.setWho(0);
			else if ("P".equalsIgnoreCase(who))
				setting.setWho(1);
			else if ("D".equalsIgnoreCase(who))
				setting.setWho(2);
			else
				throw new IllegalArgumentException("Setting '" + ident + "', unrecognized who='" + who + "'");

			// The type and who codes must be set before this lookup, because handlers choose by
			// inspecting the bean.
			ISettingHandler h = getHandler(setting);
			if (h == null)
				throw new IllegalArgumentException("Setting '" + ident + "', type='" + type + "', who='" + who + "', has no handler!");

			// The handler reads whatever columns it needs from the full row.
			h.initialize(setting, row);
			
			mSettings.add(setting);
			mSettingsMap.put(setting.getIdent(), setting);
		}
	}
	
	/**
	 * @return The list of all settings found.
	 */
	public static List<SettingBean> getSettings()
		{ return mSettings; }
	
	/**
	 * Returns true if the setting ident has been loaded.
	 * 
	 * @param ident The ident of interest, NOT NULL.
	 * @return The boolean.
	 */
	public static boolean isSetting(String ident)
		{ return mSettingsMap.containsKey(ident); }
	
	/**
	 * Returns the string value of the setting ident.
	 * 
	 * @param ident The ident of interest, NOT NULL. The setting must exist!
	 * @return The string.
	 */
	public static String getString(String ident)
	{
		// An unknown ident yields null. A value that is not a String throws ClassCastException.
		SettingBean setting = mSettingsMap.get(ident);
		if (setting == null)
			return null;

		return (String)setting.getValue();
	}
	
	/**
	 * Returns the integer value of the setting ident.
	 * 
	 * @param ident The ident of interest, NOT NULL. The setting must exist!
	 * @return The integer.
	 */
	public static int getInteger(String ident)
	{
		// An unknown ident yields 0. A null value throws NullPointerException when unboxed.
		SettingBean setting = mSettingsMap.get(ident);
		if (setting == null)
			return 0;

		return (Integer)setting.getValue();
	}
	
	/**
	 * Returns the time value of the setting ident.
	 * 
	 * @param ident The ident of interest, NOT NULL. The setting must exist!
	 * @return The time.
	 */
	public static Calendar getDate(String ident)
	{
		SettingBean setting = mSettingsMap.get(ident);
		if (setting == null)
			return null;

		return (Calendar)setting.getValue();
	}

	/**
	 * Returns the boolean value of the setting ident.
	 * 
	 * @param ident The ident of interest, NOT NULL. The setting must exist!
	 * @return The boolean.
	 */
	public static boolean getBoolean(String ident)
	{
		// A known ident with a null value also throws on unboxing.
		SettingBean setting = mSettingsMap.get(ident);

	//	Note how we purposely _DON'T_ catch NPE's with this one. We want them to fail.
		return (Boolean)setting.getValue();
	}
	
	/**
	 * Set this value to the setting with ident given.  NOTE that in this case
	 * the caller has broken the normal encapsulation of the setting object.
	 * 
	 * @param ident The ident of interest, NOT NULL.
	 * @param value The value to set to.
	 */
	public static void set(String ident, Object value)
	{
		// An unknown ident is ignored without error. The new value is only in memory until
		// saveToPreferences runs.
		SettingBean setting = mSettingsMap.get(ident);
		if (setting != null)
			setting.setValue(value);
	}
	
	/**
	 * Raw preference access that bypasses the settings table. It needs init to have run first.
	 */
	public static String getPreferenceString(String key, String defValue)
	{
		return mPreferences.getString(key, defValue);
	}
	
	public static void setPreference(String key, String value)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Using the handler set, load the app preferences.
	 */
	private static void loadFromPreferences()
	{
		// Every parsed setting is loaded, debug-only ones included. readSettings already rejected
		// settings without a handler, so h is not null here.
		for (SettingBean setting : mSettingsMap.values())
		{
			ISettingHandler h = getHandler(setting);
			h.loadFromPreferences(mPreferences, setting);
		}
	}
	
	/**
	 * Using the handler set, save the app preferences.
	 */
	public static void saveToPreferences()
	{
		// One editor and a single commit cover all settings.
		SharedPreferences.Editor editor = mPreferences.edit();
		
		for (SettingBean setting : mSettingsMap.values())
		{
			ISettingHandler h = getHandler(setting);
			h.saveToPreferences(editor, setting);
		}
		
		editor.commit();
	}
	
	public static void saveToProperties()
	{
		for (SettingBean setting : mSettingsMap.values())
		{
			// Values are stored under their ident as toString text. TYPE_LABEL settings are
			// expected to carry no value, so they raise no warning.
			if (setting.getValue() != null)
				System.getProperties().put(setting.getIdent(), setting.getValue().toString());
			else if (setting.getType() != SettingBean.TYPE_LABEL)
				System.err.println("Setting " + setting.getIdent() + " is null?!?");
		}
	}
	
	private static ISettingHandler getHandler(SettingBean setting)
	{
		for (ISettingHandler h : mHandlers)
		{
			if (h.isHandlerFor(setting))
				return h;
		}
		
		return null;
	}
	
	/**
	 * Settings with who code 2 (debug) are left out unless LicenseLogic.isDebug().
	 */
	public static void createUI(LinearLayout layout, Map<String, Integer> registry)
	{
	//	We can recreate multiple times; need to clear them all out first.
		layout.removeAllViews();
		
		for (SettingBean setting : getSettings())
		{
			if (setting.getWho() == 2 && !LicenseLogic.isDebug())
				continue;	//	Don't create that one
			
			ISettingHandler h = getHandler(setting);
			if (h != null)
				h.createUI(layout, setting, registry);
		}
	}
	
	public static void loadSettings(Activity activity, Map<String, Integer> registry)
	{
		for (SettingBean setting : getSettings())
		{
			if (setting.getWho() == 2 && !LicenseLogic.isDebug())
				continue;	//	Don't load that one
			
			ISettingHandler h = getHandler(setting);
			if (h != null)
				h.loadSetting(activity, setting, registry);
		}
	}
	
	/**
	 * The same debug filter as createUI. The final save still writes every setting in the map, so
	 * skipped ones keep their current values.
	 */
	public static void saveSettings(Activity activity, Map<String, Integer> registry)
	{
		for (SettingBean setting : getSettings())
		{
			if (setting.getWho() == 2 && !LicenseLogic.isDebug())
				continue;	//	Don't save that one
			
			ISettingHandler h = getHandler(setting);
			if (h != null)
				h.saveSetting(activity, setting, registry);
		}

		saveToPreferences();
	}
	
	/**
	 * Per-registry counter stored under "#index". The first call on an empty registry returns
	 * 1001, the next returns 1002.
	 */
	public static int getNextID(Map<String, Integer> registry)
	{
		Integer id = registry.get("#index");
		if (id == null)
			id = 1000;
		
		id++;
		registry.put("#index", id);
		return id;
	}
}
