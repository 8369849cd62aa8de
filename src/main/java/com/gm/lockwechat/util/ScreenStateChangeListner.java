/*
 * Registers a receiver for the screen turning off while the service lives, and calls
 * DetectorService.relockAll() on each event. relockAll() works only through static state, so it
 * needs no reference to a DetectorService.
 */
package com.gm.lockwechat.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Hears the screen turn off, which only a registered receiver can, and then locks every app that
 * was unlocked again.
 */
public class ScreenStateChangeListner extends Service {

	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DetectorService.relockAll();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		// Unregistered here so the receiver does not outlive the service.
		unregisterReceiver(screenOff);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
