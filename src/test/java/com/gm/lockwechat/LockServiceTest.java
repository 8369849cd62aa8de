/*
 * Drives DetectorService by faking the foreground task in the shadow ActivityManager and advancing
 * the main looper, then checks which lock screen was started for which package. The cases cover
 * passcode and pattern unlocks, relocking on leaving, on timeout and on screen off, and the
 * package-installer setting. They also cover the boot start and the status-bar icon.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.AskPassword;
import com.gm.lockwechat.ui.TabsActivity;
import com.gm.lockwechat.ui.lockpattern.LockPatternBGActivity;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.ScreenStateChangeListner;

public class LockServiceTest extends AppTestCase {

	private static final String WECHAT = "com.tencent.mm";

	/** Brings the package to the foreground and lets the service poll. */
	private void foreground(String packageName) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// One second covers two 500 ms polls, so the service has seen the new task before the test
		// looks.
		wait(1);
	}

	private void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Intent lockScreen(Class<?> screen, String packageName) {
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), lock.getComponent().getClassName());
		assertEquals(packageName, lock.getStringExtra(Constants.BlockedPackageName));
		assertEquals(packageName + ".Main", lock.getStringExtra(Constants.BlockedActivityName));
		// The flag is required because the service starts the screen from outside any activity.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return lock;
	}

	private void pass(Intent lock) {
		// Taps btn1 and btn2, which the tests expect to enter the saved passcode "12".
		tap(start(AskPassword.class, lock), R.id.btn1, R.id.btn2);
	}

	@Test
	public void weChatRunsAfterThePasscodeUntilItLeaves() {
		pref().savePassword("12");
		Robolectric.buildService(DetectorService.class).create();
		foreground(WECHAT);
		pass(lockScreen(AskPassword.class, WECHAT));
		foreground(WECHAT);
		// Leaving relocks under the default policy, and the launcher is not on the list, so
		// nothing starts.
		foreground("com.android.launcher");
		assertNull(shadowOf(app).getNextStartedActivity());
		// The package is back in front and no longer unlocked, so the lock screen opens; back on
		// that screen sends the user home.
		foreground(WECHAT);
		start(AskPassword.class, lockScreen(AskPassword.class, WECHAT)).onBackPressed();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// The installer is not locked while the device-admin setting is off.
		foreground(Constants.PACKAGE_INSTALLER);
		assertNull(shadowOf(app).getNextStartedActivity());
		pref().setToDeviceAdmin(true);
		// The installer comes to the front again after the setting changes, because the service
		// only locks on a change of foreground.
		foreground("com.android.launcher");
		foreground(Constants.PACKAGE_INSTALLER);
		lockScreen(AskPassword.class, Constants.PACKAGE_INSTALLER);
	}

	@Test
	public void weChatRelocksWhenTheTimeoutEnds() {
		pref().savePassword("12");
		// With index 1 the test finds no lock 52 s after the unlock and a lock at 62 s, which
		// makes the timeout one minute. Leaving and coming back does not relock under this policy.
		pref().setRelockIndex(1);
		ServiceController<DetectorService> service = Robolectric.buildService(DetectorService.class).create();
		foreground(WECHAT);
		pass(lockScreen(AskPassword.class, WECHAT));
		foreground("com.android.launcher");
		foreground(WECHAT);
		wait(50);
		assertNull(shadowOf(app).getNextStartedActivity());
		wait(10);
		pass(lockScreen(AskPassword.class, WECHAT));

		// After destroy no callback is left, so the service no longer polls and nothing opens.
		service.destroy();
		foreground("com.android.launcher");
		foreground(WECHAT);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffLocksEveryUnlockedAppAgain() {
		pref().savePassword("12");
		pref().setRelockIndex(7);
		Robolectric.buildService(ScreenStateChangeListner.class).create();
		Robolectric.buildService(DetectorService.class).create();
		foreground(WECHAT);
		pass(lockScreen(AskPassword.class, WECHAT));
		// The app stays in front throughout, so only relockAll, through the empty lastTop, can
		// bring the lock screen back.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		wait(1);
		lockScreen(AskPassword.class, WECHAT);
	}

	@Test
	public void patternModeLocksWithThePatternScreen() {
		pref().setPatternLockEnable(true);
		SecurityPrefs.setPattern(app, "012".toCharArray());
		Robolectric.buildService(DetectorService.class).create();
		foreground(WECHAT);
		Intent lock = lockScreen(LockPatternBGActivity.class, WECHAT);
		LockPatternBGActivity screen = start(LockPatternBGActivity.class, lock);
		for (int i = 0; i < 5; i++) {
			// Five wrong patterns reach MAX_RETRIES and send the user home.
			PatternTest.draw(screen, 3, 4, 5);
		}
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// A new screen from the same intent starts its retry count at zero.
		screen = start(LockPatternBGActivity.class, lock);
		PatternTest.draw(screen, 0, 1, 2);
		assertTrue(screen.isFinishing());
		// The first recorded broadcast is the pass, carrying the blocked package.
		Intent passed = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Constants.ACTION_APPLICATION_PASSED, passed.getAction());
		assertEquals(WECHAT, passed.getStringExtra(Constants.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void bootStartsTheServicesOnlyWhenBothSettingsAreOn() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// With the settings of a fresh install, a boot starts nothing.
		app.sendBroadcast(boot);
		wait(1);
		assertNull(shadowOf(app).getNextStartedService());
		pref().saveServiceEnabled(true);
		// The service setting on with auto-start off is still not enough.
		pref().setAutoStartAfterReboot(false);
		app.sendBroadcast(boot);
		wait(1);
		assertNull(shadowOf(app).getNextStartedService());
		pref().setAutoStartAfterReboot(true);
		app.sendBroadcast(boot);
		wait(1);
		assertLockServicesStarted();
	}

	@Test
	public void statusBarIconShowsWhileTheServiceRunsWhenSet() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the icon setting the service posts no notification.
		Robolectric.buildService(DetectorService.class).create().destroy();
		assertEquals(0, shadowOf(notifications).size());

		pref().saveServiceEnabled(true);
		tap(start(TabsActivity.class, null), R.id.chk_show_icon);
		assertTrue(pref().isShowIconInStatusBar());
		// Changing the icon setting stops DetectorService, and the icon shows only once a new
		// instance is created.
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		ServiceController<DetectorService> service = Robolectric.buildService(DetectorService.class).create();
		Notification icon = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(R.drawable.small_icon, icon.icon);
		assertTrue((icon.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// onDestroy cancels the icon along with the service.
		service.destroy();
		assertEquals(0, shadowOf(notifications).size());
	}
}
