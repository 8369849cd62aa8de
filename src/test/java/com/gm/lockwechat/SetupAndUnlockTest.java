package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gm.lockwechat.ui.ConfirmPasscode;
import com.gm.lockwechat.ui.SetPassword;
import com.gm.lockwechat.ui.StartActivity;
import com.gm.lockwechat.ui.TabsActivity;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.ScreenStateChangeListner;

public class SetupAndUnlockTest extends AppTestCase {

	@Test
	public void firstSetupStoresThePasscodeAndStartsTheLock() {
		start(StartActivity.class, null);
		SetPassword set = follow(SetPassword.class);
		tap(set, R.id.btnOk);
		assertEquals(app.getString(R.string.set_password_empty), ShadowToast.getTextOfLatestToast());
		tap(set, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnOk);

		ConfirmPasscode confirm = follow(ConfirmPasscode.class);
		tap(confirm, R.id.btn1, R.id.btn2, R.id.btnOk);
		assertEquals(app.getString(R.string.set_password_confirm_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(confirm.findViewById(R.id.main_layout).getAnimation());
		assertEquals("", pref().getPassword());
		tap(confirm, R.id.btnCancel, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnOk);

		assertEquals("1234", pref().getPassword());
		assertTrue(pref().isServiceEnabled());
		follow(TabsActivity.class);
		assertEquals(ScreenStateChangeListner.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
