/*
 * Dialog styled with Style_ProgressDialog that inflates its layout in the constructor and keeps
 * the message TextView, so both setMessage overloads work as soon as the dialog exists.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * Progress dialog: a spinner and a message.
 */
public class BrivezoProgressDialog extends Dialog {
	private TextView mMessageView;

	public BrivezoProgressDialog(Context context) {
		super(context, R.style.Style_ProgressDialog);
		setContentView(R.layout.lib_core_progress_dialog_default);
		// Looked up once; both setMessage overloads write here.
		mMessageView = (TextView) findViewById(R.id.message);
	}

	public void setMessage(int resId) {
		mMessageView.setText(resId);
	}

	/**
	 * Null shows the default loading text.
	 */
	public void setMessage(String msg) {
		if (msg == null) {
			setMessage(R.string.msg_loading_default);
		} else {
			mMessageView.setText(msg);
		}
	}
}
