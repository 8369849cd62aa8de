/*
 * Runs a three-step password change on one numeric keypad screen: the user types the current
 * password, then a new one, then the new one again. Digit buttons append to a single text view,
 * Cancel clears it, and OK calls verifyPwd. verifyPwd works out the current step from which of
 * oldPwd and newPwd are still null or empty. Each accepted step clears the field and swaps the
 * prompt text, while a wrong old password or a mismatched confirmation only clears the field and
 * stays on that step. The new password is written to AppLockerPreference, and the activity
 * finishes, only after the confirmation matches.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.util.Util;

public class ChangePassword extends Activity {

    private AQuery aq;
    /**
     * One text view holds the entry for every step; verifyPwd reads it and clears it between
     * steps.
     */
    private TextView pwdOldField;
    /**
     * oldPwd and newPwd act as step markers as well as values; confirmPwd is never assigned, so
     * once both others are set every OK press lands in the confirmation branch.
     */
    private String oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        aq = new AQuery(this);

        // AQuery binds each button to a public method by name through reflection, so renaming any
        // pressN, pressOK or press_cancel method breaks its button without a compile error.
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
        pwdOldField = aq.id(R.id.txtPassword).getTextView();
        // The prompt starts at the old-password step, which matches oldPwd being null on a fresh
        // instance.
        aq.id(R.id.txtSetPass).text(R.string.please_enter_old_pwd);
        LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLayout);
        Util.showAd(layout, this);
    }

    /**
     * Digit handlers only append; there is no length limit and nothing is checked until OK is
     * pressed.
     */
    public void press0(View v) {
        pwdOldField.append("0");
    }

    public void press1(View v) {
        pwdOldField.append("1");
    }

    public void press2(View v) {
        pwdOldField.append("2");
    }

    public void press3(View v) {
        pwdOldField.append("3");
    }

    public void press4(View v) {
        pwdOldField.append("4");
    }

    public void press5(View v) {
        pwdOldField.append("5");
    }

    public void press6(View v) {
        pwdOldField.append("6");
    }

    public void press7(View v) {
        pwdOldField.append("7");
    }

    public void press8(View v) {
        pwdOldField.append("8");
    }

    public void press9(View v) {
        pwdOldField.append("9");
    }

    public void pressOK(View v) {
        verifyPwd();
    }

    public void press_cancel(View v) {
        // Clears only the current entry; steps already accepted stay accepted because oldPwd and
        // newPwd are untouched.
        pwdOldField.setText("");
    }

    /**
     * Example with stored password 1234: OK on 1234 sets oldPwd and asks for the new one, OK on
     * 5678 sets newPwd and asks for confirmation, OK on 5679 shows change_password_error and
     * clears the field while keeping newPwd, and OK on 5678 saves it and finishes. An empty field
     * at any step only shows a toast.
     */
    private void verifyPwd() {
        AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
        if (oldPwd == null || oldPwd.equals("")) {
            if (pwdOldField.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_empty),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else if (!(pwdOldField.getText().toString().equals(pref.getPassword()))) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.old_password_not_match), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                pwdOldField.setText("");

            } else {
                // Clearing the field here keeps the accepted old password out of the next step's
                // entry.
                oldPwd = pwdOldField.getText().toString();
                pwdOldField.setText("");
                aq.id(R.id.txtSetPass).text(R.string.please_enter_new_pwd);
            }

        } else if (newPwd == null || newPwd.equals("")) {
            if (pwdOldField.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.new_password_empty), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                newPwd = pwdOldField.getText().toString();
                pwdOldField.setText("");
                aq.id(R.id.txtSetPass).text(R.string.please_enter_conform_pwd);
            }

        } else if (confirmPwd == null || confirmPwd.equals("")) {

            if (pwdOldField.getText().toString().equals("")) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.confirm_password_empty), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                if (!(newPwd.equals(pwdOldField.getText().toString()))) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.change_password_error), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    pwdOldField.setText("");
                } else {
                    pref.savePassword(newPwd);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.password_change_success), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    finish();
                }
            }
        }
    }
}
