/*
 * Drives LockPatternView through the create, change and compare flows; the comparing and
 * firstPattern fields hold which step is running. Each drawn pattern arrives in onPatternDetected,
 * which compares it with the stored pattern or with the first drawing. Every flow ends through
 * onPatternPassed or onPatternFailed, and subclasses can override both.
 */
package com.gm.lockwechat.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;

/**
 * ACTION_CREATE_PATTERN: draw a pattern, draw it again, and it is stored when auto-save is on;
 * with the extra FOR_CHANGE_PWD the current pattern comes first. ACTION_COMPARE_PATTERN: the
 * stored pattern gives RESULT_OK, five wrong ones RESULT_FAILED; back gives RESULT_CANCELED.
 */
public class LockPatternUiActivity extends Activity implements Constants,
		LockPatternView.OnPatternListener {

	private static final int MAX_RETRIES = 5;

	private TextView message;
	private LockPatternView patternView;
	/** True while a drawn pattern is checked against the stored one. */
	private boolean comparing;
	private String firstPattern;
	private int retries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a plain create starts by drawing a new pattern; compare and change both start by
		// checking the stored one.
		comparing = !ACTION_CREATE_PATTERN.equals(getIntent().getAction())
				|| getIntent().getBooleanExtra(FOR_CHANGE_PWD, false);
		message = new TextView(this);
		message.setPadding(24, 24, 24, 24);
		message.setTextSize(18);
		message.setText(comparing ? R.string.pattern_enter : R.string.pattern_draw);
		patternView = new LockPatternView(this);
		patternView.setOnPatternListener(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		// A height of 0 with weight 1 gives the grid all the room below the message.
		layout.addView(patternView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	@Override
	public void onPatternDetected(String pattern) {
		// The grid is cleared first, so each step starts on an empty grid whatever the outcome.
		patternView.clearPattern();
		if (comparing) {
			char[] stored = SecurityPrefs.getPattern(this);
			// With no stored pattern every attempt counts as wrong, so five attempts end in
			// onPatternFailed.
			if (stored != null && pattern.equals(new String(stored))) {
				if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
					// In a change the old pattern has now passed, and from here the flow is that
					// of a create.
					comparing = false;
					message.setText(R.string.pattern_draw);
				} else {
					onPatternPassed();
				}
			} else if (++retries >= MAX_RETRIES) {
				onPatternFailed();
			} else {
				message.setText(R.string.pattern_wrong);
			}
		} else if (firstPattern == null) {
			firstPattern = pattern;
			message.setText(R.string.pattern_confirm);
		} else if (firstPattern.equals(pattern)) {
			if (SecurityPrefs.isAutoSavePattern(this)) {
				SecurityPrefs.setPattern(this, pattern.toCharArray());
			}
			onPatternPassed();
		} else {
			// A mismatch starts over from the first drawing rather than asking for the
			// confirmation again.
			firstPattern = null;
			message.setText(R.string.pattern_mismatch);
		}
	}

	/** The result carries the starting intent's extras back, FOR_CHANGE_PWD among them. */
	protected void onPatternPassed() {
		setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		finish();
	}

	protected void onPatternFailed() {
		setResult(RESULT_FAILED);
		finish();
	}
}
