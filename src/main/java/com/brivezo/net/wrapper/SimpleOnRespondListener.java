/*
 * No-op implementation of every callback, so a caller overrides only the ones it needs.
 */
package com.brivezo.net.wrapper;

import android.content.Intent;

public class SimpleOnRespondListener<T> implements IOnRespondWrapperListener<T> {

	@Override
	public void onSuccess(T responseData) {
	}

	@Override
	public void onError(int statusCode, String respondDesc) {
	}

	@Override
	@Deprecated
	public void onLoginExpired(Intent intent) {
	}

}
