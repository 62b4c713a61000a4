/*
 * Builds a new HttpResult for each outcome of a request, setting a status code, a data string, or
 * both. Status values used here are -202 for offline, -203 for general failure, -205 for timeout
 * and -206 for response processing or illegal data; makeResult and makeEmptyResult leave the
 * status unset.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.framework.R;
import com.brivezo.util.TextUtil;

/**
 * Create all kinds of HttpResult. 
 */
public class HttpResultFactory {
	/**
	 * Create a default exception HttpResult. 
	 * @return 默认异常结果，状态码 -203
	 */
	public static HttpResult makeDefaultExceptionResult() {
		HttpResult result = new HttpResult();
		result.setStatus(-203);
		return result;
	}

	/**
	 * 生成一个请求超时结果。
	 * @return 状态码 -205
	 */
	public static HttpResult makeTimeoutResult() {
		HttpResult result = new HttpResult();
		result.setStatus(-205);
		return result;
	}
	
	public static HttpResult makeEmptyResult() {
		HttpResult result = new HttpResult();
		// Data is an empty string rather than left unset.
		result.setData("");
		return result;
	}
	
	public static HttpResult makeResult(String data) {
		HttpResult result = new HttpResult();
		result.setData(data);
		return result;
	}
	
	/**
	 * 网络不可用异常。
	 * @return 状态码 -202
	 */
	public static HttpResult makeNetworkUnableResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(-202);
		result.setMessage(TextUtil.getString(context, R.string.msg_network_disabled));
		return result;
	}
	
	/**
	 * 网络不可用时的替代数据，因为当前手机网络不可用，使用旧的缓存。
	 * @param data
	 * @return 状态码 -202
	 */
	public static HttpResult makeDisabledNetCacheResult(String data) {
		HttpResult result = new HttpResult();
		// Shares -202 with makeNetworkUnableResult; this one carries the cached body as data and
		// no message, which is how the two differ.
		result.setStatus(-202);
		result.setData(data);
		return result;
	}
	
	/**
	 * 对响应进行处理的过程中，出现异常，这里生成一个结果返回
	 * @return 状态码 -206
	 */
	public static HttpResult makeProcessResponseExceptionResult() {
		HttpResult result = new HttpResult();
		result.setStatus(-206);
		return result;
	}

	/**
	 * 非法响应数据
	 * @return 状态码 -206
	 */
	public static HttpResult makeResponseIllegalResult() {
		HttpResult result = new HttpResult();
		// Uses the same -206 as makeProcessResponseExceptionResult, so the two cannot be told
		// apart by status.
		result.setStatus(-206);
		return result;
	}
}
