/*
 * Drives the pattern lock screens with synthetic touches, then checks stored prefs, activity
 * results and which screens open next. touch maps cells 0 to 8 onto the view's 3 by 3 grid and
 * leaves the finger down. draw adds the lift that ends the gesture. Robolectric does not pass
 * results between activities by itself, so each test hands a finished screen's result to its
 * caller with receiveResult before checking what the caller does next.
 */
package com.gm.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.Ask_Security_Answer;
import com.gm.lockwechat.ui.CustomDialogClass;
import com.gm.lockwechat.ui.LocalAskPassword;
import com.gm.lockwechat.ui.SetPassword;
import com.gm.lockwechat.ui.StartActivity;
import com.gm.lockwechat.ui.TabsActivity;
import com.gm.lockwechat.ui.lockpattern.LockPatternChangePwdActivity;
import com.gm.lockwechat.ui.lockpattern.LockPatternUiActivity;
import com.gm.lockwechat.ui.lockpattern.LockPatternView;
import com.gm.lockwechat.ui.lockpattern.prefs.DisplayPrefs;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;

public class PatternTest extends AppTestCase {

	/** Puts a finger down on the first cell and moves it over the others. */
	static LockPatternView touch(Activity screen, int... cells) {
		// The view is found by position, as the second child of the content root's first child, so
		// a change to the screen's layout breaks this lookup.
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		LockPatternView view = (LockPatternView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		float side = Math.min(view.getWidth(), view.getHeight());
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Cells count row by row (column cell % 3, row cell / 3, integer division) inside a
			// centred square whose side is the shorter dimension. For a 300 by 400 view the top
			// margin is 50, so cell 5 lands at x = 2.5 * 100 = 250 and y = 50 + 1.5 * 100 = 200.
			float x = (view.getWidth() - side) / 2 + (cells[i] % 3 + 0.5f) * side / 3;
			float y = (view.getHeight() - side) / 2 + (cells[i] / 3 + 0.5f) * side / 3;
			// Only the first point is a press and nothing lifts, so the gesture stays in progress,
			// which linesDrawn needs to see the path.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		return view;
	}

	static void draw(Activity screen, int... cells) {
		touch(screen, cells).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private String storedPattern() {
		// The pattern is kept as one character per cell, so cells 0, 1, 2 read back as "012".
		return new String(SecurityPrefs.getPattern(app));
	}

	private TabsActivity openMainScreen() {
		// With a one-digit passcode, a single correct tap unlocks, and no OK press is needed.
		pref().savePassword("1");
		start(StartActivity.class, null);
		tap(follow(LocalAskPassword.class), R.id.btn1);
		return follow(TabsActivity.class);
	}

	@Test
	public void patternModeCreatesThePatternThenComparesIt() {
		pref().setPatternLockEnable(true);
		StartActivity startScreen = start(StartActivity.class, null);
		Intent create = shadowOf(app).getNextStartedActivity();
		assertEquals(Constants.ACTION_CREATE_PATTERN, create.getAction());
		LockPatternUiActivity ui = start(LockPatternUiActivity.class, create);
		draw(ui, 0, 1, 2);
		// A second drawing that differs from the first stores nothing, and the next two drawings
		// restart the create-then-confirm cycle.
		draw(ui, 0, 4, 8);
		assertNull(SecurityPrefs.getPattern(app));
		draw(ui, 0, 1, 2);
		draw(ui, 0, 1, 2);
		assertEquals("012", storedPattern());
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		shadowOf(startScreen).receiveResult(create, Activity.RESULT_OK, null);
		follow(TabsActivity.class);

		// The pattern is now stored, so the start screen asks for a comparison instead of a new
		// pattern.
		start(StartActivity.class, null);
		Intent compare = shadowOf(app).getNextStartedActivity();
		assertEquals(Constants.ACTION_COMPARE_PATTERN, compare.getAction());
		ui = start(LockPatternUiActivity.class, compare);
		draw(ui, 0, 1, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		assertTrue(ui.isFinishing());
	}

	@Test
	public void fiveWrongPatternsOfferTheSecurityQuestion() {
		pref().setPatternLockEnable(true);
		SecurityPrefs.setPattern(app, "012".toCharArray());
		pref().setQuestion("Pet?");
		StartActivity startScreen = start(StartActivity.class, null);
		Intent compare = shadowOf(app).getNextStartedActivity();
		LockPatternUiActivity ui = start(LockPatternUiActivity.class, compare);
		// Four wrong drawings keep the screen open, and the fifth closes it with RESULT_FAILED.
		for (int i = 0; i < 4; i++) {
			draw(ui, 3, 4, 5);
		}
		assertFalse(ui.isFinishing());
		draw(ui, 3, 4, 5);
		assertEquals(Constants.RESULT_FAILED, shadowOf(ui).getResultCode());

		shadowOf(startScreen).receiveResult(compare, Constants.RESULT_FAILED, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialogClass);
		dialog.findViewById(R.id.btn_yes).performClick();
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(Ask_Security_Answer.class.getName(), answer.getComponent().getClassName());
		assertTrue(answer.getBooleanExtra("ForPattern", false));
		assertTrue(startScreen.isFinishing());

		// The pattern is still stored, so the new start screen sends the compare intent again.
		// Answering no then opens nothing but still finishes the start screen.
		startScreen = start(StartActivity.class, null);
		shadowOf(startScreen).receiveResult(shadowOf(app).getNextStartedActivity(), Constants.RESULT_FAILED, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(startScreen.isFinishing());
	}

	@Test
	public void lockTypeChoiceCreatesAPatternThatBecomesTheLock() {
		TabsActivity tabs = openMainScreen();
		// With no pattern stored, choosing the pattern lock opens the pattern maker and leaves the
		// flag off. The flag is set only once the tabs screen receives that screen's result.
		tap(tabs, R.id.rb_pattern);
		Intent create = shadowOf(app).getNextStartedActivity();
		assertEquals(LockPatternChangePwdActivity.class.getName(), create.getComponent().getClassName());
		assertFalse(pref().isPatternLockEnable());
		LockPatternChangePwdActivity ui = start(LockPatternChangePwdActivity.class, create);
		draw(ui, 2, 4, 6);
		draw(ui, 2, 4, 6);
		shadowOf(tabs).receiveResult(create, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
		assertTrue(pref().isPatternLockEnable());
		assertEquals("246", storedPattern());

		tap(tabs, R.id.rb_number);
		assertFalse(pref().isPatternLockEnable());
		assertEquals("Number Lock Enabled", ShadowToast.getTextOfLatestToast());
		// A pattern is now stored, so the flag is set at once and no screen opens.
		tap(tabs, R.id.rb_pattern);
		assertTrue(pref().isPatternLockEnable());
		assertNull(shadowOf(app).getNextStartedActivity());

		pref().savePassword("");
		tap(tabs, R.id.rb_number);
		follow(SetPassword.class);
	}

	@Test
	public void changePatternAsksForTheCurrentOneFirst() {
		SecurityPrefs.setPattern(app, "012".toCharArray());
		TabsActivity tabs = openMainScreen();
		View row = tabs.findViewById(R.id.layout_change_pattern);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		Intent change = shadowOf(app).getNextStartedActivity();
		assertTrue(change.getBooleanExtra(Constants.FOR_CHANGE_PWD, false));
		LockPatternChangePwdActivity ui = start(LockPatternChangePwdActivity.class, change);
		// A new pattern drawn before the current one is confirmed is refused, and the screen stays
		// open. Only after "012" is drawn do the next two drawings replace it.
		draw(ui, 6, 7, 8);
		draw(ui, 6, 7, 8);
		assertEquals("012", storedPattern());
		assertFalse(ui.isFinishing());
		draw(ui, 0, 1, 2);
		draw(ui, 6, 7, 8);
		draw(ui, 6, 7, 8);
		assertEquals("678", storedPattern());
		shadowOf(tabs).receiveResult(change, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
		// Unlike the lock type choice, returning from a change leaves the enable flag as it was,
		// which is off here.
		assertFalse(pref().isPatternLockEnable());
	}

	/** Counts the path's lines that the pattern view draws while a finger is on it. */
	private int linesDrawn() {
		View view = touch(start(LockPatternUiActivity.class, null), 0, 1, 2);
		final int[] lines = { 0 };
		// Only drawLine calls are counted, and they draw nothing, so circles and other drawing
		// leave the count unchanged.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				lines[0]++;
			}
		});
		return lines[0];
	}

	@Test
	public void patternPathShowsUnlessMadeInvisible() {
		SecurityPrefs.setPattern(app, "012".toCharArray());
		TabsActivity tabs = openMainScreen();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.layout_make_pattern_visible).getVisibility());
		CheckBox visible = (CheckBox) tabs.findViewById(R.id.chk_pattern_visible);
		assertTrue(visible.isChecked());
		assertEquals(3, linesDrawn());
		// The checkbox turns on stealth mode. linesDrawn opens a new pattern screen, which picks
		// up that setting and draws no path lines.
		visible.performClick();
		assertTrue(DisplayPrefs.isStealthMode(app));
		assertEquals(0, linesDrawn());
	}
}
