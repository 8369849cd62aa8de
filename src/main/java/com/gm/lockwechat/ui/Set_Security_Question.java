/*
 * Form that stores a recovery question and answer in AppLockerPreference. Both fields are trimmed
 * and each must be non-empty, or a toast asks for it. On success both are saved, a toast confirms
 * and the activity finishes.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.util.Util;

public class Set_Security_Question extends Activity {

	private EditText edtQuestion, edtAnswer;

	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		aq = new AQuery(this);

		edtQuestion = aq.id(R.id.edtQuestion).getEditText();
		edtAnswer = aq.id(R.id.edtAnswer).getEditText();
		// The OK button is bound by method name through AQuery, so btnClick must stay public and
		// take a View parameter.
		aq.id(R.id.btnOk).clicked(this, "btnClick");
		LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLayout);
		Util.showAd(layout, this);
	}

	public void btnClick(View v) {

		// Trimming makes input of only spaces count as empty, and the stored text has no
		// surrounding whitespace.
		String question = edtQuestion.getText().toString().trim();
		String answer = edtAnswer.getText().toString().trim();

		if (question.equals("") || question == null) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.enter_question, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		} else if (answer.equals("") || answer == null) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.enter_answer, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		} else {
			// The question is the value that LocalAskPassword and StartActivity test for emptiness
			// before offering recovery.
			AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
			pref.setAnswer(answer);
			pref.setQuestion(question);

			Toast toast = Toast.makeText(getApplicationContext(), R.string.question_set_success, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
			finish();
		}
	}
}
