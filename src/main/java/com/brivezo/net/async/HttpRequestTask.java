/*
 * Holds the token, request and listener for subclasses. onPostExecute forwards each result with
 * the constructor's token, so one listener can match results to several tasks.
 */
package com.brivezo.net.async;

import com.brivezo.net.HttpResult;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.IRequest;

/**
 * 网络请求任务：子类在doInBackground中（工作线程）执行请求，结果在主线程交给监听器，任务已取消时不回调。
 */
public abstract class HttpRequestTask extends RequestTask<Void, HttpResult> {
	private final int mToken;
	protected IRequest mRequest;
	protected IOnRespondListener mOnRespondListener;

	public HttpRequestTask(int token, IRequest request) {
		// This form leaves the listener null, so no result is delivered.
		this(token, request, null);
	}

	public HttpRequestTask(int token, IRequest request, IOnRespondListener l) {
		mToken = token;
		mRequest = request;
		mOnRespondListener = l;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (mOnRespondListener != null) {
			mOnRespondListener.updateResult(mToken, result);
		}
	}
}
