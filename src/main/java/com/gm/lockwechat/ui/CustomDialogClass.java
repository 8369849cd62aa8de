/*
 * Shows a dialog with no title, one message and Yes and No buttons. Both buttons go to the same
 * onClick(View) of the subclass, which tells them apart by view id.
 */
package com.gm.lockwechat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gm.lockwechat.R;

/**
 * Asks whether to answer the security question after too many wrong patterns. The Yes and No
 * buttons reach onClick(View), which the caller writes.
 */
public abstract class CustomDialogClass extends Dialog implements View.OnClickListener {

	/**
	 * A string resource id, shown through setText(int).
	 */
	private final int message;

	public CustomDialogClass(Activity activity) {
		this(activity, R.string.ask_security_answer);
	}

	protected CustomDialogClass(Activity activity, int message) {
		super(activity);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window rejects feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.txt_message)).setText(message);
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
	}
}
