/*
 * The token lets one listener tell apart the results of several requests.
 */
package com.brivezo.net;

/**
 * 请求结果的回调，在主线程中调用。
 */
public interface IOnRespondListener {
	void updateResult(int token, HttpResult result);
}
