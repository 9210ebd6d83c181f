/*
 * Stand-in for the ad service's banner: a plain placeholder view that says where an ad would be.
 */
package com.admob.android.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Activity activity)
	{
		super(activity);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setKeywords(String keywords)
	{
		setText("Ad: " + keywords);
	}
}
