/*
 * Polls the foreground task every half second and opens the number or pattern lock screen when a
 * listed package comes to the front without an unlock. Unlocks arrive as ACTION_APPLICATION_PASSED
 * broadcasts and go into the static unlocked map; check() drops entries by the relock policy.
 * relockAll(), also called by ScreenStateChangeListner, empties the map.
 */
package com.gm.lockwechat.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.StartActivity;

/**
 * Watches the foreground app and puts the lock screen over a locked one. A passed lock screen
 * broadcasts ACTION_APPLICATION_PASSED, and that app runs until the relock policy locks it again.
 */
public class DetectorService extends Service implements Constants {

	private static final long POLL_MILLIS = 500;
	private static final int NOTIFICATION_ID = 1;

	/** Unlocked packages, each with the time of its unlock. */
	private static final Map<String, Long> unlocked = new HashMap<String, Long>();
	/** The foreground package at the last poll. */
	private static String lastTop = "";

	private final Handler handler = new Handler();

	private final BroadcastReceiver passed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// elapsedRealtime keeps counting in deep sleep, so a relock timeout runs on while the
			// screen is off.
			unlocked.put(intent.getStringExtra(EXTRA_PACKAGE_NAME), SystemClock.elapsedRealtime());
		}
	};

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			check();
			// The next poll is posted only after each check, so polls never overlap, and
			// onDestroy's removeCallbacks ends the cycle.
			handler.postDelayed(this, POLL_MILLIS);
		}
	};

	/** Locks every unlocked app again, the one in the foreground at once. */
	static void relockAll() {
		unlocked.clear();
		// An empty lastTop makes the next poll treat the foreground app as newly arrived, so the
		// app is locked at once if it is on the list.
		lastTop = "";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The map and lastTop are static and may still hold state from an earlier instance of the
		// service.
		relockAll();
		registerReceiver(passed, new IntentFilter(ACTION_APPLICATION_PASSED));
		if (AppLockerPreference.getInstance(this).isShowIconInStatusBar()) {
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.small_icon)
					.setContentTitle(getString(R.string.app_name))
					.setOngoing(true)
					.setContentIntent(PendingIntent.getActivity(this, 0,
							new Intent(this, StartActivity.class), 0))
					.getNotification();
			notificationManager().notify(NOTIFICATION_ID, notification);
		}
		// The poll runs on the main looper, the same thread as the receivers, so the static state
		// is never touched by two threads at once.
		handler.post(poll);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		unregisterReceiver(passed);
		notificationManager().cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Relocks by the policy: getRelockTimeout() minutes after the unlock, or at -1 as soon as the
	 * app leaves the foreground. Opens the lock screen when a locked app comes to the foreground,
	 * or is relocked while it is there.
	 */
	private void check() {
		List<RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return;
		}
		ComponentName top = tasks.get(0).topActivity;
		String topPackage = top.getPackageName();
		AppLockerPreference pref = AppLockerPreference.getInstance(this);
		int timeout = pref.getRelockTimeout();
		boolean relocked = false;
		Iterator<Map.Entry<String, Long>> apps = unlocked.entrySet().iterator();
		while (apps.hasNext()) {
			Map.Entry<String, Long> app = apps.next();
			// At -1, only the app that was in front at the last poll is dropped, and only once
			// another package is in front. Otherwise entries are dropped by age: with timeout 1,
			// an app unlocked at 0 s is dropped at the first poll at or after 60 s.
			if (timeout == -1 ? app.getKey().equals(lastTop) && !topPackage.equals(lastTop)
					: SystemClock.elapsedRealtime() - app.getValue() >= timeout * 60000L) {
				apps.remove();
				// Marks that the app still in front has lost its unlock, so the lock screen opens
				// even though the foreground did not change.
				relocked |= app.getKey().equals(topPackage);
			}
		}
		// Without the change check, a locked app that stays in front would get a new lock screen
		// at every poll.
		if ((relocked || !topPackage.equals(lastTop)) && !unlocked.containsKey(topPackage)
				&& Arrays.asList(pref.getApplicationList()).contains(topPackage)) {
			String lockScreen = pref.isPatternLockEnable() ? patternLockScreenActivityName
					: numberLockScreenActivityName;
			// The lock screen's class name is appended to this app's package name, and the blocked
			// package and activity go with it as extras.
			startActivity(new Intent().setClassName(this, getPackageName() + lockScreen)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(BlockedPackageName, topPackage)
					.putExtra(BlockedActivityName, top.getClassName()));
		}
		lastTop = topPackage;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
