/*
 * Builds, fills and optionally shows a simple message dialog with up to two buttons.
 * BrivezoDialog's setters store the message, button texts and listeners in fields and touch the
 * views only once they exist. onCreate inflates the layout and fillData copies those fields into
 * it, so the setters work both before and after the dialog is first shown. A button click runs its
 * listener and then dismisses the dialog, and the divider between the buttons is visible only
 * while both buttons are.
 */
package com.brivezo.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.saletv.R;

/**
 * Factory for BrivezoDialog. When the context is a finishing Activity, the dialog is still returned
 * but left empty and never shown. This keeps a window from opening on an activity that is going
 * away.
 */
public final class MovieDialog {

	/**
	 * Returns the dialog unshown; the caller must call show, which also creates its views.
	 */
	public static Dialog createDialog(Context context, CharSequence msg, 
			CharSequence positiveText, DialogInterface.OnClickListener clickPositive, 
			CharSequence negativeText, DialogInterface.OnClickListener clickNegative) {
		BrivezoDialog dialog = new BrivezoDialog(context);
		if(!(context instanceof Activity && ((Activity)context).isFinishing())) {
			dialog.setMessage(msg);
			dialog.setPositiveButton(positiveText, clickPositive);
			dialog.setNegativeButton(negativeText, clickNegative);
		}
		return dialog;
	}

	/**
	 * Same as createDialog but shows the dialog right away when the context allows it.
	 */
	public static BrivezoDialog showDialog(Context context, CharSequence msg, 
			CharSequence positiveText, DialogInterface.OnClickListener clickPositive, 
			CharSequence negativeText, DialogInterface.OnClickListener clickNegative) {
		BrivezoDialog dialog = new BrivezoDialog(context);
		if(!(context instanceof Activity && ((Activity)context).isFinishing())) {
			dialog.setMessage(msg);
			dialog.setPositiveButton(positiveText, clickPositive);
			dialog.setNegativeButton(negativeText, clickNegative);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Resource-id variant of showDialog; the ids go through BrivezoDialog's int setters.
	 */
	public static BrivezoDialog showDialog(Context context, int msgStringId, 
			int positiveStringId, DialogInterface.OnClickListener clickPositive,
			int negativeStringId, DialogInterface.OnClickListener clickNegative) {
		BrivezoDialog dialog = new BrivezoDialog(context);
		if(!(context instanceof Activity && ((Activity)context).isFinishing())) {
			dialog.setMessage(msgStringId);
			dialog.setPositiveButton(positiveStringId, clickPositive);
			dialog.setNegativeButton(negativeStringId, clickNegative);
			dialog.show();
		}
		return dialog;
	}

	public static class BrivezoDialog extends Dialog implements View.OnClickListener {

		/**
		 * Kept for inflating the layout and resolving string ids in the setters.
		 */
		private Context mContext;

		private TextView tvMessage;
		private Button btnPositive;
		private Button btnNegative;
		private View viewDivider;
		
		/**
		 * These fields outlive the views: setters called before onCreate only store them, and
		 * fillData applies them later.
		 */
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private int textSize;
		
		private DialogInterface.OnClickListener mClickPositiveListener;
		private DialogInterface.OnClickListener mClickNegativeListener;

		public BrivezoDialog(Context context) {
			super(context, R.style.Style_Dialog);
			mContext = context;
		}

		/**
		 * Dialog.show calls onCreate the first time it runs, so the views are built on first
		 * display.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_default, null);

			tvMessage = (TextView) view.findViewById(R.id.message);
			viewDivider = view.findViewById(com.brivezo.framework.R.id.view_divider);
			btnNegative = (Button) view.findViewById(R.id.btn_cancel);
			btnNegative.setOnClickListener(this);
			btnPositive = (Button) view.findViewById(R.id.btn_confirm);
			btnPositive.setOnClickListener(this);
			
			// Applies values set before creation; all views are found above, so none is null here.
			fillData();
			setContentView(view);
			WindowManager wManager = getWindow().getWindowManager();
			// The window is 60% of the display width, for example 648px on a 1080px display, and
			// as tall as its content.
			int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.6);
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

			getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
			setCanceledOnTouchOutside(false);	
		}
		
		private void fillData() {
			if (!TextUtils.isEmpty(message)) {
				tvMessage.setVisibility(View.VISIBLE);
				tvMessage.setText(message);
			} else {
				tvMessage.setVisibility(View.GONE);
			}
			if (textSize > 0) {
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			if (!TextUtils.isEmpty(positiveText)) {
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(positiveText);
			} else {
				btnPositive.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(negativeText)) {
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setText(negativeText);
			} else {
				btnNegative.setVisibility(View.GONE);
			}
			
			toggleDividerVisible();
		}
		
		/**
		 * The listener runs before dismissal and receives this dialog with BUTTON_POSITIVE or
		 * BUTTON_NEGATIVE; isShowing skips the dismiss if the listener already closed the dialog.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_confirm: {
				if(mClickPositiveListener != null) 
					mClickPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
				if(isShowing())
					dismiss();
				break;
			}
			case R.id.btn_cancel: {
				if(mClickNegativeListener != null) 
					mClickNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
				if(isShowing())
					dismiss();
				break;
			}
			default:
				break;
			}
		}
		
		/**
		 * Resolves the text now, so fillData can reuse it if the views are created later.
		 */
		public Dialog setMessage(int msgStringId) {
			this.message = mContext.getText(msgStringId);
			if (tvMessage != null) {
				tvMessage.setVisibility(View.VISIBLE);
				tvMessage.setText(msgStringId);
			}
			return this;
		}
		
		public Dialog setMessage(CharSequence message) {
			this.message = message;
			if (tvMessage != null) {
				tvMessage.setVisibility(View.VISIBLE);
				tvMessage.setText(message);
			}
			return this;
		}
		
	
		/**
		 * An id of 0 or less gives an empty title, which hides the button; for example, pass 0 for
		 * a one-button dialog.
		 */
		public Dialog setPositiveButton(int positiveStringId, 
				DialogInterface.OnClickListener clickPositive) {
			CharSequence title = "";
			if (positiveStringId > 0)
				title = mContext.getText(positiveStringId);
			return setPositiveButton(title, clickPositive);
		}

		/**
		 * Empty or null text hides the button, but the listener is still stored.
		 */
		public Dialog setPositiveButton(CharSequence positiveText, 
				DialogInterface.OnClickListener clickPositive) {
			this.positiveText = positiveText;
			this.mClickPositiveListener = clickPositive;
			if (btnPositive != null) {
				if (!TextUtils.isEmpty(positiveText)) {
					btnPositive.setVisibility(View.VISIBLE);
					btnPositive.setText(positiveText);
				} else {
					btnPositive.setVisibility(View.GONE);
				}
			}
			toggleDividerVisible();
			return this;
		}

		public Dialog setNegativeButton(int negativeStringId,
				DialogInterface.OnClickListener clickNegative) {
			CharSequence title = "";
			if (negativeStringId > 0)
				title = mContext.getText(negativeStringId);
			return setNegativeButton(title, clickNegative);
		}

		public Dialog setNegativeButton(CharSequence negativeText, 
				DialogInterface.OnClickListener clickNegative) {
			this.negativeText = negativeText;
			this.mClickNegativeListener = clickNegative;
			if (btnNegative != null) {
				if (!TextUtils.isEmpty(negativeText)) {
					btnNegative.setVisibility(View.VISIBLE);
					btnNegative.setText(negativeText);
				} else {
					btnNegative.setVisibility(View.GONE);
				}
			}
			toggleDividerVisible();
			return this;
		}
		
		@Override
		public void show() {
			// super.show must come first, since it triggers onCreate, which assigns btnPositive on
			// the first showing.
			super.show();
			btnPositive.requestFocus();
		}
		
		/**
		 * Does nothing until onCreate has found all three views; fillData calls it again then.
		 */
		private void toggleDividerVisible() {
			if(btnPositive == null || btnNegative == null || viewDivider == null)
				return;
			boolean positiveVisible = btnPositive.getVisibility() == View.VISIBLE;
			boolean negativeVisible = btnNegative.getVisibility() == View.VISIBLE;
			if(positiveVisible && negativeVisible)
				viewDivider.setVisibility(View.VISIBLE);
			else
				viewDivider.setVisibility(View.GONE);
		}

	}

}
