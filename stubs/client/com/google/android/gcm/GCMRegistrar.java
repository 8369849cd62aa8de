/*
 * Stand-in for the GCM client library, which no registry serves: the registration requests
 * that the app makes, and the registration state that it keeps in its own preferences.
 * Google's push server is not rebuilt; its answers arrive as intents for GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";
	private static final String ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Asks the push service for a registration id; it answers with a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		request(context, new Intent("com.google.android.c2dm.intent.REGISTER")
				.putExtra("sender", TextUtils.join(",", senderIds)));
	}

	/** Asks the push service to drop this device; it answers with a REGISTRATION intent. */
	public static void unregister(Context context) {
		request(context, new Intent("com.google.android.c2dm.intent.UNREGISTER"));
	}

	private static void request(Context context, Intent intent) {
		context.startService(intent.setPackage("com.google.android.gsf")
				.putExtra("app", context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		// Unlike the GCM library, this stub keeps the id across app version changes.
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REGISTRATION_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// The flag never expires here, unlike the library's, which lapses after a set time.
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
