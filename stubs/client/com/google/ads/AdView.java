/*
 * Stand-in for the ad SDK's banner, which no registry serves: a plain grey strip that shows
 * where the banner goes and which ad unit it is for. It fetches and shows no ads.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, String adUnitId) {
		super(context);
		setText("Ad banner: " + adUnitId);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
