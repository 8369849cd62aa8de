/*
 * Unlock screen with a numeric keypad. Each digit press compares the whole entry with the stored
 * password and opens TabsActivity on a match, so the correct code unlocks without pressing OK. OK
 * runs the same comparison but also counts failures, clears the field and shows a toast. After
 * enough failures it reveals a forgot-password link that leads to Ask_Security_Answer. On creation
 * it also asks GCMRegistrar to register when needed.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.Settings;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.util.Util;
import com.google.android.gcm.GCMRegistrar;

public class LocalAskPassword extends Activity {

	private TextView pwdField;
	private AQuery aq;
	/**
	 * Counts failed OK presses for this instance; it starts at zero and is not reset by verifyPwd,
	 * since a success finishes the activity.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_number);
		aq = new AQuery(this);

		aq.id(R.id.btn0).clicked(this, "press0");
		aq.id(R.id.btn1).clicked(this, "press1");
		aq.id(R.id.btn2).clicked(this, "press2");
		aq.id(R.id.btn3).clicked(this, "press3");
		aq.id(R.id.btn4).clicked(this, "press4");
		aq.id(R.id.btn5).clicked(this, "press5");
		aq.id(R.id.btn6).clicked(this, "press6");
		aq.id(R.id.btn7).clicked(this, "press7");
		aq.id(R.id.btn8).clicked(this, "press8");
		aq.id(R.id.btn9).clicked(this, "press9");
		aq.id(R.id.btnOk).clicked(this, "pressOK");
		aq.id(R.id.btnCancel).clicked(this, "press_cancel");
		pwdField = aq.id(R.id.txtPassword).getTextView();

		// The link text gets underline, bold and italic spans over its full length; verifyPwd
		// later decides when it becomes visible.
		TextView txtForgetPwd = aq.id(R.id.txtForgetPwd).clicked(this, "forgotPwd").getTextView();

		SpannableString spanString = new SpannableString(getString(R.string.forgot_pwd));
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
		txtForgetPwd.setText(spanString);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLayout);
		Util.showAd(layout, this);

		// GCM registration
		if (!Settings.isAlreadySendToServer(getApplicationContext())) {
			// Registration is requested only if the server has not been told yet and GCMRegistrar
			// holds no registration ID.
			if (GCMRegistrar.getRegistrationId(getApplicationContext()).equals("")) {
				GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");

				GCMRegistrar.getRegistrationId(getApplicationContext());
				System.out.println("LocalAskPassword.onCreate()");

			}
		}
	}

	/**
	 * This screen is not finished here, so returning from Ask_Security_Answer lands back on the
	 * keypad.
	 */
	public void forgotPwd(View v) {
		startActivity(new Intent(getApplicationContext(), Ask_Security_Answer.class));
	}

	public void press0(View v) {
		pwdField.append("0");
		checkPwd();
	}

	public void press1(View v) {
		pwdField.append("1");
		checkPwd();
	}

	public void press2(View v) {
		pwdField.append("2");
		checkPwd();
	}

	public void press3(View v) {
		pwdField.append("3");
		checkPwd();
	}

	public void press4(View v) {
		pwdField.append("4");
		checkPwd();
	}

	public void press5(View v) {
		pwdField.append("5");
		checkPwd();
	}

	public void press6(View v) {
		pwdField.append("6");
		checkPwd();
	}

	public void press7(View v) {
		pwdField.append("7");
		checkPwd();
	}

	public void press8(View v) {
		pwdField.append("8");
		checkPwd();
	}

	public void press9(View v) {
		pwdField.append("9");
		checkPwd();
	}

	public void pressOK(View v) {
		verifyPwd();
	}

	public void press_cancel(View v) {
		pwdField.setText("");
	}

	/**
	 * Matches only the full entry: with stored 12, typing 1 then 2 unlocks on the second digit,
	 * but typing 1, 3, 2 gives 132, which never matches until the field is cleared.
	 */
	private void checkPwd() {
		AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
		if (pref.getPassword().equals(pwdField.getText().toString())) {
			startActivity(new Intent(getApplicationContext(), TabsActivity.class));
			finish();
		}
	}

	private void verifyPwd() {
		AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
		// The check runs before the comparison, and count rises only on failure. The first two
		// wrong OK presses take count to 1 and then 2, so the third OK press shows the link,
		// provided a non-empty security question is stored.
		if (count >= 2 && !pref.getQuestion().equals("") && pref.getQuestion() != null) {
			aq.id(R.id.txtForgetPwd).visible();
		}

		if (pref.getPassword().equals(pwdField.getText().toString())) {
			startActivity(new Intent(getApplicationContext(), TabsActivity.class));
			finish();
		} else {
			count++;
			pwdField.setText("");
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_password_wrong), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

}
