package com.gm.lockwechat.settings;

import com.gm.lockwechat.ui.lockpattern.LockPatternChangePwdActivity;

/**
 * Shared keys, request and result codes and intent names. The pattern actions and extras are all
 * prefixed with LockPatternChangePwdActivity's class name.
 */
public interface Constants {
	static final String AD_ID = "YOUR_AD_UNIT_ID";

	// locked info
	static final String numberLockScreenActivityName = ".ui.AskPassword";
	static final String patternLockScreenActivityName = ".ui.lockpattern.LockPatternBGActivity";
	static final String BlockedActivityName = "locked activity name";
	static final String BlockedPackageName = "locked package name";
	static final String PACKAGE_INSTALLER = "com.android.packageinstaller";

	static final String APP_PWD = "Password";

	/**
	 * RESULT_FAILED and REQ_ENTER_PATTERN share the value 2; only their use as a result code or a
	 * request code tells them apart.
	 */
	static final int RESULT_FAILED = 2;
	static final int REQ_CREATE_PATTERN = 1;
	static final int REQ_ENTER_PATTERN = 2;
	static final int RESULT_FORGOT_PATTERN = 3;
	static final String FOR_CHANGE_PWD = "for_change_pwd";

	/**
	 * Renaming or moving LockPatternChangePwdActivity changes every action and extra key built
	 * from this below.
	 */
	public static final String CLASSNAME = LockPatternChangePwdActivity.class
			.getName();

	/**
	 * Action for creating a new pattern.
	 */
	public static final String ACTION_CREATE_PATTERN = CLASSNAME + ".create_pattern";

	/**
	 * Action for comparing a pattern.
	 */
	public static final String ACTION_COMPARE_PATTERN = CLASSNAME + ".compare_pattern";

	/**
	 * Action for verifying a CAPTCHA.
	 */
	public static final String ACTION_VERIFY_CAPTCHA = CLASSNAME + ".verify_captcha";

	/**
	 * Extra key for the retry count.
	 */
	public static final String EXTRA_RETRY_COUNT = CLASSNAME + ".retry_count";

	/**
	 * Extra key for the theme.
	 */
	public static final String EXTRA_THEME = CLASSNAME + ".theme";

	/**
	 * Extra key for the pattern.
	 */
	public static final String EXTRA_PATTERN = CLASSNAME + ".pattern";

	/**
	 * Extra key for the result receiver.
	 */
	public static final String EXTRA_RESULT_RECEIVER = CLASSNAME + ".result_receiver";

	/**
	 * Extra key for the pending intent used on success.
	 */
	public static final String EXTRA_PENDING_INTENT_OK = CLASSNAME + ".pending_intent_ok";

	/**
	 * Extra key for the pending intent used on cancellation.
	 */
	public static final String EXTRA_PENDING_INTENT_CANCELLED = CLASSNAME + ".pending_intent_cancelled";

	/**
	 * Extra key for the intent used when the pattern is forgotten.
	 */
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = CLASSNAME + ".intent_activity_forgot_pattern";

	/**
	 * Fixed literals not built from CLASSNAME, so sender and receiver must both use these
	 * constants.
	 */
	public final static String EXTRA_PACKAGE_NAME = "com.gm.lockwechat.pro.extra.package.name";
	public final static String ACTION_APPLICATION_PASSED = "com.gm.lockwechat.pro.applicationpassedtest";

}
