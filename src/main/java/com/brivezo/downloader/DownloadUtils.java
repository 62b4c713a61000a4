/*
 * Saves a URL to a local file over Apache HttpClient, reporting progress and completion to a
 * listener, and launches the package installer for a file. download can resume by sending a Range
 * header built from the existing file size, accepts only 200 or 206, unwraps gzip bodies and
 * streams them to disk in 8 KB chunks. Progress is throttled through a static timestamp shared by
 * all calls. Any failure ends in an exception, and onCompleted is not called.
 */
package com.brivezo.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadUtils {
	
	/**
	 * Connection timeout and socket read timeout, in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int DATA_TIMEOUT = 40000;
	private static final int DATA_BUFFER = 8 * 1024;
	private static final long INTERVAL_NOTIFY_PROGRESS = 2000L;
	
	public static interface DownloadListener {
		/**
		 * 下载进度的回调
		 * 
		 * @param progress 下载的百分比
		 */
		public void onProgress(int progress);
		
		/**
		 * 下载完成
		 */
		public void onCompleted();
	}
	
	/**
	 * Static, so every call reads and resets the same timestamp.
	 */
	private static long lastNotifyTime = 0;
	
	/**
	 * 从网络下载文件到本地
	 * 
	 * @param urlStr 要下载的文件的url
	 * @param f 下载到本地后保存文件路径
	 * @param isAppend 是否追加到已有文件
	 * @param downloadListener 下载进度的回调
	 * @return 下载的文件总长度
	 * @throws Exception
	 */
	public static long download(String urlStr, File f, boolean isAppend, DownloadListener downloadListener) throws Exception {
		// Resetting here delays the first progress report by at least two seconds.
		lastNotifyTime = System.currentTimeMillis();
		long result = -1;
		int downloadedBytes = 0;
		// Without append, an existing file is deleted so writing starts at byte 0.
		if (!isAppend && f.exists() && f.isFile()) {
			f.delete();
		}
		if (isAppend && f.exists() && f.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(f);
				// available() on the file stream is taken as the existing length and becomes the
				// resume offset.
				downloadedBytes = is.available();
			} catch (IOException ex) {
				throw ex;
			} finally {
				if (null != is)
					is.close();
				is = null;
			}
		}
		HttpGet req = new HttpGet(urlStr);
		if (downloadedBytes > 0) {
			// 5000 bytes on disk sends "bytes=5000-", asking for the rest of the file.
			req.addHeader("RANGE", "bytes=" + downloadedBytes + "-");
		}

		HttpParams httpPara = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPara, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpPara, DATA_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpPara);
		HttpResponse response;
		InputStream input = null;
		FileOutputStream output = null;

		try {
			long max = 0;
			int len = 0;

			response = client.execute(req);

			if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206) {
				// Counts only bytes of this response, starting at 0; -1 stays the failure mark.
				result = 0;
				input = response.getEntity().getContent();
				max = response.getEntity().getContentLength();

				Header ceheader = response.getFirstHeader("Content-Encoding");
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					// Gzip bodies are decompressed before writing, so the file holds decoded
					// bytes.
					input = new GZIPInputStream(input);
				}

				output = new FileOutputStream(f, isAppend);
				byte[] buffer = new byte[DATA_BUFFER];
				while ((len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
					output.flush();

					result += len;
					
					if (downloadListener != null) {
						// Progress is bytes so far over entity length: 512000 of 1024000 gives 50.
						long nowMillis = System.currentTimeMillis();
						if ((nowMillis - lastNotifyTime) >= INTERVAL_NOTIFY_PROGRESS) {
							// 大于2秒才通知一次
							int progress = (int) (100L * result / max);
							downloadListener.onProgress(progress);
							
							lastNotifyTime = nowMillis;
						}
					}
				}

				if (result < 0) {
					result = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {

			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			// Streams are closed and the connection manager shut down whether or not the transfer
			// succeeded.
			client.getConnectionManager().shutdown();

		}
		// Any status other than 200 or 206, or a caught error, leaves result at -1 and raises an
		// exception; otherwise the listener hears onCompleted and the count of bytes written by
		// this request is returned.
		if (result >= 0) {
			if (downloadListener != null) {
				downloadListener.onCompleted();
			}
			return result;
		} else {
			throw new Exception("Download file fail: " + urlStr);
		}
	}
	
	/**
	 * 安装apk文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void install(Context context, File file) {
		Uri uri = Uri.fromFile(file);
		Intent install = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from a context that is not an activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(install);
	}
}
