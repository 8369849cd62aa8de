/*
 * Base class for the Robolectric tests. Before each test it takes the test application and drops
 * the cached AppLockerPreference. It also gives helpers that start screens, follow the intent an
 * action started, check that the two lock services were started and click views by id. The shadow
 * application records starts in order, and each check consumes the intent it reads.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.ScreenStateChangeListner;

/** Starts each test on a fresh install, and follows the app from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;

	@Before
	public void freshInstall() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The cached instance sits in a static field that can outlive a test and keep its
		// settings. Setting it to null makes getInstance build a new one for this test's
		// application.
		Field instance = AppLockerPreference.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected AppLockerPreference pref() {
		return AppLockerPreference.getInstance(app);
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume, so the views exist when the screen is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the app started last, which must be the given one. */
	protected <T extends Activity> T follow(Class<T> screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/** The app started both lock services, the screen listener first. */
	protected void assertLockServicesStarted() {
		assertEquals(ScreenStateChangeListner.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	protected static void tap(Activity screen, int... ids) {
		for (int id : ids) {
			screen.findViewById(id).performClick();
		}
	}
}
