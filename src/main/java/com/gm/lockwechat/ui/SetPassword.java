/*
 * First step of passcode setup: digit buttons append to a text view, Cancel clears it, and OK
 * either rejects an empty entry with a toast or hands the entry to ConfirmPasscode in the APP_PWD
 * extra. Nothing is stored here; saving is left to the confirmation screen.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.util.Util;

/**
 * Implementing Constants gives unqualified access to APP_PWD, the extra key that ConfirmPasscode
 * reads.
 */
public class SetPassword extends Activity implements Constants {

    private TextView pwdField;

    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        aq = new AQuery(this);

        // AQuery calls these handlers by name through reflection, so the public method names must
        // match the strings.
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
        LinearLayout layout = (LinearLayout) findViewById(R.id.adViewLayout);
        Util.showAd(layout, this);
    }

    public void press0(View v) {
        pwdField.append("0");
    }

    public void press1(View v) {
        pwdField.append("1");
    }

    public void press2(View v) {
        pwdField.append("2");
    }

    public void press3(View v) {
        pwdField.append("3");
    }

    public void press4(View v) {
        pwdField.append("4");
    }

    public void press5(View v) {
        pwdField.append("5");
    }

    public void press6(View v) {
        pwdField.append("6");
    }

    public void press7(View v) {
        pwdField.append("7");
    }

    public void press8(View v) {
        pwdField.append("8");
    }

    public void press9(View v) {
        pwdField.append("9");
    }

    public void pressOK(View v) {
        verifyPwd();
    }

    public void press_cancel(View v) {
        pwdField.setText("");
    }

    private void verifyPwd() {
        // Only emptiness is checked, so a single digit such as 7 is accepted as a passcode.
        if (pwdField.getText().length() == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.set_password_empty, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), ConfirmPasscode.class);
            // The entry travels as a string, so the leading zeros in 0042 are kept.
            intent.putExtra(APP_PWD, pwdField.getText().toString());
            startActivity(intent);
            // Finishing keeps this screen off the back stack, so Back from ConfirmPasscode does
            // not return here.
            finish();
        }
    }
}
