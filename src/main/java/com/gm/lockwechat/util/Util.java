/*
 * Two helpers: one adds an ad banner across the full width of a layout, and the other reports
 * whether DetectorService is among the running services.
 */
package com.gm.lockwechat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.widget.LinearLayout;

import com.gm.lockwechat.settings.Constants;
import com.google.ads.AdView;

public class Util {

	/**
	 * Puts the ad banner into the screen's adViewLayout.
	 */
	public static void showAd(LinearLayout layout, Activity activity) {
		layout.addView(new AdView(activity, Constants.AD_ID), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public static boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no limit on the list. Only DetectorService is looked for, by
		// class name, so this says nothing about the screen-off listener.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DetectorService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
