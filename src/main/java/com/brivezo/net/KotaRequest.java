/*
 * Request subclass that reads status, error and action from a JSON response body into the
 * HttpResult and treats status 0 as success, which is the condition for caching a fresh response.
 */
package com.brivezo.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.util.ParseUtil;

/**
 * <p>
 * 请求工具类，解析返回JSON中的status、error、action字段
 * <p>
 */
public class KotaRequest extends HttpRequest {

	/**
	 * The context argument is not used; every constructor passes MovieApp.sInstance instead.
	 */
	public KotaRequest(Context context, String url, RequestParams params) {
		super(MovieApp.sInstance, url, params);
	}

	public KotaRequest(Context context, String url, RequestParams params, String encoding) {
		super(MovieApp.sInstance, url, params, encoding);
	}
	
	public KotaRequest(Context context, String url, RequestParams params
			, String encoding, boolean queryCache) {
		super(MovieApp.sInstance, url, params, encoding, queryCache);
	}

	@Override
	protected HttpResult makeHttpResult(String data) {
		JSONObject jsonObject = ParseUtil.parseJSONObject(data);
		HttpResult result = HttpResultFactory.makeResult(data);
		// The raw body stays as data so it can be cached and parsed again on a later hit.
		result.setStatus(ParseUtil.parseInt(jsonObject, "status"));
		result.setMessage(ParseUtil.parseString(jsonObject, "error"));
		result.setAction(ParseUtil.parseString(jsonObject, "action"));
		return result;
	}

	@Override
	protected boolean checkResultSuccess(HttpResult result) {
		return result != null && result.getStatus() == 0;
	}
	
	
}
