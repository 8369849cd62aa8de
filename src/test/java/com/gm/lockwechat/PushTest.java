/*
 * Runs the app's GCMIntentService against a local AppServer on port 8765, which is created before
 * each test and stopped after it, so no registration ids carry over. deliver hands intents
 * straight to the service and handles them at once, skipping the broadcast receiver, so each
 * effect can be asserted on the next line.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.gm.lockwechat.server.AppServer;
import com.gm.lockwechat.ui.AskPassword;
import com.gm.lockwechat.ui.LocalAskPassword;
import com.google.android.gcm.GCMRegistrar;

public class PushTest extends AppTestCase {

	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private AppServer server;

	@Before
	public void startServer() throws IOException {
		server = new AppServer(8765);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	@Test
	public void registrationReachesTheServerAndUnregistrationRemovesIt() {
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "id-1"));
		assertEquals(Collections.singleton("id-1"), server.ids);
		assertTrue(Settings.isAlreadySendToServer(app));
		// An unregistered notice removes the id from the server and clears the library's on-server
		// flag.
		deliver(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertTrue(server.ids.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void failedRegistrationUnregistersFromGcm() {
		// With the server down the report fails, so the id is not marked as sent and the app asks
		// the push service to unregister.
		server.stop();
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "id-1"));
		assertFalse(Settings.isAlreadySendToServer(app));
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void messageAboutAnAppNotInstalledRaisesTheNotification() {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Try this");
		deliver(message.putExtra("url", "market://details?id=com.example.absent"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(R.layout.custom_notification, shown.contentView.getLayoutId());
		assertEquals(Uri.parse("market://details?id=com.example.absent"),
				shadowOf(shown.contentIntent).getSavedIntent().getData());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.present";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// The same message intent is reused with its url replaced. For an installed package no
		// second notification is raised, so the count stays at 1.
		deliver(message.putExtra("url", "market://details?id=com.example.present"));
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void lockScreensSignUpForPushUntilTheIdIsSent() {
		start(LocalAskPassword.class, null);
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		start(AskPassword.class, null);
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		// Once the id is marked as sent, neither lock screen starts a new registration request.
		Settings.setSendToServer(app);
		start(LocalAskPassword.class, null);
		start(AskPassword.class, null);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
