/*
 * Reuses the Yes/No dialog with the notice_set_question message in place of the default one.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;

import com.gm.lockwechat.R;

/**
 * Suggests setting a security question; the caller writes onClick(View) for Yes and No.
 */
public abstract class NoticeDialogClass extends CustomDialogClass {

	public NoticeDialogClass(Activity activity) {
		super(activity, R.string.notice_set_question);
	}
}
