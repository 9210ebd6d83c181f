/*
 * Configures the AdMob library from the spreadsheet's properties and the user's settings, then
 * adds an ad view to a layout of the given activity. Nothing happens unless ApplicationLogic holds
 * a non-blank publisher id, so ApplicationLogic.init must have completed first.
 */
package dorrezo.common.logic;

import android.app.Activity;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jo.util.utils.obj.StringUtils;

public class AdMobLogic
{
	/****************************************************/
	public static void setupAdMob(Activity activity, int layoutID)
	{
		String pubID = ApplicationLogic.getProperty(ApplicationLogic.ADMOB_PUBLISHERID);
		if (!StringUtils.isTrivial(pubID))
		{
			System.out.println("Setting up AdMob");
			AdManager.setPublisherId(pubID.trim());

			boolean useLocation = SettingsLogic.getBoolean(ApplicationLogic.ADMOB_USE_LOCATION);
			AdManager.setAllowUseOfLocation(useLocation);

			String gender = SettingsLogic.getString(ApplicationLogic.ADMOB_GENDER);
			// Any other setting, including null or the undisclosed value, clears the gender.
			if (ApplicationLogic.ADMOB_GENDER_FEMALE.equals(gender))
				AdManager.setGender(AdManager.Gender.FEMALE);
			else
			if (ApplicationLogic.ADMOB_GENDER_MALE.equals(gender))
				AdManager.setGender(AdManager.Gender.MALE);
			else
				AdManager.setGender(null);

			String postCode = SettingsLogic.getString(ApplicationLogic.ADMOB_POSTAL_CODE);
			if (!StringUtils.isTrivial(postCode))
				AdManager.setPostalCode(postCode);

			//only pass the birthday on if it is more than 8 years ago
			Calendar birthday = SettingsLogic.getDate(ApplicationLogic.ADMOB_BIRTHDAY);
			// The L makes the product a long: eight 365-day years are 252,288,000,000 ms, which is
			// beyond the int range. Leap days are not counted.
			if ((birthday != null) && ((System.currentTimeMillis() - birthday.getTimeInMillis()) > (8 * 365 * 24 * 60 * 60 * 1000L)))
				AdManager.setBirthday((GregorianCalendar)birthday);

			AdManager.setTestDevices(new String[] { "YOUR_TEST_DEVICE_ID" } );

			//add AdMob in
			LinearLayout view = (LinearLayout)activity.findViewById(layoutID);
			AdView ad = new AdView(activity);
			// layoutID must name a LinearLayout in the activity's current view tree, because the
			// result of findViewById is cast and used directly.
			view.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Keywords are read from the spreadsheet properties, not from the user settings, and
			// are applied after the view is added.
			String keywords = ApplicationLogic.getProperty(ApplicationLogic.ADMOB_KEYWORDS);
			if (!StringUtils.isTrivial(keywords))
				ad.setKeywords(keywords);
		}
	}
}
