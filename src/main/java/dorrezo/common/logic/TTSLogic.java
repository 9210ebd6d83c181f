/*
 * Speaks text through the Android TextToSpeech engine, keeping the engine, a ready flag and a
 * pending queue in static state. start creates the engine, and say queues text until the init
 * callback sets the ready flag and drains the queue in order. Each utterance may embed properties,
 * pulled out by ApplicationLogic.extractProperties, that override the locale, pitch, rate or the
 * spoken words; otherwise ApplicationLogic values apply.
 */
package dorrezo.common.logic;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jo.util.utils.obj.FloatUtils;
import jo.util.utils.obj.StringUtils;

public class TTSLogic
{
	private static TextToSpeech mEngine = null;
	private static boolean mReady = false;
	/**
	 * Texts given to say before the engine is ready, spoken first-in first-out by doInitialized.
	 */
	private static List<String> mQueue = new ArrayList<String>();

	/**
	 * Returns true if the engine has been started.
	 * 
	 * @return The boolean.
	 */
	public static boolean isStarted()
		{ return mEngine != null && mReady; }
	
	public static TextToSpeech getEngine()
		{ return mEngine; }
	
	/**
	 * Turns on the TTS engine.
	 */
	public static void start(Context context)
	{
		if (mEngine == null)
		{
			// Cleared so that say keeps queueing until the engine's init callback arrives.
			mReady = false;
			mEngine = new TextToSpeech(context, new TextToSpeech.OnInitListener()
				{
					@Override
					public void onInit(int status)
						{ doInitialized(status); }
				});
		}
	}
	
	private static void doInitialized(int status)
	{
		mReady = true;

		while (mQueue.size() > 0)
		{
			doSay(mQueue.get(0));
			mQueue.remove(0);
		}
	}
	
	private static void setupProperties(Properties props)
	{
		String locale;
		if (props.containsKey("locale"))
			locale = props.getProperty("locale");
		else
			locale = ApplicationLogic.getProperty(ApplicationLogic.TTS_LOCALE);
		
		if (!StringUtils.isTrivial(locale))
		{
			Locale loc;
			// A five-character locale such as "en_US" becomes language "en" and country "US";
			// index 2 is skipped as the separator.
			if (locale.length() == 5)
			{
				loc = new Locale(locale.substring(0,  2), locale.substring(3));
			}
			else
			{
				loc = new Locale(locale);
			}
			
			mEngine.setLanguage(loc);
		}

		String pitch;
		if (props.containsKey("pitch"))
			pitch = props.getProperty("pitch");
		else
			pitch = ApplicationLogic.getProperty(ApplicationLogic.TTS_PITCH);
		
		if (!StringUtils.isTrivial(pitch))
			mEngine.setPitch(FloatUtils.parseFloat(pitch));

		String rate;
		if (props.containsKey("rate"))
			rate = props.getProperty("rate");
		else
			rate = ApplicationLogic.getProperty(ApplicationLogic.TTS_RATE);
		
		if (!StringUtils.isTrivial(rate))
			mEngine.setSpeechRate(FloatUtils.parseFloat(rate));
	}
	
	/**
	 * Turns off the TTS engine.
	 */
	public static void stop()
	{
		if (mEngine != null)
		{
			mEngine.stop();
			mEngine.shutdown();
			mEngine = null;
			mReady = false;
		}
	}

	/**
	 * Each of these characters is replaced by a space before speaking.
	 */
	private static final String SKIP = "-[]{}()\"/";
	
	/**
	 * Speaks some text, or queues it until the engine is ready.
	 * 
	 * @param text The text, NOT NULL.
	 */
	public static void say(String text)
	{
		if (!isStarted())
			mQueue.add(text);
		else
			doSay(text);
	}
	
	private static void doSay(String text)
	{
		Properties props = new Properties();
		String extracted = ApplicationLogic.extractProperties(text, props);
		// An "actuallySay" property replaces the text left after the properties are extracted.
		char[] chars = (props.containsKey("actuallySay") ? 
			props.getProperty("actuallySay") : extracted).toCharArray();
		for (int i=0; i < chars.length; i++)
		{
			if (SKIP.indexOf(chars[i]) >= 0)
				chars[i] = ' ';	//	Replace with white space
		}
		
		text = new String(chars);
		
		setupProperties(props);
		
		// QUEUE_ADD appends this text after any speech already playing instead of cutting it off.
		mEngine.speak(text, TextToSpeech.QUEUE_ADD, null);
	}
}
