/*
 * Hosts a two-page ViewPager, with the application list on page 0 and the settings on page 1. It
 * also turns pattern lock on when a newly created pattern comes back from the settings.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gm.lockwechat.R;
import com.gm.lockwechat.settings.AppLockerPreference;
import com.gm.lockwechat.settings.Constants;

/**
 * The main screen: the application list and the settings as two pages.
 */
public class TabsActivity extends FragmentActivity implements Constants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// getItem runs only when the fragment manager holds no fragment for that position yet, so
		// each page is built once per activity.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new ApplicationListFragment() : new ApplicationSettingsFragment();
			}
		});
	}

	/**
	 * A pattern created from the settings' Pattern choice becomes the active lock; a changed one
	 * leaves the lock type as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes are checked first, so data is read only after RESULT_OK,
		// when LockPatternUiActivity always supplies an intent. With back, data may be null.
		if (requestCode == REQ_CREATE_PATTERN && resultCode == Activity.RESULT_OK
				&& !data.getBooleanExtra(FOR_CHANGE_PWD, false)) {
			AppLockerPreference.getInstance(this).setPatternLockEnable(true);
		}
	}
}
