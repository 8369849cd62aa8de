/*
 * Checks the main screen through the shadow dialogs and the started intents. It covers the two
 * pages, the security-question notice, the lock toggle, the relock policy list, the
 * package-installer tick and the service switch, each read back from AppLockerPreference.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.NoticeDialogClass;
import com.gm.lockwechat.ui.Set_Security_Question;
import com.gm.lockwechat.ui.TabsActivity;
import com.gm.lockwechat.util.DetectorService;

public class MainScreenTest extends AppTestCase {

	@Test
	public void settingsPageOffersASecurityQuestionWhenShownAgain() {
		TabsActivity tabs = start(TabsActivity.class, null);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(tabs.findViewById(R.id.btnEnable_disable));
		assertNotNull(tabs.findViewById(R.id.chk_service_on_off));
		pager.setCurrentItem(1);
		// The first time the settings page is shown no notice appears; a second TabsActivity shows
		// the NoticeDialogClass.
		assertNull(ShadowDialog.getLatestDialog());

		pager = (ViewPager) start(TabsActivity.class, null).findViewById(R.id.pager);
		pager.setCurrentItem(1);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof NoticeDialogClass);
		// Yes closes the notice and opens Set_Security_Question.
		notice.findViewById(R.id.btn_yes).performClick();
		assertFalse(notice.isShowing());
		follow(Set_Security_Question.class);
	}

	@Test
	public void storedQuestionIsOfferedForChange() {
		pref().setQuestion("Pet?");
		TabsActivity tabs = start(TabsActivity.class, null);
		assertEquals(app.getString(R.string.change_security_question),
				((TextView) tabs.findViewById(R.id.security_question1)).getText().toString());
		// With a question stored, the first label offers a change and the second label is hidden.
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.security_question2).getVisibility());
		tap(tabs, R.id.setQuestion);
		follow(Set_Security_Question.class);
	}

	@Test
	public void toggleLocksAndUnlocksWeChat() {
		ToggleButton toggle = (ToggleButton) start(TabsActivity.class, null).findViewById(R.id.btnEnable_disable);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Slot 0 of the application list holds the locked package while the toggle is on and null
		// while it is off. A fresh install starts with the toggle on.
		assertNull(pref().getApplicationList()[0]);
		toggle.performClick();
		assertEquals("com.tencent.mm", pref().getApplicationList()[0]);
	}

	@Test
	public void relockPolicyIsChosenFromTheList() {
		tap(start(TabsActivity.class, null), R.id.relock_policy);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, dialog.getListView().getCount());
		// The list has eight policies; item 3 gives index 3 and a relock timeout of 5, which
		// DetectorService counts in minutes.
		shadowOf(dialog).clickOnItem(3);
		assertEquals(3, pref().getRelockIndex());
		assertEquals(5, pref().getRelockTimeout());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void packageInstallerIsLockedWhenTicked() {
		TabsActivity tabs = start(TabsActivity.class, null);
		assertNull(pref().getApplicationList()[1]);
		tap(tabs, R.id.chk_ad_to_deviceadmin);
		// Slot 1 is empty until the box is ticked, and then holds PACKAGE_INSTALLER.
		assertEquals(Constants.PACKAGE_INSTALLER, pref().getApplicationList()[1]);
	}

	@Test
	public void serviceSwitchStartsAndStopsTheLock() {
		TabsActivity tabs = start(TabsActivity.class, null);
		tap(tabs, R.id.chk_service_on_off);
		assertTrue(pref().isServiceEnabled());
		// Turning the switch on starts both services, the screen listener first; turning it off
		// stops DetectorService.
		assertLockServicesStarted();
		tap(tabs, R.id.chk_service_on_off);
		assertFalse(pref().isServiceEnabled());
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
