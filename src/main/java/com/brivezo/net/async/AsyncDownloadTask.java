/*
 * Downloads one URL on AsyncTask's worker thread into a file named from the URL, and reuses a
 * non-empty existing file instead of fetching again. Download percentages are republished as
 * (progress, 100) pairs and reach the listener on the main thread. onPostExecute treats a non-null
 * path as success; without a listener, progress and results are dropped.
 */
package com.brivezo.net.async;

import android.content.Context;
import android.os.AsyncTask;

import com.brivezo.downloader.DownloadUtils;
import com.brivezo.log.Log;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;

/**
 * 将url下载到directory目录下，文件名由{@link Utility#getFileNameFromUrl(String)}生成；文件已存在时不再下载。
 */
public class AsyncDownloadTask extends AsyncTask<Void, Long, String> {
	private static final String TAG = "async.AsyncDownloadTask";

	public interface IAsyncDownloadTaskListener {
		/**
		 * {@link DownloadUtils}只报告百分比，所以contentLength为100。
		 */
		void onProgressUpdate(long downLength, long contentLength);

		/**
		 * @param filePath 本地文件路径，失败时为null
		 */
		void onFinished(boolean isSuccess, String filePath);
	}

	private final String mUrl;
	private final String mDirectory;
	private IAsyncDownloadTaskListener mListener;

	public AsyncDownloadTask(Context ctx, String url, String directory) {
		mUrl = url;
		mDirectory = directory;
	}

	public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener l) {
		mListener = l;
	}

	@Override
	protected String doInBackground(Void... params) {
		// An empty URL fails at once: onFinished receives false and null.
		if (TextUtil.isEmpty(mUrl)) {
			return null;
		}

		File file = new File(mDirectory, Utility.getFileNameFromUrl(mUrl));
		// A zero-length file counts as absent, so an earlier empty file is downloaded again.
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}

		try {
			DownloadUtils.download(mUrl, file, false, new DownloadUtils.DownloadListener() {
				@Override
				public void onProgress(int progress) {
					publishProgress((long) progress, 100L);
				}

				@Override
				public void onCompleted() {
				}
			});
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + mUrl, e);
			// The partial file is removed so the existence check above does not later take it for
			// a finished download.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (mListener != null) {
			mListener.onProgressUpdate(values[0], values[1]);
		}
	}

	@Override
	protected void onPostExecute(String filePath) {
		if (mListener != null) {
			mListener.onFinished(filePath != null, filePath);
		}
	}
}
