/*
 * Walks the numeric passcode screens: first setup with confirmation, unlocking after wrong tries,
 * changing the passcode, setting and answering the security question, and the ad banner on each
 * screen. Toasts are compared with the string resources, and prefs are read back through pref() to
 * show what was or was not saved.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gm.lockwechat.ui.Ask_Security_Answer;
import com.gm.lockwechat.ui.ChangePassword;
import com.gm.lockwechat.ui.ConfirmPasscode;
import com.gm.lockwechat.ui.LocalAskPassword;
import com.gm.lockwechat.ui.Set_Security_Question;
import com.gm.lockwechat.ui.SetPassword;
import com.gm.lockwechat.ui.StartActivity;
import com.gm.lockwechat.ui.TabsActivity;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;
import com.gm.lockwechat.util.DetectorService;
import com.google.ads.AdView;

public class SetupAndUnlockTest extends AppTestCase {

	@Test
	public void firstSetupStoresThePasscodeAndStartsTheLock() {
		start(StartActivity.class, null);
		SetPassword set = follow(SetPassword.class);
		tap(set, R.id.btnOk);
		assertEquals(app.getString(R.string.set_password_empty), ShadowToast.getTextOfLatestToast());
		tap(set, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnOk);

		ConfirmPasscode confirm = follow(ConfirmPasscode.class);
		// A confirmation that differs from the first entry shows an error, animates the layout and
		// saves nothing.
		tap(confirm, R.id.btn1, R.id.btn2, R.id.btnOk);
		assertEquals(app.getString(R.string.set_password_confirm_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(confirm.findViewById(R.id.main_layout).getAnimation());
		assertEquals("", pref().getPassword());
		// Cancel must clear the typed digits. Otherwise "12" followed by "1234" would give
		// "121234", and the confirmation would fail again.
		tap(confirm, R.id.btnCancel, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnOk);

		assertEquals("1234", pref().getPassword());
		assertTrue(pref().isServiceEnabled());
		follow(TabsActivity.class);
		assertLockServicesStarted();
	}

	@Test
	public void unlockByPasscodeOffersRecoveryFromTheThirdWrongTry() {
		pref().savePassword("1234");
		pref().setQuestion("Pet?");
		start(StartActivity.class, null);
		LocalAskPassword ask = follow(LocalAskPassword.class);
		TextView field = (TextView) ask.findViewById(R.id.txtPassword);
		View forgot = ask.findViewById(R.id.txtForgetPwd);
		// The second OK submits an empty field, because each wrong try clears it, and that empty
		// entry counts as a wrong try too. After these two tries the forgot link is still hidden.
		tap(ask, R.id.btn9, R.id.btnOk, R.id.btnOk);
		assertEquals(app.getString(R.string.enter_password_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
		assertEquals(View.GONE, forgot.getVisibility());
		// The third wrong try shows the forgot link.
		tap(ask, R.id.btnOk);
		assertEquals(View.VISIBLE, forgot.getVisibility());
		tap(ask, R.id.txtForgetPwd);
		follow(Ask_Security_Answer.class);

		// The passcode screen is still usable, and four correct digits open the tabs without OK.
		tap(ask, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
		follow(TabsActivity.class);
	}

	@Test
	public void changePasscodeChecksEachStep() {
		pref().savePassword("1234");
		ChangePassword change = start(ChangePassword.class, null);
		tap(change, R.id.btnOk);
		assertEquals(app.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
		// Each OK moves on only when the current entry passes: old passcode, then new, then
		// confirmation, and every rejection clears the field. After 1234 is accepted, OK with
		// nothing typed gives the new-passcode error. 56 then moves on, the lone 5 is a mismatch,
		// and 56 again confirms and saves.
		tap(change, R.id.btn5, R.id.btnOk);
		assertEquals(app.getString(R.string.old_password_not_match), ShadowToast.getTextOfLatestToast());
		tap(change, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnOk, R.id.btnOk);
		assertEquals(app.getString(R.string.new_password_empty), ShadowToast.getTextOfLatestToast());
		tap(change, R.id.btn5, R.id.btn6, R.id.btnOk, R.id.btnOk);
		assertEquals(app.getString(R.string.confirm_password_empty), ShadowToast.getTextOfLatestToast());
		tap(change, R.id.btn5, R.id.btnOk);
		assertEquals(app.getString(R.string.change_password_error), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", pref().getPassword());
		tap(change, R.id.btn5, R.id.btn6, R.id.btnOk);
		assertEquals(app.getString(R.string.password_change_success), ShadowToast.getTextOfLatestToast());
		assertEquals("56", pref().getPassword());
		assertTrue(change.isFinishing());
	}

	@Test
	public void securityQuestionNeedsQuestionAndAnswer() {
		Set_Security_Question set = start(Set_Security_Question.class, null);
		EditText question = (EditText) set.findViewById(R.id.edtQuestion);
		tap(set, R.id.btnOk);
		assertEquals(app.getString(R.string.enter_question), ShadowToast.getTextOfLatestToast());
		question.setText("Pet?");
		tap(set, R.id.btnOk);
		assertEquals(app.getString(R.string.enter_answer), ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.edtAnswer)).setText(" Rex ");
		// The answer is stored trimmed, so " Rex " is saved as "Rex".
		tap(set, R.id.btnOk);
		assertEquals(app.getString(R.string.question_set_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Pet?", pref().getQuestion());
		assertEquals("Rex", pref().getAnswer());
		assertTrue(set.isFinishing());
	}

	/**
	 * Sets the passcode, pattern lock and answer together, so the answer tests can show which of
	 * them get cleared.
	 */
	private void lockWithPasscodeAndPattern() {
		pref().savePassword("1234");
		pref().setPatternLockEnable(true);
		SecurityPrefs.setPattern(app, "012".toCharArray());
		pref().setAnswer("Rex");
	}

	@Test
	public void rightAnswerClearsTheLockAndStopsTheService() {
		lockWithPasscodeAndPattern();
		// DetectorService is listed as running in the shadow activity manager, so the app finds it
		// and stops it after a right answer.
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, DetectorService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));

		Ask_Security_Answer ask = start(Ask_Security_Answer.class, null);
		EditText answer = (EditText) ask.findViewById(R.id.edtAnswer);
		tap(ask, R.id.btnOk);
		assertEquals(app.getString(R.string.enter_answer), ShadowToast.getTextOfLatestToast());
		answer.setText("Max");
		tap(ask, R.id.btnOk);
		assertEquals(app.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
		// The answer is matched without regard to case.
		answer.setText("rEX");
		tap(ask, R.id.btnOk);
		// A right answer without ForPattern clears the passcode and the pattern flag but keeps the
		// stored pattern.
		assertEquals("", pref().getPassword());
		assertFalse(pref().isPatternLockEnable());
		assertNotNull(SecurityPrefs.getPattern(app));
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		follow(StartActivity.class);
	}

	@Test
	public void rightAnswerForThePatternClearsOnlyThePattern() {
		lockWithPasscodeAndPattern();
		// With ForPattern set, only the stored pattern is cleared, while the pattern flag and the
		// passcode stay.
		Ask_Security_Answer ask = start(Ask_Security_Answer.class,
				new Intent(app, Ask_Security_Answer.class).putExtra("ForPattern", true));
		((EditText) ask.findViewById(R.id.edtAnswer)).setText("rex");
		tap(ask, R.id.btnOk);
		assertNull(SecurityPrefs.getPattern(app));
		assertTrue(pref().isPatternLockEnable());
		assertEquals("1234", pref().getPassword());
		follow(StartActivity.class);
	}

	@Test
	public void everyScreenShowsTheAdBanner() {
		for (Class<? extends Activity> screen : Arrays.asList(SetPassword.class, LocalAskPassword.class,
				ChangePassword.class, Set_Security_Question.class, Ask_Security_Answer.class)) {
			ViewGroup ad = (ViewGroup) start(screen, null).findViewById(R.id.adViewLayout);
			// The screen's class name is the failure message, so a failing run names the screen
			// that lacks the banner.
			assertTrue(screen.getName(), ad.getChildAt(0) instanceof AdView);
		}
	}
}
