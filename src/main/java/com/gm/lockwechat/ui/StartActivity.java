/*
 * Launch router with no layout of its own: it sends the user to the password or pattern flow based
 * on AppLockerPreference. With pattern lock off, it opens LocalAskPassword when a password is
 * stored, or SetPassword otherwise, and finishes. With pattern lock on, it starts
 * LockPatternUiActivity for a result, to create a pattern if none is stored or to compare one
 * otherwise. onActivityResult then maps the outcome to TabsActivity, closing, or a recovery
 * dialog.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.lockpattern.LockPatternUiActivity;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;

public class StartActivity extends Activity implements Constants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
		// Set on every launch, before either pattern screen is started.
		SecurityPrefs.setAutoSavePattern(this, true);
		if (!pref.isPatternLockEnable()) {
			if (!pref.getPassword().equals("") && pref.getPassword() != null) {
				startActivity(new Intent(getApplicationContext(), LocalAskPassword.class));
				finish();
			} else {
				startActivity(new Intent(getApplicationContext(), SetPassword.class));
				finish();
			}

		} else {
			char[] pattern = SecurityPrefs.getPattern(getApplicationContext());
			// A null pattern from SecurityPrefs means none has been saved yet, so the create flow
			// is used.
			if (pattern == null) {
				Intent intent = new Intent(
						LockPatternUiActivity.ACTION_CREATE_PATTERN, null, this,
						LockPatternUiActivity.class);
				startActivityForResult(intent, REQ_CREATE_PATTERN);

			} else {
				Intent intent = new Intent(
						LockPatternUiActivity.ACTION_COMPARE_PATTERN, null, this,
						LockPatternUiActivity.class);
				startActivityForResult(intent, REQ_ENTER_PATTERN);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CREATE_PATTERN:
			switch (resultCode) {
			case Activity.RESULT_OK:
				startActivity(new Intent(getApplicationContext(), TabsActivity.class));
				finish();
				break;
			default:
				break;
			}
			break;
		case REQ_ENTER_PATTERN:
			switch (resultCode) {
			case Activity.RESULT_OK:
				startActivity(new Intent(getApplicationContext(), TabsActivity.class));
				finish();
				break;
			case Activity.RESULT_CANCELED:
				finish();
				break;
			// On a failed comparison, the app simply closes if no security question is stored;
			// otherwise a dialog offers to answer it, and either choice finishes this activity.
			case RESULT_FAILED: {
				AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
				if (pref.getQuestion().equals("") || pref.getQuestion() == null) {
					finish();
				} else {
					CustomDialogClass dialog = new CustomDialogClass(StartActivity.this) {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.btn_yes) {
								Intent intent = new Intent(StartActivity.this.getApplicationContext(),
										Ask_Security_Answer.class);
								intent.putExtra("ForPattern", true);
								StartActivity.this.startActivity(intent);
								// The dialog is dismissed before its owning activity finishes, so
								// its window is not left attached to a finishing activity.
								dismiss();
								StartActivity.this.finish();
							} else if (v.getId() == R.id.btn_no) {
								dismiss();
								StartActivity.this.finish();
							}
						}
					};
					dialog.show();
				}
			}
				break;
			// A forgot-pattern result only closes this screen; no recovery is started here.
			case RESULT_FORGOT_PATTERN:
				finish();
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}
}
