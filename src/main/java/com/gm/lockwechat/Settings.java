/*
 * Keeps two app-wide values in the private "sf_key" SharedPreferences file: a call counter that
 * spaces out a "more apps" prompt, and a flag that can only be set to true, never cleared.
 */
package com.gm.lockwechat;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static final String MORE_APPS = Settings.class.getName()
			+ "Settings" + R.string.app_name;
	private static final String SF_KEY = "sf_key";
	private static final String SEND_TO_SERVER ="Send to server";
	public static final boolean isshowAskForMoreApps(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SF_KEY,
				Context.MODE_PRIVATE);
		int shownTime = sf.getInt(MORE_APPS, 0);
		SharedPreferences.Editor edit = sf.edit();
		edit.putInt(MORE_APPS, shownTime + 1);
		edit.commit();
		// The test uses the count read before it was increased, so calls 1, 5, 9 and so on return
		// true (stored counts 0, 4, 8) and every other call returns false.
		if (shownTime % 4 == 0)
			return true;
		else
			return false;
	}
	
	public static boolean isAlreadySendToServer(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SF_KEY,
				Context.MODE_PRIVATE);
		return sf.getBoolean(SEND_TO_SERVER, false);
	}

	public static void setSendToServer(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SF_KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sf.edit();
		edit.putBoolean(SEND_TO_SERVER, true);
		edit.commit();
	}
}
