/*
 * Shows the stored security question and checks the typed answer to recover access. The answer is
 * trimmed and compared case-insensitively with the stored one. On a match it clears either the
 * pattern or the number password, stops DetectorService if it is running, opens StartActivity and
 * finishes. A wrong or empty answer only shows a toast.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.Util;

public class Ask_Security_Answer extends Activity implements
		com.androidquery.util.Constants {

	private EditText edtAnswer;
	private AQuery aq;
	private boolean forPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		aq = new AQuery(this);
		// Without the ForPattern extra this defaults to false, so the number password is the one
		// reset.
		forPattern=getIntent().getBooleanExtra("ForPattern", false);
		AppLockerPreference instance=AppLockerPreference
				.getInstance(getApplicationContext());
		aq.id(R.id.txtQuestion).text(getString(R.string.question)+" "+instance.getQuestion());
		edtAnswer = aq.id(R.id.edtAnswer).getEditText();
		aq.id(R.id.btnOk).clicked(this, "btnClick");
		LinearLayout layout=(LinearLayout)findViewById(R.id.adViewLayout);
		Util.showAd(layout, this);
	}

	public void btnClick(View view) {
		String answer = edtAnswer.getText().toString().trim();
		// An answer that is empty after trimming, such as only spaces, shows the enter-answer
		// prompt instead.
		if (!answer.equals("") && answer != null) {
			AppLockerPreference instance = AppLockerPreference
					.getInstance(getApplicationContext());
			// For example, a typed " Paris " is trimmed to "Paris" and matches a stored "paris".
			if (instance.getAnswer().equalsIgnoreCase(answer)) {
				if(forPattern)
					SecurityPrefs.setPattern(getApplicationContext(), null);
				else {
					// Clears the password to empty and turns pattern lock off, so neither lock
					// type stays active.
					instance.savePassword("");
					instance.setPatternLockEnable(false);
				}
				boolean myServiceRunning = Util
						.isMyServiceRunning(getApplicationContext());
				// Only DetectorService is stopped, and only when Util reports it running.
				if (myServiceRunning) {
					stopService(new Intent(getApplicationContext(),
							DetectorService.class));
				}
				startActivity(new Intent(getApplicationContext(),
						StartActivity.class));
				finish();

			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.wrong_answer, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.enter_answer, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
