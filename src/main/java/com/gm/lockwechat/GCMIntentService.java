package com.gm.lockwechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.gm.lockwechat.ui.StartActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Handles GCM callbacks. A message whose url names a package already installed on the device
 * raises no notification.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Static, so it keeps growing across messages in this process. Each notify gets a new id, so
	 * notifications stack instead of replacing each other.
	 */
	private static int count = 0;
	public GCMIntentService() {
		super(C.SENDER_ID);
	}

	 /**
     * Method called on device registered
     */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	 /**
     * Method called on device unregistred
     * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			// This callback results from the call to unregister made on
			// ServerUtilities when the registration to the server failed.
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
     * Method called on Receiving a new message from GCM server
     * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String message = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		// Only notifies when the url's package is absent. Any exception while building the
		// notification is dropped here.
		if (isAppInstalled(url) == false) {
			try {
				generateNotification(context, message,url);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Takes the text after the single '=': "details?id=com.example.app" gives "com.example.app". A
	 * null or empty url, or one without exactly one '=', counts as not installed.
	 */
	private boolean isAppInstalled(String url) {
		if (url != null && !url.equals("")) {
			String[] split = url.split("=");
			if (split.length == 2) {
				return isPackageInstalled(split[1]);
			}
		}
		return false;
	}
	
	 /**
	  * getPackageInfo throws when the package is absent, and any exception is read as not
	  * installed.
	  */
	 private boolean isPackageInstalled(String packagename) {
	        PackageManager pm = getPackageManager();
	        try {
	            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	            return true;
	        } catch (Exception e) {
	            return false;
	        }
	    }
	 
		/**
		 * Uses the same split as isAppInstalled, but returns the whole input, or null, when there
		 * is not exactly one '='.
		 */
		private static String getRemoteName(String packageUrl) {
			String packagename = packageUrl;
			if (packageUrl != null && !packageUrl.equals("")) {
				String[] split = packageUrl.split("=");
				if (split.length == 2) {
					packagename = split[1];
				}
			}
			return packagename;
		}

	/**
     * Method called on receiving a deleted message
     * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
     * Method called on Error
     * */
	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
     * Issues a notification to inform the user that server has sent a message.
     */
	private static void generateNotification(Context context, String message,String url) {
		int icon = R.drawable.small_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		contentView.setImageViewResource(R.id.notifiation_image, R.drawable.small_icon);
		String title = context.getString(R.string.app_name);
		contentView.setTextViewText(R.id.notification_text, message);
		
		Intent notificationIntent = new Intent(context, StartActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With a url, a tap opens the market page for the extracted package instead of
		// StartActivity.
		if(url!= null) {
			notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse("market://details?id="+getRemoteName(url)));
		}
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = intent;
		notification.setLatestEventInfo(context, title, message, intent);
        notification.contentView = contentView;
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Play default notification vibration
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Autocancel to cancel notification if any action is performed on it
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Pre-increment makes the first id 1.
		++count;
		notificationManager.notify(count, notification);
		WakeLocker.acquire(context);
	}

}
