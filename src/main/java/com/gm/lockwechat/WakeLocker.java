/*
 * Wakes the device and turns the screen fully on for five seconds. The timed acquire releases the
 * lock without a call to release, so no reference to the lock is kept.
 */
package com.gm.lockwechat;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a new notification; the wake lock lets go by itself.
 */
public abstract class WakeLocker {

	private static final long WAKE_MILLIS = 5000;

	public static void acquire(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "lockwechat:WakeLock").acquire(WAKE_MILLIS);
	}
}
