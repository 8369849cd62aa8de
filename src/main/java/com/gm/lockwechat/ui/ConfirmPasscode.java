/*
 * Compares a second keypad entry with the passcode received at launch. On an exact match it stores
 * the passcode, opens TabsActivity, starts the ScreenStateChangeListner and DetectorService
 * services and closes itself. Digit buttons append to one text view and OK triggers the
 * comparison. A mismatch shakes the layout and shows a toast but leaves the typed digits in place
 * until Cancel clears them.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.ScreenStateChangeListner;
import com.gm.lockwechat.util.Util;

/**
 * Second step of first-time setup: the user retypes the passcode that SetPassword passes in the
 * APP_PWD extra, and it is stored only if both entries match.
 */
public class ConfirmPasscode extends Activity {

    private TextView pwdField;
    private String prev_Pwd;
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Read once at creation; verifyPwd calls equals on it directly, so the activity must be
        // started with the APP_PWD extra.
        prev_Pwd = getIntent().getStringExtra(Constants.APP_PWD);
        aq = new AQuery(this);

        aq.id(R.id.txtSetPass).text(R.string.set_password_confirm);
        // Buttons are bound by method name through AQuery reflection, so these public handler
        // names must stay exactly as written in the strings.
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
        // The match is exact string equality, so 0123 and 123 differ, and an empty entry matches
        // only an empty previous passcode.
        if (prev_Pwd.equals(pwdField.getText().toString())) {

            AppLockerPreference pref = AppLockerPreference.getInstance(getApplicationContext());
            // Saved first, so the password is already stored before TabsActivity opens and before
            // the services are started.
            pref.savePassword(prev_Pwd);

            startActivity(new Intent(getApplicationContext(), TabsActivity.class));
            startService();
            // Finishing removes this screen from the back stack, so Back from TabsActivity does
            // not return to the confirmation keypad.
            finish();
        } else {
            // On a mismatch the field is not cleared, so the user must press Cancel before
            // retyping.
            View view = aq.id(R.id.main_layout).getView();
            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            view.setAnimation(shake);

            Toast toast = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.set_password_confirm_error), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();

        }
    }

    /**
     * Starts both background services and records in AppLockerPreference that the service is
     * enabled; this no-argument method only overloads the framework one, so the inner calls reach
     * startService(Intent).
     */
    private void startService() {
        startService(new Intent(this, ScreenStateChangeListner.class));
        startService(new Intent(this, DetectorService.class));
        AppLockerPreference.getInstance(this).saveServiceEnabled(true);
    }

}
