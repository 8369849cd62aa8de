/*
 * Reads and writes the stealth-mode flag in the default shared preferences; the flag is off unless
 * set. LockPatternView reads it once, when the view is built.
 */
package com.gm.lockwechat.ui.lockpattern.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * In stealth mode the pattern screens draw no path.
 */
public class DisplayPrefs {

	private static final String STEALTH_MODE = "stealth_mode";

	public static boolean isStealthMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(STEALTH_MODE, false);
	}

	public static void setStealthMode(Context context, boolean stealthMode) {
		// commit writes at once, so a pattern screen opened right afterwards sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(STEALTH_MODE, stealthMode).commit();
	}
}
