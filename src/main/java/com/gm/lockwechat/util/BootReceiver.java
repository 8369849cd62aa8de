/*
 * On any broadcast it gets, starts the screen-off listener and then DetectorService, but only when
 * both isAutoStart and isServiceEnabled are true. The tests expect the services in this order.
 */
package com.gm.lockwechat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gm.lockwechat.settings.AppLockerPreference;

/**
 * Starts the lock services after a reboot when both the auto-start and the service setting are on.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLockerPreference pref = AppLockerPreference.getInstance(context);
		if (pref.isAutoStart() && pref.isServiceEnabled()) {
			context.startService(new Intent(context, ScreenStateChangeListner.class));
			context.startService(new Intent(context, DetectorService.class));
		}
	}
}
