/*
 * Holds the app's lock settings in the default SharedPreferences through one shared instance
 * returned by getInstance. Service state, WeChat locking, password, relock index and pattern mode
 * are cached in fields, filled by reloadPreferences and refreshed after any preference change.
 * Question, answer, first-run, device admin, auto-start and status bar icon settings are read from
 * storage on every call instead. Every setter saves with commit, so the value is written before it
 * returns.
 */
package com.gm.lockwechat.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A utility class to access all preferences.
 */
public class AppLockerPreference implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private boolean isPatternLockEnable;
	private static final String lockwechat_app_lock = "lockwechat_app_lock";

	private static final String SHOW_ICON_IN_STATUS_BAR = "show_icon_in_status_Bar";
	private static final String AUTO_START_AFTER_REBOOT = "autostart_after_reboot";
	private static final String PREF_PASSWORD = "password";
	private static final String RELOCK_INDEX = "relockIndex";
	private static final String PREF_SERVICE_ENABLED = "service_enabled";
	private static final String ISPATTERN_LOCK_ENABLE = "pattern_lock_value";
	private static final String AD_TO_DEVICE_ADMIN = "ad_to_deviceadmin";
	private static final String IS_FIRST_TIME ="is_firstTime";
	private boolean isWeChatApp_app_enable;
	private int index;
	private SharedPreferences mPref;
	private String mPassword;
	private boolean mServiceEnabled;
	private static final String SET_QUESTION = "Question_set";
	private static final String SET_ANSWER = "Set_answer";
	private static AppLockerPreference mInstance;
	public void setNotFirstTime() {
		mPref.edit().putBoolean(IS_FIRST_TIME, false).commit();
	}
	
	public boolean isFirstTime() {
		return mPref.getBoolean(IS_FIRST_TIME, true);
	}
	
	public void setQuestion(String question) {
		mPref.edit().putString(SET_QUESTION, question).commit();
	}
	
	public void setAnswer(String answer) {
		mPref.edit().putString(SET_ANSWER, answer).commit();
	}
	
	public String getQuestion() {
		return mPref.getString(SET_QUESTION, "");
	}
	
	public String getAnswer() {
		return mPref.getString(SET_ANSWER, "");
	}
	public final void setToDeviceAdmin(boolean isAddtodeviceAdmin) {
		mPref.edit().putBoolean(AD_TO_DEVICE_ADMIN, isAddtodeviceAdmin)
				.commit();
	}

	public boolean isAddedInDeviceAdmin() {
		return mPref.getBoolean(AD_TO_DEVICE_ADMIN, false);
	}

	public void setAutoStartAfterReboot(boolean isAutoStart) {
		mPref.edit().putBoolean(AUTO_START_AFTER_REBOOT, isAutoStart).commit();
	}

	public boolean isAutoStart() {
		return mPref.getBoolean(AUTO_START_AFTER_REBOOT, true);
	}

	public void showIconInStatusbar(boolean isShowIcon) {
		mPref.edit().putBoolean(SHOW_ICON_IN_STATUS_BAR, isShowIcon).commit();
	}

	public boolean isShowIconInStatusBar() {
		return mPref.getBoolean(SHOW_ICON_IN_STATUS_BAR, false);
	}

	/**
	 * The array always has two slots, and a slot stays null when its option is off. For example,
	 * with WeChat locking on and device admin off, the result is ["com.tencent.mm", null], so
	 * callers must skip nulls.
	 */
	public String[] getApplicationList() {
		String[] applicationList = new String[2];
		if (isWeChatApp_app_enable)
			applicationList[0] = "com.tencent.mm";
		if (isAddedInDeviceAdmin())
			applicationList[1] = Constants.PACKAGE_INSTALLER;
		return applicationList;
	}

	public boolean islockwechatApp_enable() {

		return isWeChatApp_app_enable;
	}

	/**
	 * The field is set right away. The commit then fires onSharedPreferenceChanged, which reloads
	 * the same value from storage.
	 */
	public void setWeChatAppEnable(boolean value) {
		isWeChatApp_app_enable = value;
		mPref.edit().putBoolean(lockwechat_app_lock, value).commit();
	}

	public boolean isPatternLockEnable() {
		return isPatternLockEnable;
	}

	public int getRelockIndex() {
		return index;
	}

	public boolean isServiceEnabled() {
		return mServiceEnabled;
	}

	public void setRelockIndex(int ind) {
		index = ind;
		SharedPreferences.Editor edit = mPref.edit();
		edit.putInt(RELOCK_INDEX, index).commit();
	}

	public void setPatternLockEnable(boolean isEnable) {
		isPatternLockEnable = isEnable;
		mPref.edit().putBoolean(ISPATTERN_LOCK_ENABLE, isEnable).commit();
	}

	public void saveServiceEnabled(boolean serviceEnabled) {
		mServiceEnabled = serviceEnabled;
		SharedPreferences.Editor edit = mPref.edit();
		edit.putBoolean(PREF_SERVICE_ENABLED, serviceEnabled).commit();
	}

	/**
	 * Registers itself as a listener before the first load, so the cached fields follow changes
	 * made through any editor of this preference file.
	 */
	private AppLockerPreference(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mPref.registerOnSharedPreferenceChangeListener(this);
		reloadPreferences();
	}

	/**
	 * Defaults used when a key is absent: service off, WeChat locking on, empty password, relock
	 * index 0 and pattern lock off.
	 */
	private void reloadPreferences() {
		mServiceEnabled = mPref.getBoolean(PREF_SERVICE_ENABLED, false);
		isWeChatApp_app_enable = mPref.getBoolean(lockwechat_app_lock, true);
		mPassword = mPref.getString(PREF_PASSWORD, "");
		index = mPref.getInt(RELOCK_INDEX, 0);
		isPatternLockEnable = mPref.getBoolean(ISPATTERN_LOCK_ENABLE, false);
	}

	/**
	 * The Context is used only on the first call. Later calls return the same instance whatever
	 * Context they pass.
	 */
	public static AppLockerPreference getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AppLockerPreference(context);

		return mInstance;
	}

	/**
	 * 
	 * @return the relock timeout for the stored index, or -1 if the index was
	 *         not matched to a value.
	 */
	public int getRelockTimeout() {
		// Indexes 1 to 7 map to 1, 2, 5, 10, 15, 30 and 60. Index 0, the default, and any other
		// value give -1. For example, a stored index of 3 returns 5.
		int time = -1;
		switch (index) {
		case 1:
			time = 1;
			break;
		case 2:
			time = 2;
			break;
		case 3:
			time = 5;
			break;
		case 4:
			time = 10;
			break;
		case 5:
			time = 15;
			break;
		case 6:
			time = 30;
			break;
		case 7:
			time = 60;
			break;

		default:
			time = -1;
			break;
		}
		return time;
	}

	public String getPassword() {
		return mPassword;
	}

	public void savePassword(String password) {
		mPassword = password;
		mPref.edit().putString(PREF_PASSWORD, password).commit();
	}

	/**
	 * Runs for every key, including keys this class writes itself, and reloads all cached fields,
	 * not just the one that changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// a preference change happened. Lets refresh the global settings.
		reloadPreferences();

	}

}
