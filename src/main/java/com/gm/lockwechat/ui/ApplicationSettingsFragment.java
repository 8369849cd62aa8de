/*
 * Builds the lock settings screen by loading stored values from AppLockerPreference, DisplayPrefs
 * and SecurityPrefs into checkboxes and radio buttons. Each control is bound through AQuery to a
 * public handler named by a string, and that handler writes the user's choice back to the same
 * store. While building the screen it also matches the running services to the stored service
 * flag. The pattern and number radio buttons switch the lock type and open setup screens when no
 * pattern or password is stored yet. When the fragment becomes visible and no security question is
 * stored, it can offer once to set one.
 */
package com.gm.lockwechat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.settings.Constants;
import com.gm.lockwechat.ui.lockpattern.LockPatternChangePwdActivity;
import com.gm.lockwechat.ui.lockpattern.prefs.DisplayPrefs;
import com.gm.lockwechat.ui.lockpattern.prefs.SecurityPrefs;
import com.gm.lockwechat.util.DetectorService;
import com.gm.lockwechat.util.ScreenStateChangeListner;
import com.gm.lockwechat.util.Util;

public class ApplicationSettingsFragment extends Fragment {
	private AQuery aq;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings, container,
				false);
		aq = new AQuery(getActivity()).recycle(rootView);
		// Every handler named in a clicked call must remain a public method taking a View, or
		// AQuery cannot find it.
		aq.id(R.id.editPwd).clicked(this, "change_pwd");
		aq.id(R.id.relock_policy).clicked(this, "relock_policy");

		// The change-pattern and visibility rows are made visible only once a pattern is stored;
		// otherwise they keep whatever the layout gives them.
		if(SecurityPrefs.getPattern(getActivity())!=null) {

			aq.id(R.id.layout_change_pattern).clicked(this,
					"changePattern").visible();
			aq.id(R.id.layout_make_pattern_visible).visible();

		}
		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		// With a stored question, the first question row is relabelled as a change action and the
		// second row is hidden.
		if (!instance.getQuestion().equals("")&& instance.getQuestion()!=null) {
			aq.id(R.id.security_question2).invisible();
			aq.id(R.id.security_question1)
					.text(R.string.change_security_question);
		}

		boolean patternLockEnable=instance.isPatternLockEnable();
		CheckBox chkPattern_visible=aq
				.id(R.id.chk_pattern_visible)
				.clicked(this, "change_pattern_visiblity").getCheckBox();
		// The checkbox means "pattern visible", so it shows the inverse of stealth mode.
		chkPattern_visible.setChecked(!DisplayPrefs.isStealthMode(getActivity()));
		aq.id(R.id.rb_pattern).clicked(this, "radio_btnPattern")
				.checked(patternLockEnable);
		aq.id(R.id.rb_number).clicked(this, "radio_btnNumber")
				.checked(!patternLockEnable);

		CheckBox addToDeviceAdmin = aq
				.id(R.id.chk_ad_to_deviceadmin).clicked(this, "addToDeviceAdmin")
				.getCheckBox();

		addToDeviceAdmin.setChecked(instance.isAddedInDeviceAdmin());
		boolean isEnable=instance.isServiceEnabled();
		// If the service is enabled but not running, both services are started. If it is disabled
		// but running, only DetectorService is stopped.
		if(isEnable) {
			boolean myServiceRunning=Util.isMyServiceRunning(getActivity());
			if(!myServiceRunning){
				startService();
			}
		} else {
			boolean myServiceRunning=Util.isMyServiceRunning(getActivity());
			if(myServiceRunning) {
				stopService();
			}
		}

		aq.id(R.id.setQuestion).clicked(this, "setQuestion");
		CheckBox chkAutoStart=aq.id(R.id.chk_auto_start).clicked(this, "setAutoStart")
				.getCheckBox();
		chkAutoStart.setChecked(instance.isAutoStart());
		CheckBox chk_service_on_off=aq.id(R.id.chk_service_on_off).clicked(this, "serviceOnOff").getCheckBox();
		chk_service_on_off.setChecked(isEnable);
		CheckBox chk_show_icon=aq.id(R.id.chk_show_icon).clicked(this, "show_notification_bar")
				.getCheckBox();
		chk_show_icon.setChecked(instance.isShowIconInStatusBar());
		LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.adViewLayout);
		Util.showAd(layout, getActivity());
		return rootView;
	}

	public void change_pattern_visiblity(View view) {
		CheckBox chkPattern_visible=aq
				.id(R.id.chk_pattern_visible)
				.getCheckBox();
		// CheckBox flips its state before the click handler runs, so isChecked already holds the
		// new choice here.
		DisplayPrefs.setStealthMode(getActivity(), !chkPattern_visible.isChecked());
	}

	/**
	 * Counts how many times this fragment instance has become visible. The question prompt can
	 * only appear while it is still 0.
	 */
	int count;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			AppLockerPreference instance = AppLockerPreference.getInstance(getActivity());
			String question = instance.getQuestion();
			if (question == null || question.equals("")) {
				// For example, on the very first run isFirstTime is true, so no prompt appears and
				// the flag is then cleared. A later fragment instance with count 0 and still no
				// question does show the prompt.
				if (!instance.isFirstTime()&&count==0)
					askForSetQuestion();

				instance.setNotFirstTime();

			}
			count++;
		}
	}
	private void askForSetQuestion(){
		// Yes opens the question setup screen and No only closes the dialog. Both buttons dismiss
		// it.
		NoticeDialogClass dialogClass=new NoticeDialogClass(getActivity()){
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.btn_yes) {
					ApplicationSettingsFragment.this.startActivity(new Intent(ApplicationSettingsFragment.this.getActivity(), Set_Security_Question.class));
					dismiss();
				} else if(v.getId()==R.id.btn_no) {
					dismiss();
				}
			}
		};

		dialogClass.show();
	}


	public void setQuestion(View view) {
		startActivity(new Intent(getActivity(), Set_Security_Question.class));
	}

	public void addToDeviceAdmin(View view) {
		CheckBox chk_AddToDeviceAdmin=aq.id(R.id.chk_ad_to_deviceadmin).getCheckBox();
		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		instance.setToDeviceAdmin(chk_AddToDeviceAdmin.isChecked());

	}

	public void show_notification_bar(View view) {
		CheckBox checkBox=aq.id(R.id.chk_show_icon).getCheckBox();

		boolean checked=checkBox.isChecked();
		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		instance.showIconInStatusbar(checked);
		// The services are restarted only when the service is enabled. stopService stops
		// DetectorService alone, while startService starts both services.
		if(instance.isServiceEnabled()) {
			stopService();
			startService();
		}
	}

	public void serviceOnOff(View view) {
		CheckBox checkBox=aq.id(R.id.chk_service_on_off).getCheckBox();
		boolean isAppEnable=checkBox.isChecked();
		AppLockerPreference.getInstance(getActivity()).saveServiceEnabled(isAppEnable);
		if(isAppEnable) {
			startService();
		} else {
			stopService();
		}
	}

	public void setAutoStart(View view) {
		CheckBox checkBox=aq.id(R.id.chk_auto_start).getCheckBox();
		boolean value=checkBox.isChecked();
		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		instance.setAutoStartAfterReboot(value);
	}

	private void stopService() {
		getActivity().stopService(
				new Intent(getActivity(), DetectorService.class));
	}


	public void radio_btnNumber(View view) {
		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		// The pattern flag is cleared before the password check. With no stored password, the user
		// is sent to SetPassword to create one.
		instance.setPatternLockEnable(false);
		if (instance.getPassword().equals("")
				|| instance.getPassword() == null) {

			startActivity(new Intent(getActivity(), SetPassword.class));

		} else {
			Toast toast = Toast.makeText(getActivity(),
					"Number Lock Enabled", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}


	public void radio_btnPattern(View view) {

		AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
        char[] pattern=SecurityPrefs.getPattern(getActivity());
		// With no stored pattern, pattern creation is launched and the pattern flag is left as it
		// was. The flag is set to true only when a pattern already exists.
		if (pattern==null) {

			setPatternLock();

		} else {
			instance.setPatternLockEnable(true);
			Toast toast = Toast.makeText(getActivity(),
					"Pattern Lock Enabled", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}


	private void setPatternLock() {
		Intent intent = new Intent(
				LockPatternChangePwdActivity.ACTION_CREATE_PATTERN, null,
				getActivity(), LockPatternChangePwdActivity.class);
		// The request is started from the hosting activity, so the result goes to that activity's
		// onActivityResult rather than to this fragment's.
		getActivity().startActivityForResult(intent, Constants.REQ_CREATE_PATTERN);

		// Only rebinds the change-pattern row's click. Its visibility is not changed here.
		aq.id(R.id.layout_change_pattern).clicked(this,
				"changePattern");
	}


	public void changePattern(View view) {
		Intent intent = new Intent(
				LockPatternChangePwdActivity.ACTION_CREATE_PATTERN, null,
				getActivity(), LockPatternChangePwdActivity.class);
		// This uses the same create action as setPatternLock, and this extra marks the launch as a
		// change of an existing pattern.
		intent.putExtra(Constants.FOR_CHANGE_PWD, true);
		getActivity().startActivityForResult(intent, Constants.REQ_CREATE_PATTERN);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Starts ScreenStateChangeListner and DetectorService, in that order.
	 */
	private void startService() {
		getActivity().startService(
				new Intent(getActivity(), ScreenStateChangeListner.class));
		getActivity().startService(new Intent(getActivity(), DetectorService.class));
	}

	public void relock_policy(View view) {
		AlertDialog.Builder b=new AlertDialog.Builder(getActivity());
		b.setTitle("Relock Policy");
		final AppLockerPreference instance=AppLockerPreference.getInstance(getActivity());
		// The stored index is preselected. Tapping an entry saves its position and closes the
		// dialog, while Cancel leaves the stored index unchanged.
		b.setSingleChoiceItems(R.array.relock_policy_array, instance.getRelockIndex(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				instance.setRelockIndex(pos);
				dialog.dismiss();
			}
		});
		b.setNegativeButton("Cancel", null);
		b.create().show();
	}

	public void change_pwd(View view) {
		startActivity(new Intent(getActivity(), ChangePassword.class));
	}
}
