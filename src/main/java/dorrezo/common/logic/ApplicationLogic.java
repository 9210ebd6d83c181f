/*
 * Loads a spreadsheet into static state and serves it to the rest of the app. init picks a source:
 * a url, then a file on external storage, then the resource given to setDataFileSource. It fills
 * the text properties, the roll tables and the image cache in that order, then calls init on
 * SettingsLogic, KillSwitchLogic, LicenseLogic and CameraLogic. setDataFileSource must be called
 * before init, and the getters read fields that init fills. Helpers choose a screen density
 * bucket, style a TextView from property sub-keys, strip {{...}} blocks from text and turn text
 * into file names.
 */
package dorrezo.common.logic;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

import jo.util.table.beans.TableGroup;
import jo.util.table.io.TableFlat;
import jo.util.table.logic.RollLogic;
import jo.util.table.logic.TableGroupLogic;
import jo.util.utils.io.FileUtils;
import jo.util.utils.obj.FloatUtils;
import jo.util.utils.obj.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import dorrezo.common.activity.BaseActivity;
import dorrezo.common.data.SpreadsheetSource;

/**
 * Static holder for everything read from the spreadsheet: text properties, roll tables and cached
 * images. It is filled by the first init that succeeds, and again by an init with a url.
 */
public class ApplicationLogic
{
	/**
	 * Maps each key to its localized text from the Text tab. It is replaced on each readProperties
	 * and is null until the first one.
	 */
	private static Properties mProps;
	private static TableGroup mTables;
	/**
	 * Reseeded from the clock on every readTables, and shared by all rolls in getTableResult.
	 */
	private static Random mRandom;
	/**
	 * Maps an image key, without its density suffix, to its cached file in the app's cache
	 * directory.
	 */
	private static Map<String, File> mImages;
	/**
	 * Besides holding the activity, a non-null value marks an init that has run or is running, so
	 * later calls to init without a url do nothing.
	 */
	private static Activity mMain;
	/**
	 * The resource set and id of the bundled spreadsheet, set by setDataFileSource. init fails
	 * with IllegalStateException while mResources is null.
	 */
	private static Resources mResources;
	private static int mResourceSource;
	/**
	 * One of DENSITY_LOW, DENSITY_MEDIUM or DENSITY_HIGH, set by initDensity and compared with
	 * image suffixes in readImages.
	 */
	public static String mDensity;
	public static DisplayMetrics mDisplayMetrics;

	/**
	 * Only stored and returned here.
	 */
	private static Throwable mLastCrash;

	public static final String ANALYTICS_ID = "ANALYTICS_ID";

	public static final String ADMOB_BIRTHDAY = "ADMOB_BIRTHDAY";
	public static final String ADMOB_GENDER = "ADMOB_GENDER";
	public static final String ADMOB_GENDER_FEMALE = "ADMOB_GENDER_FEMALE";
	public static final String ADMOB_GENDER_MALE = "ADMOB_GENDER_MALE";
	public static final String ADMOB_GENDER_UNDISCLOSED = "ADMOB_GENDER_UNDISCLOSED";
	public static final String ADMOB_KEYWORDS = "ADMOB_KEYWORDS";
	public static final String ADMOB_POSTAL_CODE = "ADMOB_POSTAL_CODE";
	public static final String ADMOB_PUBLISHERID = "ADMOB_PUBLISHERID";
	public static final String ADMOB_USE_LOCATION = "ADMOB_USE_LOCATION";
	public static final String DENSITY_HIGH = "high";
	public static final String DENSITY_LOW = "low";
	public static final String DENSITY_MEDIUM = "medium";
	public static final String EMAIL_TO_DEFAULT = "EMAIL_TO_DEFAULT";
	public static final String NAG_FREQUENCY = "NAG_FREQUENCY";
	public static final String SETTINGS_TITLE = "SETTINGS_TITLE";
	public static final String SETTINGS_TITLE_COLOR = "SETTINGS_TITLE_COLOR";
	public static final String SNAPSHOT_TITLE = "SNAPSHOT_TITLE";
	public static final String SNAPSHOT_TITLE_COLOR = "SNAPSHOT_TITLE_COLOR";
	public static final String TTS_LOCALE = "TTS_LOCALE";
	public static final String TTS_PITCH = "TTS_PITCH";
	public static final String TTS_RATE = "TTS_RATE";

	public static final String ABOUT_TITLE = "ABOUT_TITLE";
	public static final String ABOUT_TITLE_COLOR = "ABOUT_TITLE_COLOR";

	public static final String DIRECTORY_CREATE_ERROR_TITLE = "DIRECTORY_CREATE_ERROR_TITLE";
	public static final String DIRECTORY_CREATE_ERROR_MESSAGE = "DIRECTORY_CREATE_ERROR_MESSAGE";

	public static final String SEND_FILE_TITLE = "SEND_FILE_TITLE";
	public static final String SEND_FILE_ERROR_TITLE = "SEND_FILE_ERROR_TITLE";
	public static final String SEND_FILE_ERROR_MESSAGE = "SEND_FILE_ERROR_MESSAGE";

	public static final String HELP_TITLE = "HELP_TITLE";
	public static final String HELP_TITLE_COLOR = "HELP_TITLE_COLOR";
	public static final String HELP_OK = "HELP_OK";

	public static final String KILL_LIMITED_TITLE = "KILL_LIMITED_TITLE";
	public static final String KILL_LIMITED_MESSAGE = "KILL_LIMITED_MESSAGE";
	public static final String KILL_DEAD_TITLE = "KILL_DEAD_TITLE";
	public static final String KILL_DEAD_MESSAGE = "KILL_DEAD_MESSAGE";

	public static final String PICTURE_SAVED_SUCCESS_TITLE = "PICTURE_SAVED_SUCCESS_TITLE";
	public static final String PICTURE_SAVED_SUCCESS_MESSAGE = "PICTURE_SAVED_SUCCESS_MESSAGE";
	public static final String PICTURE_SAVED_ERROR_TITLE = "PICTURE_SAVED_ERROR_TITLE";
	public static final String PICTURE_SAVED_ERROR_MESSAGE = "PICTURE_SAVED_ERROR_MESSAGE";

	/**
	 * The key looked up in the spreadsheet is the value, whose words are in the reverse order of
	 * the constant's name.
	 */
	public static final String APP_TITLE = "TITLE_APP";
	public static final String APP_TITLE_COLOR = "TITLE_APP_COLOR";

	/**
	 * An image key, not a text key; readImages fails if no image for it fits the current density.
	 */
	public static final String BRANDING = "branding";

	public static final String NAG_TITLE = "NAG_TITLE";
	public static final String NAG_TITLE_COLOR = "NAG_TITLE_COLOR";

	public static final String REPORT_TITLE = "REPORT_TITLE";
	public static final String REPORT_TITLE_COLOR = "REPORT_TITLE_COLOR";
	public static final String REPORT_LOGO_PLACEMENT = "REPORT_LOGO_PLACEMENT";
	public static final String REPORT_MENU_BACK = "REPORT_MENU_BACK";
	public static final String REPORT_MENU_SAVE = "REPORT_MENU_SAVE";
	public static final String REPORT_MENU_SEND = "REPORT_MENU_SEND";
	public static final String REPORT_MENU_HELP = "REPORT_MENU_HELP";

	public static final String SNAPSHOT_CLICK1 = "SNAPSHOT_CLICK1";
	public static final String SNAPSHOT_CLICK2 = "SNAPSHOT_CLICK2";
	public static final String SNAPSHOT_CLICK3 = "SNAPSHOT_CLICK3";
	public static final String SNAPSHOT_MENU_ABOUT = "SNAPSHOT_MENU_ABOUT";
	public static final String SNAPSHOT_MENU_SETTINGS = "SNAPSHOT_MENU_SETTINGS";

	//properties used as sub-keys to define a configurable widget's text, size and colours.
	public static final String TEXT_TEXT = "_TEXT";
	/**
	 * A prefix plus a sub-key forms the lookup key: REPORT_TITLE with TEXT_SIZE reads
	 * REPORT_TITLE_SIZE.
	 */
	public static final String TEXT_SIZE = "_SIZE";
	public static final String TEXT_FONT = "_FONT";
	public static final String TEXT_STYLE = "_STYLE";
	public static final String TEXT_FOREGROUND = "_FOREGROUND";
	public static final String TEXT_BACKGROUND = "_BACKGROUND";

	/**
	 * Text keys that checkProperties requires; a key counts once readProperties has stored it,
	 * whatever its value.
	 */
	private static final String[] MANDATORY = new String[]
	{
		APP_TITLE,

		REPORT_MENU_BACK,
		REPORT_MENU_SEND,
		REPORT_MENU_SAVE,
		SNAPSHOT_MENU_SETTINGS,
		SNAPSHOT_MENU_ABOUT,

		PICTURE_SAVED_SUCCESS_TITLE,
		PICTURE_SAVED_SUCCESS_MESSAGE,
		PICTURE_SAVED_ERROR_TITLE,
		PICTURE_SAVED_ERROR_MESSAGE,

		DIRECTORY_CREATE_ERROR_TITLE,
		DIRECTORY_CREATE_ERROR_MESSAGE,

		SEND_FILE_TITLE,
		SEND_FILE_ERROR_TITLE,
		SEND_FILE_ERROR_MESSAGE,
	};

	/****************************************************/
	public static void setDataFileSource(Resources resources, int resourceSource)
	{
		// Must be called before init, which uses these fields whenever neither a url nor the
		// external debug file supplies the spreadsheet.
		mResources = resources;
		mResourceSource = resourceSource;
	}

	/****************************************************/
	/**
	 * Initialise the application by reading the spreadsheet, initialising the data logic, reading strings, tables and images etc. etc.
	 * @param activity the main activity.
	 * @throws IOException
	 */
	public static void init(Activity activity)
		throws IOException
	{
		init(activity, null);
	}

	/****************************************************/
	public static void init(Activity activity, String url)
		throws IOException
	{
		// The first call does the work, and so does a call with a url, which reads that
		// spreadsheet. Later calls without a url return without reloading, unless the last
		// call failed.
		if (mMain == null || url != null)
		{
			System.out.println("Application: init start");
			mMain = activity;

			try
			{
				if (mResources == null)
					throw new IllegalStateException("Resources not set!");

				// Density is set first because readImages chooses images by mDensity.
				initDensity(activity);

				SpreadsheetSource src = getSource(url);
				Document doc = SpreadsheetLogic.getContent(src);

				// Order matters here: checkProperties needs the mProps that readProperties builds,
				// and readImages needs mMain and mDensity, which are set above.
				readProperties(doc);
				checkProperties();
				readTables(doc);
				readImages(src, doc);

				// These run only after the properties, tables and images have all loaded without
				// an exception.
				SettingsLogic.init(doc);
				KillSwitchLogic.init();
				LicenseLogic.init();
				CameraLogic.init();

				((BaseActivity)activity).trackEvent("Locale", Locale.getDefault().toString().toLowerCase(), "", 0);
			}
			catch (IOException | RuntimeException e)
			{
				// A failed init leaves the app unstarted, so the next init reads the spreadsheet
				// again.
				mMain = null;
				// Rethrows the same exception, so the caller sees the original IOException or
				// runtime failure.
				throw e;
			}

			System.out.println("Application: init end");
		}
	}

	/****************************************************/
	private static void initDensity(Activity activity)
	{
		mDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		// Worked cases: 140 dpi is 20 from both 120 and 160, and 200 dpi is 40 from both 160 and
		// 240. Both give medium, because the test for the nearer bucket uses a strict less-than,
		// so ties go to medium.
		if (mDisplayMetrics.densityDpi <= 120) // <=     120 = low
			mDensity = DENSITY_LOW;
		else
		if (mDisplayMetrics.densityDpi >= 240) // >=     240 = high
			mDensity = DENSITY_HIGH;
		else
		if (mDisplayMetrics.densityDpi <= 160) // 121..160 = low/medium
		{
			//choose nearest of 120 (low) and 160 (medium)
			if (Math.abs(mDisplayMetrics.densityDpi - 120) < Math.abs(mDisplayMetrics.densityDpi - 160))
				mDensity = DENSITY_LOW;
			else
				mDensity = DENSITY_MEDIUM;
		}
		else                                   //      161..239 = medium/high
        {
			//choose nearest of 160 (medium) and 240 (high)
			if (Math.abs(mDisplayMetrics.densityDpi - 240) < Math.abs(mDisplayMetrics.densityDpi - 160))
				mDensity = DENSITY_HIGH;
			else
				mDensity = DENSITY_MEDIUM;
        }
	}

	/****************************************************/
	public static int getBestSampleSize(int width, int height)
	{
		// Halves both dimensions while both are at least the screen's, doubling the factor each
		// time. For example, 2000x1500 on a 480x800 screen halves once to 1000x750 and returns 2.
		// This needs the mDisplayMetrics from initDensity, so init must have run.
		int sampleSize = 1; //don't reduce initially.

		//so long as the bitmap height/width is larger than the screen dimensions...
		while ((width >= mDisplayMetrics.widthPixels) && (height >= mDisplayMetrics.heightPixels))
		{
			width /= 2; //divide bitmap height/width by 2...
			height /= 2;
			sampleSize *= 2; //... and double sampling size.
		}

		return sampleSize;
	}

	/****************************************************/
	private static SpreadsheetSource getSource(String url)
	{
		// Tries the url first, then xsnap.ods at the root of mounted external storage, then the
		// bundled resource. A malformed url is printed and falls through to the next source
		// instead of failing.
		SpreadsheetSource src = new SpreadsheetSource();

		//load the spreadsheet from the url
		if (url != null)
		{
			try
			{
				src.setURLSource(new URL(url));
				return src;
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}

		//if debug file on external storage, use that
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			File root = Environment.getExternalStorageDirectory();
			File debugSrc = new File(root, "xsnap.ods");
			if (debugSrc.exists())
			{
				src.setFileSource(debugSrc);
				return src;
			}
		}

		//use known resource file
		src.setResources(mResources);
		src.setResourceSource(mResourceSource);
		return src;
	}

	/****************************************************/
	private static void readProperties(Document doc)
	{
		// The primary locale is the lowercased default, such as fr_ca, and the secondary locale is
		// its first two letters, fr.
		String primaryLocale = Locale.getDefault().toString().toLowerCase();
		String secondaryLocale = primaryLocale;
		if (secondaryLocale.length() > 2)
			secondaryLocale = secondaryLocale.substring(0, 2);

		// All three columns start at column 1. tertiaryColumn never changes, so column 1 is the
		// last fallback for every key.
		int primaryColumn = 1;
		int secondaryColumn = 1;
		int tertiaryColumn = 1;

		mProps = new Properties();
		Node tab = SpreadsheetLogic.findTab(doc, "Text");
		List<List<String>> tables = SpreadsheetLogic.getTabText(tab);
		for (List<String> row: tables)
		{
			if (row.size() < 2)
				continue;

			String key = SpreadsheetLogic.getCell(row, 0);
			// The header row picks the columns. With fr_ca and a header of en, fr, fr_ca in
			// columns 1 to 3, fr sets secondaryColumn and primaryColumn to 2, then fr_ca moves
			// primaryColumn to 3. Rows above the header are read with the defaults.
			if (key.equals("#language header"))
			{
				for (int i = 1; i < row.size(); i++)
				{
					String val = SpreadsheetLogic.getCell(row, i);
					if (val.equalsIgnoreCase(primaryLocale))
						primaryColumn = i;
					if (val.equalsIgnoreCase(secondaryLocale))
					{
						secondaryColumn = i;
						if (primaryColumn == 1)
							primaryColumn = i;
					}
				}
			}

			if (StringUtils.isTrivial(key))
				continue;
			// This also skips the header row itself, whose key starts with #.
			if (key.startsWith("#"))
				continue;

			// A blank cell falls back to the language column, then to column 1.
			String val = SpreadsheetLogic.getCell(row, primaryColumn);
			if (StringUtils.isTrivial(val))
			{
				val = SpreadsheetLogic.getCell(row, secondaryColumn);
				if (StringUtils.isTrivial(val))
					val = SpreadsheetLogic.getCell(row, tertiaryColumn);
			}

			// Each entry is also copied into the system properties, where a blank value is stored
			// as a one-character non-empty string instead.
			mProps.put(key, val);
			if (StringUtils.isTrivial(val))
				System.getProperties().put(key, "\uFEFF");
			else
				System.getProperties().put(key, val);
		}
	}

	/****************************************************/
	private static void checkProperties()
	{
		//check mandatory strings
		StringBuffer sb = new StringBuffer();
		// Gathers every missing key into one comma-separated message, so a single exception
		// reports them all.
		for (String mandatory: MANDATORY)
		{
			if (!mProps.containsKey(mandatory))
			{
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(mandatory);
			}
		}

		if (sb.length() > 0)
			throw new IllegalStateException("Mandatory properties missing: " + sb.toString());
	}

	/****************************************************/
	private static void readTables(Document doc)
		throws IOException
	{
		StringBuffer sb = new StringBuffer();
		// Every Tables tab that findTabs returns for the default locale is merged into one text
		// buffer.
		List<Node> tabs = SpreadsheetLogic.findTabs(doc, "Tables", Locale.getDefault().toString());
		for (Node tab: tabs)
		{
			List<List<String>> tables = SpreadsheetLogic.getTabText(tab);
			for (List<String> row: tables)
			{
				if (row.size() < 2)
					continue;

				String key = SpreadsheetLogic.getCell(row, 0);
				if (StringUtils.isTrivial(key))
					continue;
				if (key.startsWith("#"))
					continue;

				String val = SpreadsheetLogic.getCell(row, 1);
				// Keys that StringUtils.isDigits accepts pass unchanged and other keys get a #
				// prefix. Each row becomes a key:value line, so a row Weapon with value sword
				// becomes #Weapon:sword.
				if (!StringUtils.isDigits(key))
					key = "#" + key;

				sb.append(key + ":" + val + "\n");
			}
		}

		mRandom = new Random(System.currentTimeMillis());
		// Each init replaces the whole table group, which is built from the buffer in a single
		// read.
		mTables = TableGroupLogic.create();
		TableFlat.readTableFromReader(mTables, new StringReader(sb.toString()), null);
	}

	/****************************************************/
	private static void readImages(SpreadsheetSource src, Document doc)
		throws IOException
	{
		// Needs mMain, which init sets before this runs.
		File cacheDir = mMain.getApplicationContext().getCacheDir();

		Set<String> missingImages = new HashSet<String>();
		// BRANDING starts as missing and is removed once an image for it is taken.
		missingImages.add(ApplicationLogic.BRANDING);

		mImages = new HashMap<String, File>();
		Node tab = SpreadsheetLogic.findTab(doc, "Images");
		Map<String, String> images = SpreadsheetLogic.getImageIndex(tab);
		for (String key: images.keySet())
		{
			String[] split = getSuffix(key);
			// An entry applies when it has no suffix or its suffix equals mDensity. If a key
			// appears both plain and with a matching suffix, whichever the HashMap iterates later
			// replaces the other.
			if ((split[1] == null) || mDensity.equals(split[1]))
			{
				String iName = images.get(key);
				int o = iName.lastIndexOf('/');
				// The cache name is the part after the last slash. With no slash, lastIndexOf
				// gives -1 and ++o makes it 0, so the whole name is kept.
				File cacheName = new File(cacheDir, iName.substring(++o));
				mImages.put(split[0], cacheName);

				// An existing non-empty cache file is reused as it is, so a later spreadsheet with
				// another image under the same file name does not replace it.
				if (!cacheName.exists() || (cacheName.length() == 0))
					SpreadsheetLogic.extract(src, iName, cacheName);

				missingImages.remove(split[0]);
			}
		}

		//check mandatory images
		if (missingImages.size() > 0)
			throw new IllegalStateException("Mandatory bitmaps missing: " + missingImages);
	}

	/****************************************************/
	private static String[] getSuffix(String key)
	{
		// Splits a key such as 'logo (High)' into logo and high. A key without ' (' or without a
		// closing ) keeps its whole text and gets a null suffix.
		String[] split = new String[2];
		int o = key.indexOf(" (");
		if ((o >= 0) && key.endsWith(")"))
		{
			split[0] = key.substring(0,  o).trim();
			// Lowercasing lets suffixes match the lowercase DENSITY_ constants.
			split[1] = key.substring(o + 2, key.length() - 1).toLowerCase();
		}
		else
		{
			split[0] = key;
			split[1] = null;
		}

		return split;
	}

	/****************************************************/
	public static Activity getActivity()
	{
		return mMain;
	}

	/****************************************************/
	public static String getProperty(String key)
	{
		// Returns null, or def in the overload below, before the first readProperties.
		return mProps == null ? null : mProps.getProperty(key);
	}

	/****************************************************/
	public static String getProperty(String key, String def)
	{
		return mProps == null ? def : mProps.getProperty(key, def);
	}

	/****************************************************/
	public static String getTableResult(String name, int bias)
	{
		// SettingsLogic.saveToProperties runs before every roll. RollLogic then draws from mTables
		// with the shared mRandom, and both fields come from readTables.
		SettingsLogic.saveToProperties();
		return RollLogic.roll(mTables, name, mRandom, bias);
	}

	/****************************************************/
	public static Bitmap getBitmap(String key)
	{
		try
		{
			// mImages is filled by readImages, so this needs a completed init. An unknown key or a
			// read error gives null instead of an exception.
			File f = mImages.get(key);
			if (f == null)
				return null;

			byte[] bytes = FileUtils.readFile(f.toString());
			return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/****************************************************/
	public static Map<String, File> getImages()
	{
		return mImages;
	}

	/****************************************************/
	/**
	 * Apply properties from the spreadsheet to a text view.
	 * @param v the text view.
	 * @param prefix the prefix of the keys, e.g. "REPORT_TITLE".
	 */
	public static void applyProperties(TextView v, String prefix)
	{
		//set text
		String txt = ApplicationLogic.getProperty(prefix + TEXT_TEXT);
		// The _TEXT sub-key takes priority, then the bare prefix key; with neither, the view keeps
		// its current text.
		if (StringUtils.isTrivial(txt))
			txt = ApplicationLogic.getProperty(prefix);

		if (!StringUtils.isTrivial(txt))
			v.setText(txt);

		//set size
		float size = FloatUtils.parseFloat(ApplicationLogic.getProperty(prefix + TEXT_SIZE));
		// Only a positive size is applied, in points, so zero or a negative value leaves the
		// view's size unchanged.
		if (size > 0f)
			v.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);

		//set style
		String font = ApplicationLogic.getProperty(prefix + TEXT_FONT);
		Typeface tf;
		// Font and style names match case-sensitively. Unknown or missing fonts fall back to
		// Typeface.DEFAULT, and unknown styles fall back to NORMAL.
		if ("SansSerif".equals(font))
			tf = Typeface.SANS_SERIF;
		else
		if ("Serif".equals(font))
			tf = Typeface.SERIF;
		else
		if ("Monospace".equals(font))
			tf = Typeface.MONOSPACE;
		else
		if ("DefaultBold".equals(font))
			tf = Typeface.DEFAULT_BOLD;
		else
			tf = Typeface.DEFAULT;

		String style = ApplicationLogic.getProperty(prefix + TEXT_STYLE);
		int iStyle;
		if ("Bold".equals(style))
			iStyle = Typeface.BOLD;
		else
		if ("Italic".equals(style))
			iStyle = Typeface.ITALIC;
		else
		if ("BoldItalic".equals(style))
			iStyle = Typeface.BOLD_ITALIC;
		else
			iStyle = Typeface.NORMAL;

		v.setTypeface(tf, iStyle);

		//set foreground colour
		String fg = ApplicationLogic.getProperty(prefix + TEXT_FOREGROUND);
		// Color.parseColor throws IllegalArgumentException for a value it cannot parse.
		if (!StringUtils.isTrivial(fg))
			v.setTextColor(Color.parseColor(fg));

		//set background colour
		String bg = ApplicationLogic.getProperty(prefix + TEXT_BACKGROUND);
		if (!StringUtils.isTrivial(bg))
			v.setBackgroundColor(Color.parseColor(bg));
	}

	/****************************************************/
	/**
	 * Extract properties from a string.
	 * @param txt the text to extract properties from, e.g. {{PROPNAME=123}} text {{PROPNAME2=456}} text
	 * @return the text without properties.
	 */
	public static String extractProperties(String txt, Properties props)
	{
		// props is cleared even when the text has no block, so afterwards it holds only this
		// call's keys.
		if (props != null)
			props.clear();

		while (true)
		{
			int start = txt.indexOf("{{");
			if (start < 0)
				break;

			// An opening {{ with no later }} ends the loop and stays in the text.
			int end = txt.indexOf("}}", start);
			if (end < 0)
				break;

			if (props != null)
			{
				// A block {{A=1,B}} yields A=1 and B=true. Keys and values around = are trimmed,
				// but bare keys are kept as written.
				StringTokenizer st = new StringTokenizer(txt.substring(start + 2, end), ",");
				while (st.hasMoreTokens())
				{
					String kv = st.nextToken();
					int o = kv.indexOf("=");
					if (o < 0)
						props.put(kv, "true");
					else
						props.put(kv.substring(0,  o).trim(), kv.substring(o + 1).trim());
				}
			}

			// Both sides are trimmed and joined with no space, so 'one {{X}} two' becomes
			// 'onetwo'.
			txt = txt.substring(0, start).trim() + txt.substring(end + 2).trim();
		}

		return txt;
	}

	/****************************************************/
	/**
	 * Convert a string to a filename.
	 * @param txt the string.
	 * @return the same string with whitespace replaced with underscores and other non-alphanumeric characters removed.
	 */
	public static String toFileName(String txt)
	{
		StringBuffer sb = new StringBuffer();
		for (char c: txt.toCharArray())
		{
			// For example, 'My File-1.png' becomes My_File1png: letters and digits stay, each
			// whitespace character becomes an underscore, and everything else is dropped.
			if (Character.isLetterOrDigit(c))
				sb.append(c);
			else
			if (Character.isWhitespace(c))
				sb.append("_");
		}
		return sb.toString();
	}

	/****************************************************/
	public static Throwable getLastCrash()
	{
		return mLastCrash;
	}

	/****************************************************/
	public static void setLastCrash(Throwable lastCrash)
	{
		mLastCrash = lastCrash;
	}
}
