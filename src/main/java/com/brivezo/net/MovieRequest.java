/*
 * Request subclass for the app's service API: it adds session, channel, device and version headers
 * to every call, stamps each outgoing request with a timestamp and an MD5 signature over its
 * parameters, and parses status, error and action from the JSON body. A fresh result counts as
 * success, and so is cached, only when its status is 0.
 */
package com.brivezo.net;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.util.MD5;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * <p>
 * 请求工具类
 * <p>
 * 1. 添加设备、渠道、会话等请求头
 * 2. 请求开始时添加时间戳和加密参数
 * 3. 解析返回JSON中的status、error、action字段
 * <p>
 */
public class MovieRequest extends HttpRequest {
	private static final String TAG = "net.MovieRequest";

	/**
	 * The single-argument form targets the default service URL.
	 */
	public MovieRequest(RequestParams params) {
		this("http://api.cinema.example/api/service", params);
	}
	
	public MovieRequest(String url, RequestParams params) {
		super(MovieApp.sInstance, url, params);
	}

	public MovieRequest(String url, RequestParams params, String encoding) {
		super(MovieApp.sInstance, url, params, encoding);
	}
	
	/**
	 * The context argument is not used; MovieApp.sInstance is passed instead.
	 */
	public MovieRequest(Context context, String url, RequestParams params
			, String encoding, boolean queryCache) {
		super(MovieApp.sInstance, url, params, encoding, queryCache);
	}

	@Override
    protected void addHeaderParameters(HttpRequestBase request) {
		super.addHeaderParameters(request);
		// Values are read from MovieApp and Configurators each time headers are added, so a
		// changed session id applies to the next request.
		request.addHeader("session_id", MovieApp.getSessionId());
		request.addHeader("channel_id", MovieApp.sChannelId);
		request.addHeader("channel_name", MovieApp.sChannelName);
		request.addHeader("mobile_id", Configurators.getDeviceId(MovieApp.sInstance));
		request.addHeader("os", Build.VERSION.SDK_INT + "");
		request.addHeader("device", Build.MODEL);
		request.addHeader("version", Configurators.getAppVersionName(MovieApp.sInstance));
    }
	
	@Override
	protected void onStartRequest() {
		super.onStartRequest();
		// Runs only after the cache and network checks pass, so signing happens only for requests
		// that go out; because the cache key is built earlier, time_stamp and enc never vary the
		// key.
		addEncParams();
	}

	private void addEncParams() {
		// time_stamp is added first so it is among the signed values; enc is computed before it is
		// added, so it does not sign itself.
		mParams.add("time_stamp", new Date().getTime());
		mParams.add("enc", createEncValue());
	}

	/**
	 * 加密值的生成：按键名排序拼接参数值，追加密钥后取MD5
	 * @return
	 */
	private String createEncValue() {
		List<String> keyList = mParams.getKeyList();
		// Sorting makes the signature independent of insertion order: with a=1, b=2 and
		// time_stamp=T the values join as "12T" before the suffix is appended.
		Collections.sort(keyList);

		StringBuilder str = new StringBuilder();
		for (int i = 0; i < keyList.size(); i ++) {
			str.append(mParams.getUrlParams(keyList.get(i)));
		}

		// A fixed suffix is appended before the string is encoded as UTF-8 and hashed.
		str.append("ENC_SALT_PLACEHOLDER");

		String encResult = MD5.makeMd5(TextUtil.encodeUTF8(str.toString()));
		Log.v(TAG, "enc MD5 after: " + encResult);

		return encResult;
	}

	@Override
	protected HttpResult makeHttpResult(String data) {
		
		HttpResult result;
		try {
			// If parsing or field reading throws, the result becomes -206 with no data, so
			// checkResultSuccess fails and nothing is cached.
			JSONObject jsonObject = JSONObject.parseObject(data);
			result = HttpResultFactory.makeResult(data);
			result.setStatus(ParseUtil.parseInt(jsonObject, "status"));
			result.setMessage(ParseUtil.parseString(jsonObject, "error"));
			result.setAction(ParseUtil.parseString(jsonObject, "action"));
		} catch (Exception e) {
			e.printStackTrace();
			result = HttpResultFactory.makeProcessResponseExceptionResult();
		}

		return result;
	}

	@Override
	protected boolean checkResultSuccess(HttpResult result) {
		return result != null && result.getStatus() == 0;
	}
}
