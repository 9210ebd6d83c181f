/*
 * Stand-in for the ad service's settings: it keeps what it is told and serves no ads.
 */
package com.admob.android.ads;

import java.util.GregorianCalendar;

public class AdManager
{
	public enum Gender { FEMALE, MALE }

	public static void setPublisherId(String publisherId)
	{
		System.out.println("Ads publisher " + publisherId);
	}

	public static void setAllowUseOfLocation(boolean allow)
	{
	}

	public static void setGender(Gender gender)
	{
	}

	public static void setPostalCode(String postalCode)
	{
	}

	public static void setBirthday(GregorianCalendar birthday)
	{
	}

	public static void setTestDevices(String[] devices)
	{
	}
}
