/*
 * Stand-in for the analytics service's tracker: it sends nothing and logs each call.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The real tracker sends queued hits every dispatchPeriod seconds; this stub leaves the
	 * context unused.
	 */
	public void start(String accountId, int dispatchPeriod, Context context)
	{
		System.out.println("Analytics start " + accountId + " every " + dispatchPeriod + "s");
	}

	public void trackPageView(String page)
	{
		System.out.println("Analytics page " + page);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		System.out.println("Analytics event " + category + "/" + action + "/" + label + "=" + value);
	}
}
