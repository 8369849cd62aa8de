/*
 * Inflates the application list screen, sets its toggle from the stored WeChat lock flag, and
 * shows an ad in the layout's ad container. Each click on the toggle inverts that stored flag.
 */
package com.gm.lockwechat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.util.Util;

public class ApplicationListFragment extends Fragment {
	private AQuery aq;
	private AppLockerPreference instance;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.application_list, container,
				false);
		instance=AppLockerPreference.getInstance(getActivity());
		aq = new AQuery(getActivity()).recycle(rootView);
		// AQuery binds the click to a method by its name, so wechat_app_enable_disable must stay
		// public and keep exactly this name.
		ToggleButton btnEnable_disable=(ToggleButton) aq.id(R.id.btnEnable_disable).clicked(this,"wechat_app_enable_disable").getView();
		if(instance.islockwechatApp_enable()) {
			btnEnable_disable.setChecked(true);
		} else
			btnEnable_disable.setChecked(false);
		LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.adViewLayout);
		Util.showAd(layout, getActivity());
		return rootView;
	}

	public void wechat_app_enable_disable(View view) {
		boolean isEnable=instance.islockwechatApp_enable();
		// Inverts the stored value rather than reading the button's checked state, so the result
		// comes from the preference and not from the widget.
		instance.setWeChatAppEnable(!isEnable);
	}
}
