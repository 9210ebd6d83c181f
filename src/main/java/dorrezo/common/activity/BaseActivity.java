/*
 * Common base for the app's screens: onCreate starts a background thread that loads application
 * settings, starts analytics when an ID is configured, and posts title and title-colour setup to
 * the UI thread. Subclasses return the property keys for their title and colour, and a null key
 * leaves that attribute alone. mInitThread lets subclasses wait for init to finish, and mInitError
 * keeps the message of a failed load. A page view is tracked on each resume, and the switchTo
 * overloads build intents by class or by action with an optional data URI.
 */
package dorrezo.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.logic.ApplicationLogic;

public abstract class BaseActivity extends Activity
{
	/**
	 * Stays null unless initActivity finds an analytics ID; both tracking methods check it, so
	 * screens work without analytics.
	 */
	private GoogleAnalyticsTracker	mTracker;
	/**
	 * Holds the IOException message when ApplicationLogic.init fails, and then analytics and title
	 * setup are skipped.
	 */
	protected String 				mInitError;
	/**
	 * Simple class name, e.g. "dorrezo.common.activity.HelpActivity" becomes "HelpActivity",
	 * tracked as "/HelpActivity".
	 */
	private String 					mTrackerPage;
	protected Thread 				mInitThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Init runs off the UI thread, so a subclass's onCreate goes on right after
		// super.onCreate, possibly before settings are loaded.
		mInitThread = new Thread(getClass().getName()+" init")
		{
			@Override
			public void run()
			{
				initActivity();
			}
		};
		
		mInitThread.start();
	}
	
	protected void initActivity()
	{
		System.out.println(getClass().getName()+": init start");
		
		mInitError = null;
		try
		{
			ApplicationLogic.init(this);
		}
		catch (IOException e)
		{
			mInitError = e.getLocalizedMessage();
			return;
		}

		String id = ApplicationLogic.getProperty(ApplicationLogic.ANALYTICS_ID);
		if (id != null)
		{	// init analytics
			mTracker = GoogleAnalyticsTracker.getInstance();
			mTracker.start(id, 300, this);
			
			mTrackerPage = getClass().getName();
			int o = mTrackerPage.lastIndexOf('.');
			mTrackerPage = mTrackerPage.substring(o+1);
		}

		// Title and title colour are set for every screen that names them, with or without
		// analytics.
		if (getTitleID() != null || getTitleColorID() != null)
		{
			Thread t = new Thread(getClass().getName()+"::initActivityUI")
			{
				@Override
				public void run()
				{
					initActivityUI();
				}
			};
			// The Thread is used only as a Runnable and is never started: its run executes on the
			// UI thread, where window title changes must be made.
			runOnUiThread(t);
		}

		System.out.println(getClass().getName()+": init end");
	}
	protected void initActivityUI()
	{
		if (getTitleID() != null)
		{
			// The screen's own key wins; when it has no value the app-wide title is used.
			String title = ApplicationLogic.getProperty(getTitleID(), ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE));
			if (!StringUtils.isTrivial(title))
				setTitle(title);
		}
		if (getTitleColorID() != null)
		{
			String titleColor = ApplicationLogic.getProperty(getTitleColorID(), ApplicationLogic.getProperty(ApplicationLogic.APP_TITLE_COLOR));
			// Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException
			// on text it cannot read.
			if (!StringUtils.isTrivial(titleColor))
				setTitleColor(Color.parseColor(titleColor));
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Nothing is recorded when init has not yet started the tracker.
		trackPageView();
	}
	protected void trackPageView()
	{
		if (mTracker != null)
			mTracker.trackPageView("/"+mTrackerPage);
	}
	public void trackEvent(String category_, String action_, String label_, int value_)
	{
		if (mTracker != null)
			mTracker.trackEvent(category_, action_, label_, value_);
	}
	protected void switchTo(Class<?> activity_)
	{
		switchTo(activity_,(Uri)null);
	}
	protected void switchTo(Class<?> activity_, String uriString_)
	{
		switchTo(activity_, Uri.parse(uriString_));
	}
	protected void switchTo(Class<?> activity_, Uri u_)
	{
		Intent toActivity = new Intent(this, activity_);
		if (u_ != null)
			toActivity.setData(u_);
		
		startActivity(toActivity);
	}
	
	protected void switchTo(String action_, String uriString_)
	{
		switchTo(action_, Uri.parse(uriString_));
	}
	protected void switchTo(String action_, Uri u_)
	{
		// Implicit intent: the system picks the activity that handles the action.
		Intent toActivity = new Intent(action_);
		if (u_ != null)
			toActivity.setData(u_);
		
		startActivity(toActivity);
	}
	/**
	 * Return property keys, or null to leave that title attribute unchanged.
	 */
	protected abstract String getTitleID();
	protected abstract String getTitleColorID();
}
