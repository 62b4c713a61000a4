/*
 * Validates form fields: each method checks one input, shows a short toast naming the first rule
 * broken and returns whether the input passed. isPhoneLegal also writes the trimmed text back into
 * the view.
 */
package com.brivezo.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.Rules;

/** 表单验证类 */
public final class VerifyUtil {
	/** 文本框输入内容是否合法 */
	public static boolean isInputLegal(Context context,EditText edt){
		boolean legal = true;
		if (edt.length()==0) {
			ToastUtil.showShort(context, R.string.msg_illegal_empty_default);
			legal = false;
		}
		return legal;
	}
	
	public static boolean isPhoneLegal(Context context,TextView tv){
		boolean legal = false;
		String phone = tv.getText().toString();
		// Trimming is written back into the field, so later reads see the cleaned number, and
		// whitespace-only input counts as empty.
		tv.setText(phone.trim());
		if (tv.length() == 0) {
			ToastUtil.showShort(context, R.string.msg_illegal_empty_phone_number);
		} else if (tv.length() != Rules.PHONE_NUMBER_LENGTH) {
			ToastUtil.showShort(context, R.string.msg_illegal_length_phone_number);
		} else {
			legal = true;
		}
		return legal;
	}
	
	public static boolean isPasswordLegal(Context context,TextView tv){
		boolean legal = false;
		// Password text is not trimmed, so spaces count toward the minimum length; there is no
		// upper limit.
		if (tv.length() == 0) {
			ToastUtil.showShort(context,  R.string.msg_illegal_empty_password);
		}else if (tv.length() < Rules.PASSWORD_MIN_LENGTH) {
			ToastUtil.showShort( context, R.string.msg_illegal_length_password);
		}else {
			legal = true;
		}
		return legal;
	}
	public static boolean isValidcodeLegal(Context context,TextView tv){
		boolean legal = true;
		// The code is only checked for being non-empty, not for length or content.
		if (tv.length() == 0) {
			ToastUtil.showShort(context, R.string.msg_illegal_empty_validcode);
		    legal = false;
		}
		return legal;
	}
}
