/*
 * Runs one HTTP GET or POST for a set of RequestParams and turns the response into an HttpResult,
 * either on the calling thread through get() and post() or on a background task through the exec
 * methods. Each call first tries the response cache, then checks network availability, and only
 * then builds a client for that call, sends the request, reads and decodes the body (ungzipping it
 * when the entity says so) and saves successful results back to the cache. Subclasses shape the
 * exchange through hooks: addHeaderParameters, onStartRequest, encodeParameters,
 * setPostRequestEntity, makeHttpResult and checkResultSuccess, the last deciding which fresh
 * results are cached.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.async.HttpRequestTask;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.exception.UnexceptedResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * <p>
 * 基本请求工具类
 * </p>
 */
public abstract class HttpRequest extends AbsHttpRequest{
	private static final String TAG = "net.HttpRequest";

	/**
	 * Shared with subclasses, which may add parameters from onStartRequest; get() and post() read
	 * it both to build the cache key and to build the request itself.
	 */
	protected RequestParams mParams;
	protected Context mContext;
	
	private String mUrl;
	private String mEncoding;		// 网络返回数据的编码字符集
	private boolean isQueryCache;	// 是否查询缓存
	
	// 网络不可用时是否拉取最新的（可能已过期的）缓存
	private boolean isFetchLatestCache;
	
	/**
	 * Defaults to UTF-8 decoding with cache lookup enabled, through the next two constructors.
	 */
	public HttpRequest(Context context, String url, RequestParams params) {
		this(context, url, params, "UTF-8");
	}

	public HttpRequest(Context context, String url, RequestParams params,
			String encoding) {
		this(context, url,params,encoding, true);
	}

	/**
	 * Every constructor ends here; the offline stale-cache fallback starts off and has to be
	 * switched on with setFetchLatestCache.
	 */
	public HttpRequest(Context context, String url, RequestParams params,
			String encoding, boolean queryCache) {
		mContext = context;
		mUrl = url;
		mParams = params;
		mEncoding = encoding;

		isQueryCache = queryCache;
		isFetchLatestCache = false;
	}
	
	/**
	 * 设置是否读取缓存配置。
	 * @param isQueryFromCache
	 * @return
	 */
	public HttpRequest setQueryCache(boolean isQueryFromCache) {
		// Only affects cache lookups in get() and post(); saving after a request is governed by
		// Configurators.isCacheable() and checkResultSuccess, not by this flag.
		isQueryCache = isQueryFromCache;
		return this;
	}
	
	/**
	 * 设置请求返回时的编码字符集
	 * @param encoding
	 * @return
	 */
	public HttpRequest setEncoding(String encoding) {
		mEncoding = encoding;
		return this;
	}
	
	/**
	 * 是否拉取最新过期缓存,默认为false；
	 *
	 * @param isFetchLatestCache
	 * @return
	 */
	public HttpRequest setFetchLatestCache(boolean isFetchLatestCache) {
		this.isFetchLatestCache = isFetchLatestCache;
		return this;
	}
	
	public boolean isFetchLatestCache() {
		return isFetchLatestCache;
	}


	/**
	 * 从缓存中获取数据
	 * @return
	 */
	public HttpResult fetchCache() {
		// Unlike get(), this ignores isQueryCache and Configurators.isCacheable(); a null url key
		// in the params gives an empty result without touching the cache, and a missing or empty
		// entry also gives an empty result rather than null.
		HttpResult result;

		String urlKey = mUrl + "?" + mParams.encodeUrlParams();
		if (mParams.getUrlKey() == null) {
			result = HttpResultFactory.makeEmptyResult();
		} else {
			// 取缓存
			String cacheString = RequestCacheManager.getCacheData(urlKey);
			if (!TextUtils.isEmpty(cacheString)) {
				result = makeHttpResult(cacheString);
			} else {
				result = HttpResultFactory.makeEmptyResult();
			}
		}
		return result;
	}
	
	@Override
	public HttpResult get() {
		HttpResult result;
		String action = mParams.getUrlKey();
		// The key is the base URL plus the params encoded as they stand now, before onStartRequest
		// runs, so parameters that hook adds are left out of the cache key.
		String urlKey = mUrl + "?" + mParams.encodeUrlParams();
		// Null here means lookup was disabled or missed, which is what lets control fall through
		// to the network check.
		result = fetchResultFromCache(action,urlKey);
		if (result != null) {
			Log.i(TAG, "fetch result from json cache.\n --result: ");
			Log.i(TAG, result);
			return result;
		} else if (!NetworkManager.isNetworkAvailable(mContext)) {
			// 处理设备网络未开启的情况
			if (isFetchLatestCache) {
				// Stale data is tried only when setFetchLatestCache(true) was called and the
				// params carry an action; it comes back with status -202 and the cached body as
				// data, while the plain offline result below has -202 with a message and no data.
				if(action != null) {
					Log.d(TAG, "NETWORK DISABLED -> try fetch lastest Json cache"
							+ ", action: " + action 
							+ "\n--> urlKey:" + urlKey);
					String backup = RequestCacheManager.getLatestCacheData(urlKey);
					if(!TextUtils.isEmpty(backup)) {
						// 抛出一个网络不可用的响应
						result = HttpResultFactory.makeDisabledNetCacheResult(backup);
						return result; 
					}
				}
			}
			result = HttpResultFactory.makeNetworkUnableResult(mContext);
			return result;
		}

		// 调用请求开始的抽象方法
		onStartRequest();

		// 准备get请求
		String url = mUrl + "?" + encodeParameters(mParams);
		// The URL above is encoded after onStartRequest, so parameters that hook added travel in
		// the query string.
		Log.d(TAG, "begin GET request -> request url: " + url);
		
		HttpGet request = new HttpGet(url);
		// Headers go on before the client exists; the base version asks for gzip, which
		// handleGZipResponse later undoes.
		addHeaderParameters(request);
		
		HttpClient client = null;
		try {
			// A new client is built for each call; a malformed URL throws here and ends in the
			// generic catch with status -203.
			client = createHttpClient(url);
			// 发送请求
			HttpResponse response = client.execute(request);
			result = processResponse(response, url);
			
			// 保存缓存
			saveCacheIfNecessary(urlKey, result);

		} catch (SocketTimeoutException se) {
			Log.e(TAG, "Request timeout, " + se.getMessage());
			// Timeouts and every other failure map to the same -203 result, not to the -205
			// timeout result.
			result = HttpResultFactory.makeDefaultExceptionResult();
		} catch (Exception e) {
			Log.e(TAG, "Request catch exception: " + e.getMessage());
			result = HttpResultFactory.makeDefaultExceptionResult();
		} finally {
			if (client != null) {
				// Shutting down this call's connection manager releases its connections; it runs
				// on success and failure alike and is skipped if the client was never built.
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}



	@Override
	public HttpResult post() {
		HttpResult result;
		String action = mParams.getUrlKey();
		// Built exactly as in get(), even though POST sends the params in the body, so a GET and a
		// POST to the same URL with the same params look up the same cache key.
		String urlKey = mUrl + "?" + mParams.encodeUrlParams(); 
		result = fetchResultFromCache(mParams.getUrlKey(), urlKey);
		if (result != null) {
			Log.i(TAG, "fetch result from json cache.\n --result: ");
			Log.i(TAG, result);
			return result;
		} else if (!NetworkManager.isNetworkAvailable(mContext)) {
			// 处理设备网络未开启的情况
			if (isFetchLatestCache) {
				// Same offline fallback as get(): stale body with -202 when enabled and found,
				// otherwise the -202 network-disabled result.
				if(action != null) {
					Log.d(TAG, "NETWORK DISABLED -> try fetch lastest Json cache"
							+ ", action: " + action 
							+ "\n--> urlKey:" + urlKey);
					String backup = RequestCacheManager.getLatestCacheData(urlKey);
					if(!TextUtils.isEmpty(backup)) {
						result = HttpResultFactory.makeDisabledNetCacheResult(backup);
						return result; 
					}
				}
			}

			result = HttpResultFactory.makeNetworkUnableResult(mContext);
			return result;
		}
		
		// 调用请求开始的抽象方法
		onStartRequest();
		
		// 准备POST请求
		Log.i(TAG, "POST -> service url: " + mUrl);
		// The POST goes to the bare URL; parameters are attached as the entity inside the try
		// below, so a failure building the entity is caught and returns -203.
		HttpPost request = new HttpPost(mUrl);
		addHeaderParameters(request);

		HttpClient client = null;
		try {
			// 设置请求参数
			setPostRequestEntity(request);
			
			client = createHttpClient(mUrl);
			// 发送请求
			HttpResponse response = client.execute(request);
			result = processResponse(response, mUrl);

			// 保存缓存
			saveCacheIfNecessary(urlKey, result);
		} catch (SocketTimeoutException se) {
			Log.e(TAG, "Request timeout, " + se.getMessage());
			result = HttpResultFactory.makeDefaultExceptionResult();
		} catch (Exception e) {
			Log.e(TAG, "Request catch exception: " + e.getMessage());
			result = HttpResultFactory.makeDefaultExceptionResult();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	/**
	 * 请求成功时保存缓存。
	 * 
	 * @param urlKey
	 * @param result
	 */
	private void saveCacheIfNecessary(String urlKey, HttpResult result) {
		// 当允许缓存、请求结果成功、action不为空时，才保存缓存
		if (Configurators.isCacheable() && checkResultSuccess(result)) {
			// Only requests with a non-empty action are saved; the action selects the expiry time
			// while urlKey names the entry, and the raw response body is stored, so a later hit is
			// re-parsed by makeHttpResult.
			String action = mParams.getUrlKey();
			if (!TextUtils.isEmpty(action)) {
				long validCacheDate = RequestCacheManager.getExpireTime(action);
				// 保存缓存
				RequestCacheManager.saveCacheData(action, urlKey, result.getData(),
						validCacheDate);
			}
		}
	}	

	/**
	 * 尝试从缓存中取得请求结果。
	 * @param action
	 * @param urlKey
	 * @return
	 */
	private HttpResult fetchResultFromCache(String action, String urlKey) {
		// All three must hold: an action, caching allowed globally, and this request's
		// isQueryCache; an empty cached string counts as a miss.
		if (action != null && Configurators.isCacheable() && isQueryCache) {
			Log.d(TAG, "try fetch from Json cache, " 
					+ "action: " + action 
					+ "\n--> urlKey:" + urlKey);
			String jsonString = RequestCacheManager.getCacheData(urlKey);
			if (!TextUtils.isEmpty(jsonString)) {
				return makeHttpResult(jsonString);
			}
		}
		return null;
	}

	/**
	 * 根据返回数据生成请求结果
	 * @return
	 */
	protected HttpResult makeHttpResult(String data) {
		// The base result carries only the body; this is used both for fresh responses and for
		// cached bodies, so an override that fills status or message applies to both.
		return HttpResultFactory.makeResult(data);
	}
	
	/**
	 * 将请求参数编码
	 * 
	 * @param params
	 * @return
	 */
	protected String encodeParameters(RequestParams params) {
		// Used only for the GET query string; the cache key calls encodeUrlParams directly, so an
		// override changes what is sent but not the key.
		return params.encodeUrlParams();
	}
	
	/**
	 * 为请求添加请求头
	 */
	protected void addHeaderParameters(HttpRequestBase request) {
		// 请求服务器返回GZip压缩的数据
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * 根据 请求URL构建一个合适的HttpClient
	 * 
	 * @param strUrl
	 * @return
	 * @throws MalformedURLException
	 */
	private HttpClient createHttpClient(String strUrl) throws MalformedURLException {
		HttpClient client;
		// Only the protocol matters: "http" in any case gets a plain client with REQUEST_TIMEOUT
		// for connecting and reading, and anything else, such as "https", goes to
		// createHttpsClient.
		URL url = new URL(strUrl);
		if ("http".equalsIgnoreCase(url.getProtocol())) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
			client = new DefaultHttpClient(httpParams);
		} else {
			client = createHttpsClient();
		}
		return client;
	}
	
	/**
	 * 在POST方式向服务发送请求时，设置请求参数。
	 * 
	 * @param request
	 * @throws UnsupportedEncodingException
	 */
	protected void setPostRequestEntity(HttpPost request) throws UnsupportedEncodingException {

		HttpEntity entity = mParams.getPostEntity();
		request.setEntity(entity);
	}
	
	/**
	 * 请求开始时的一些动作。
	 */
	protected void onStartRequest() {

	}

	/**
	 * 处理服务器响应
	 * @param response
	 * @return 状态码为2xx时返回解析后的结果，否则返回默认异常结果
	 * @throws IOException 
	 * @throws IllegalStateException 
	 * @throws UnexceptedResponseException 
	 */
	private HttpResult processResponse(HttpResponse response, String url) throws IllegalStateException, IOException, UnexceptedResponseException {
			HttpEntity entity = response.getEntity();

			// The body is read fully and decoded with mEncoding before the status code is
			// examined, so error bodies are logged as well; an unknown encoding name throws from
			// the String constructor.
			InputStream is = handleGZipResponse(entity);
			byte[] data = readStream(is);

			String resultJson = new String(data, mEncoding);

			int resCode = response.getStatusLine().getStatusCode();
			// Integer division keeps the hundreds digit: 200 and 204 give 2 and count as success,
			// while 304 gives 3 and 404 gives 4 and both lead to the -203 result.
			return (resCode / 100) == 2 ? processResponseSuccess(resultJson, url) 
									: processResponseNotSuccess(resultJson, url);
	}

	/**
	 * GZip处理
	 * @param entity
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private InputStream handleGZipResponse(HttpEntity entity) throws IllegalStateException, IOException {
		// Wraps the stream only when the entity's Content-Encoding value contains "gzip"; with no
		// header, a null value or any other value the raw stream is returned unchanged and the
		// null cases are merely logged.
		InputStream is = entity.getContent();
		
		Header entityHeader = entity.getContentEncoding();
		if (entityHeader != null && entityHeader.getValue() != null) {
			if (entityHeader.getValue().contains("gzip")) {
				Log.d(TAG, "response is GZIP");
				is = new GZIPInputStream(is);
			}
		} else {
                if (entityHeader == null) {
                    Log.i(TAG, "Entity header is null");
                } else if (entityHeader.getValue() == null) {
                    Log.i(TAG, "entityHeader.getValue() is null");
                }
        }

		return is;
	}
	
	/**
	 * 处理请求结果成功时（状态码为2xx）返回的数据
	 * 
	 * @param data 结果数据
	 * @param url 请求路径
	 * @return
	 * @throws UnexceptedResponseException 
	 */
	private HttpResult processResponseSuccess(String data, String url) throws UnexceptedResponseException {
		Log.i(TAG, "request server response success.\n --response: ");
		Log.i(TAG, data);
		
		return makeHttpResult(data);
	}

	/**
	 * 处理请求结果不成功时（状态码非2xx）返回的数据
	 * @param data
	 * @param url
	 * @return
	 */
	private HttpResult processResponseNotSuccess(String data, String url) {
		Log.i(TAG, "request server response code not 200." 
					+ " --url: " + url
					+ "\n --response: ");
		Log.i(TAG, data);
		
		return HttpResultFactory.makeDefaultExceptionResult();
	}

	/**
	 * 读取数据流中的数据
	 * 
	 * @param is
	 * @return  数据流中的数据
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream(); // byte buffer into which we will write data we receive
		byte[] buffer = new byte[1024]; // temporary byte buffer for writing data to from our ByteArrayOutputStream
		int len;
		
		// Copies at most 1024 bytes per read until read returns -1; e.g. a 2500-byte body
		// delivered in full chunks takes reads of 1024, 1024 and 452. Both streams are closed in
		// finally even if a read throws, so the input stream cannot be reused afterwards.
		try {
			while ((len = is.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
		} finally {
			bout.close();
			is.close();
		}
		return bout.toByteArray();
	}
	
	/**
	 * 创建同时支持HTTP和HTTPS的HttpClient，
	 * HTTPS使用系统默认的SSLSocketFactory，校验证书及主机名。
	 * 创建失败时返回默认的DefaultHttpClient。
	 */
	public static HttpClient createHttpsClient() {
		// Registers plain sockets on port 80 for http and the default SSL factory on 443 for https
		// behind a thread-safe connection manager, with HTTP/1.1, UTF-8 content charset and
		// REQUEST_TIMEOUT for connect and read; if any step throws, a bare DefaultHttpClient with
		// library defaults is returned instead.
		DefaultHttpClient httpclient = null;
		try {
			// 布置SSL系统
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams(); 
			// 设置协议版本信息
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
			// 设置内容编码类型
			HttpProtocolParams.setContentCharset(params, "UTF-8"); 
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, REQUEST_TIMEOUT);
			// 设置HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry(); 
			schReg.register(new Scheme("http", PlainSocketFactory .getSocketFactory(), 80)); 
			schReg.register(new Scheme("https", sf, 443)); 
			// 创建ClientConnectionManager管理类
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg); 
			// 创建DefaultHttpClient实例
			httpclient = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			Log.e(TAG, "createHttpsClient catch exception.\n -->", e);
			httpclient = new DefaultHttpClient();
		}
		return httpclient;
	}
	
	public RequestTask<?, ?> execGet(IOnRespondListener l) {
		// Token -1 is passed when the caller does not supply one; execPost does the same.
		return execGet(-1, l);
	}
	
	public RequestTask<?, ?> execGet(int token, IOnRespondListener l) {
		// The task wraps this request and the listener and is started by AsyncTaskManager; the
		// returned task is the caller's handle to it.
		RequestTask<?, ?> task = new InternalGetAsyncTask(token
				, this, l);
		AsyncTaskManager.startRequestTask(task);
		return task;
	};
	
	public RequestTask<?, ?> execPost(IOnRespondListener l) {
		return execPost(-1, l);
	}

	public RequestTask<?, ?> execPost(int token, IOnRespondListener l) {
		RequestTask<?, ?> task = new InternalPostAsyncTask(token
				, this, l);
		AsyncTaskManager.startRequestTask(task);
		return task;
	}

	public RequestTask<?, ?> execFetchCache(int token, IOnRespondListener l) {
		// There is no token-less overload here; the task runs fetchCache, so it never touches the
		// network.
		RequestTask<?, ?> task = new InternalFetchCacheAsyncTask(token
				, this, l);
		AsyncTaskManager.startRequestTask(task);
		return task;
	}

	/**
	 * Decides whether a fresh response is written to the cache; it is not consulted for cached or
	 * offline results.
	 */
	protected abstract boolean checkResultSuccess(HttpResult result);

	/**
	 * {@link #fetchCache()}
	 */
	private class InternalFetchCacheAsyncTask extends HttpRequestTask {
		private HttpRequest mHttpRequest;
		
		/**
		 * Passes only token and request to the superclass, then keeps its own reference to the
		 * request and assigns the listener field directly.
		 */
		public InternalFetchCacheAsyncTask(int token, HttpRequest request, IOnRespondListener l) {
			super(token, request);
			mHttpRequest = request;
			mOnRespondListener = l;
		}

		@Override
		protected HttpResult doInBackground(Void... params) {
			return mHttpRequest.fetchCache();
		}
	}

	/**
	 * {@link #get()}
	 */
	private class InternalGetAsyncTask extends HttpRequestTask {
		public InternalGetAsyncTask(int token, AbsHttpRequest request, IOnRespondListener l) {
			super(token, request, l);
		}

		@Override
		protected HttpResult doInBackground(Void... params) {
			// The cast reaches this request's get(), so the background task goes through the same
			// cache, offline and network steps.
			return ((AbsHttpRequest)mRequest).get();
		}
	}

	/**
	 * {@link #post()}
	 */
	private class InternalPostAsyncTask extends HttpRequestTask {

		public InternalPostAsyncTask(int token, AbsHttpRequest request,
				IOnRespondListener l) {
			super(token, request, l);
		}

		@Override
		protected HttpResult doInBackground(Void... params) {
			return ((AbsHttpRequest)mRequest).post();
		}
	}
}
