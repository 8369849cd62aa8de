/*
 * Sends the device's GCM registration id to the app's server as a form POST, to /register or
 * /unregister under the server_url setting, and records the outcome with GCMRegistrar. register
 * and unregister both go through post, which throws IOException on any network error and on any
 * status other than 200. Both catch that exception themselves, so a caller never sees a failure
 * and learns of it only through GCMRegistrar's registered-on-server flag.
 */
package com.gm.lockwechat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Reports the GCM registration id to the app's server, whose address is the server_url setting.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * On failure the device is unregistered from GCM again; GCMIntentService then ignores the
	 * unregistered callback, as the id never reached the server.
	 */
	static void register(Context context, String regId) {
		try {
			post(context, "/register", regId);
			// Reached only after post has returned, that is after the server answered 200.
			GCMRegistrar.setRegisteredOnServer(context, true);
			Settings.setSendToServer(context);
		} catch (IOException e) {
			Log.e(TAG, "Failed to register on the server", e);
			GCMRegistrar.unregister(context);
		}
	}

	static void unregister(Context context, String regId) {
		try {
			post(context, "/unregister", regId);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister from the server", e);
		}
	}

	private static void post(Context context, String path, String regId) throws IOException {
		// The path is appended to server_url as plain text, so a trailing slash in the setting
		// gives a double slash.
		URL url = new URL(context.getString(R.string.server_url) + path);
		// The id is URL-encoded before it goes in the body, so an id containing a space, such as
		// "a b", is sent as regId=a+b.
		byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 counts as failure, a 201 or 204 included.
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}
}
