/*
 * Shows a numeric keypad that unlocks a blocked app. Each digit press appends to the field and
 * compares it with the stored password at once, so a correct code unlocks without pressing OK. On
 * a match it sends ACTION_APPLICATION_PASSED within this package with the blocked package name,
 * then finishes. OK shows an error on a wrong code and, after repeated failures, the
 * forgot-password link. Back goes to the home screen instead.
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
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.util.Util;
import com.google.android.gcm.GCMRegistrar;

public class AskPassword extends Activity implements Constants {
	private AQuery aq;
	private TextView pwdField;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_number);
		aq = new AQuery(this);
		// Each button is bound by method name through AQuery, so the press handlers must stay
		// public with these exact names.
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

		TextView text = aq.id(R.id.txtForgetPwd).clicked(this, "forgotPwd")
				.getTextView();
		SpannableString spanString = new SpannableString(
				getString(R.string.forgot_pwd));
		// All three spans cover the whole text, making it underlined, bold and italic.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);

		text.setText(spanString);

		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLayout);
		Util.showAd(layout, this);

		// GCM registration runs only when the app has not yet reported to the server and no
		// registration id is stored.
		if (!Settings.isAlreadySendToServer(getApplicationContext())
				&& GCMRegistrar.getRegistrationId(getApplicationContext())
				.equals("")) {
			GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
		}
	}


	public void forgotPwd(View view) {
		startActivity(new Intent(getApplicationContext(),
				Ask_Security_Answer.class));
	}

	public void press0(View view) {
		pwdField.append("0");
		checkPwd();
	}

	public void press1(View view) {
		pwdField.append("1");
		checkPwd();
	}

	public void press2(View view) {
		pwdField.append("2");
		checkPwd();
	}

	public void press3(View view) {
		pwdField.append("3");
		checkPwd();
	}

	public void press4(View view) {
		pwdField.append("4");
		checkPwd();
	}

	public void press5(View view) {
		pwdField.append("5");
		checkPwd();
	}

	public void press6(View view) {
		pwdField.append("6");
		checkPwd();
	}

	public void press7(View view) {
		pwdField.append("7");
		checkPwd();
	}

	public void press8(View view) {
		pwdField.append("8");
		checkPwd();
	}

	public void press9(View view) {
		pwdField.append("9");
		checkPwd();
	}

	public void pressOK(View view) {
		verifyPwd();
	}

	public void press_cancel(View view) {
		pwdField.setText("");
	}

	private void checkPwd() {
		AppLockerPreference instance = AppLockerPreference
				.getInstance(getApplicationContext());
		// On a mismatch nothing happens here, so the typed digits stay in the field for further
		// input.
		if (instance.getPassword().equals(pwdField.getText().toString())) {
			// Limited to this package by setPackage. It carries the locked package name from the
			// launching intent's BlockedPackageName extra.
			sendBroadcast(new Intent()
					.setAction(ACTION_APPLICATION_PASSED)
					.setPackage(getPackageName())
					.putExtra(
							EXTRA_PACKAGE_NAME,
							getIntent().getStringExtra(BlockedPackageName)));
			finish();
		}
	}

	private void verifyPwd() {
		AppLockerPreference instance = AppLockerPreference
				.getInstance(getApplicationContext());
		// count is checked before it is incremented. Wrong OK presses leave it at 1 and then 2, so
		// the link appears at the start of the third OK press if a question is stored, even if
		// that attempt is correct.
		if (count >= 2
				&& !instance.getQuestion().equals("")
				&& instance.getQuestion() != null)
			aq.id(R.id.txtForgetPwd).visible();
		if (instance.getPassword().equals(pwdField.getText().toString())) {
			sendBroadcast(new Intent()
					.setAction(ACTION_APPLICATION_PASSED)
					.setPackage(getPackageName())
					.putExtra(
							EXTRA_PACKAGE_NAME,
							getIntent().getStringExtra(BlockedPackageName)));
			finish();
		} else {
			count++;
			// A wrong code clears the field, so the next attempt starts from empty.
			pwdField.setText("");
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.enter_password_wrong),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Sends the user to the launcher rather than back to the locked app, then closes this
		// screen.
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

}
