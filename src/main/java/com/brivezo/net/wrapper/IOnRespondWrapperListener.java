package com.brivezo.net.wrapper;

import android.content.Intent;

/**
 * 针对上级应用的回调函数。
 * 
 * @param <T>
 */
public interface IOnRespondWrapperListener<T> {

	void onSuccess(T responseData);

	/**
	 * Pages may show respondDesc to the user directly.
	 */
	void onError(int statusCode, String respondDesc);

	/**
	 * 凭证过期回调
	 * 
	 * @param intent
	 *           需要启动的activity
	 */
	void onLoginExpired(Intent intent);
}
