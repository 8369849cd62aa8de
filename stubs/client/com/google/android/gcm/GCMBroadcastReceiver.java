/*
 * Stand-in for the GCM client library, which no registry serves: passes the push service's
 * broadcasts on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The GCM library's receiver takes a wake lock before starting the service, but this stub
		// starts it without one.
		context.startService(new Intent(intent).setClassName(context,
				context.getPackageName() + ".GCMIntentService"));
	}
}
