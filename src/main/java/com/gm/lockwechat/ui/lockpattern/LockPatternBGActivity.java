/*
 * Replaces the compare screen's result with actions. A pass broadcasts the blocked package back to
 * DetectorService, and a failure or a press of back sends the user to the home screen.
 */
package com.gm.lockwechat.ui.lockpattern;

import android.content.Intent;

/**
 * The lock screen that DetectorService puts over a locked app in pattern mode. The stored pattern
 * lets the app run; back, or too many wrong patterns, goes to the home screen.
 */
public class LockPatternBGActivity extends LockPatternUiActivity {

	@Override
	protected void onPatternPassed() {
		// setPackage keeps the broadcast inside this app. The package comes from the
		// BlockedPackageName extra that DetectorService put on the intent.
		sendBroadcast(new Intent(ACTION_APPLICATION_PASSED).setPackage(getPackageName())
				.putExtra(EXTRA_PACKAGE_NAME, getIntent().getStringExtra(BlockedPackageName)));
		finish();
	}

	@Override
	protected void onPatternFailed() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
