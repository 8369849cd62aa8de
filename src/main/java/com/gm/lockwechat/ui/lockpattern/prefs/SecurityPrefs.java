/*
 * Keeps the pattern and the auto-save flag in the default shared preferences. The pattern is
 * stored as its string of cell digits, so cells 0, 4 and 8 drawn in that order are stored as
 * "048".
 */
package com.gm.lockwechat.ui.lockpattern.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The stored pattern, as the cells' digits in drawing order, and whether a created one is saved.
 */
public class SecurityPrefs {

	private static final String PATTERN = "pattern";
	private static final String AUTO_SAVE_PATTERN = "auto_save_pattern";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The stored pattern, or null when there is none. */
	public static char[] getPattern(Context context) {
		String pattern = prefs(context).getString(PATTERN, null);
		return pattern == null ? null : pattern.toCharArray();
	}

	/** Stores the pattern; null clears it. */
	public static void setPattern(Context context, char[] pattern) {
		// A null value removes the key, after which getPattern returns null.
		prefs(context).edit().putString(PATTERN, pattern == null ? null : new String(pattern)).commit();
	}

	public static boolean isAutoSavePattern(Context context) {
		// Off unless set, and while it is off a pattern created on LockPatternUiActivity is never
		// stored.
		return prefs(context).getBoolean(AUTO_SAVE_PATTERN, false);
	}

	public static void setAutoSavePattern(Context context, boolean autoSave) {
		prefs(context).edit().putBoolean(AUTO_SAVE_PATTERN, autoSave).commit();
	}
}
