/*
 * Loads one bitmap for an image key on a background thread and hands it to an ImageView or a
 * listener on the main thread. doInBackground first tries the copy ImageManager keeps on the SD
 * card. Failing that, it downloads the stripped URL over HTTP and lets Util save and decode it,
 * sizing by width and height when both are set and by compress size otherwise. onPostExecute
 * stores the result in ImageManager's memory cache, delivers it to this task's target and to
 * listeners that waited on the same key, and releases the key with setImageTaskFinish. onCancelled
 * releases the key too, and after a timeout it may start a new load.
 */
package com.brivezo.net.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.core.ImageManager;
import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.net.Util;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
	private static final String TAG = "net.ImageLoader";

	/**
	 * In milliseconds, as HttpURLConnection expects, so each stage of a download waits at most 15
	 * seconds.
	 */
	private static final int IMAGE_TASK_TIMEOUT = 15000;// 图片下载的连接和读取超时时间

	/**
	 * Held weakly so a running task does not keep a discarded view alive; the listener
	 * constructors leave it null, and onCancelled checks for that before reloading.
	 */
	private WeakReference<ImageView> mWeakImageView;
	/**
	 * -1 means no compress size was given; the width/height constructors leave it at -1, and
	 * onCancelled uses that to choose which loadImage form to call.
	 */
	private int mCompressSize = -1;
	private String mImageUrlKey;
	/**
	 * Derived in doInBackground by stripping the compress or dimension tag from the key. It is the
	 * URL actually downloaded, the name passed to Util for saving, and the value a view's URL tag
	 * must equal before that view is updated.
	 */
	private String mImageUrlOriginal;
	/**
	 * When set, onPostExecute delivers the bitmap here, together with mToken, instead of to an
	 * ImageView.
	 */
	private IOnImageFetchedListener mListener;
	private String mToken;
	/**
	 * Written on the background thread when the download times out, and read on the main thread in
	 * onCancelled to decide whether to reload.
	 */
	private AtomicBoolean mCancelForTimeout = new AtomicBoolean(false);

	/**
	 * Dimension mode applies only when both mWidth and mHeight differ from -1; if only one is set,
	 * the compress size is used.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	/**
	 * @param imgUrlKey
	 *            图片的地址(key)
	 * @param iv
	 *            需要更改图片的控件,ImageView的子子类均可
	 * @param compressSize
	 *            图片压缩比例(-1:不压缩、1:不压缩、2:1/2、4:1/4、8:1/8、16:1/16)
	 */
	public ImageLoader(String imgUrlKey, ImageView iv, int compressSize) {
		this.mImageUrlKey = imgUrlKey;
		this.mWeakImageView = new WeakReference<ImageView>(iv);
		this.mCompressSize = compressSize;
	}

	/**
	 * 
	 * @param url
	 *            图片的地址(key)
	 * @param iv
	 *            需要更改图片的控件,ImageView的子子类均可
	 * @param width
	 *            图片的宽度
	 * @param height
	 *            图片的高度
	 */
	public ImageLoader(String url, ImageView iv, int width, int height) {
		this.mWeakImageView = new WeakReference<ImageView>(iv);
		this.mImageUrlKey = url;
		this.mWidth = width;
		this.mHeight = height;
	}

	/**
	 * 
	 * @param token
	 *            处理图片的表示(Token)
	 * @param url
	 *            需要加载的图片地址
	 * @param width
	 *            图片的宽度
	 * @param height
	 *            图片的高度
	 * @param listener
	 *            图片处理完成的接口，返回图片之后的处理流程
	 */
	public ImageLoader(String token, String url, int width, int height,
			IOnImageFetchedListener listener) {
		this.mToken = token;
		this.mImageUrlKey = url;
		this.mWidth = width;
		this.mHeight = height;
		this.mListener = listener;
	}

	/**
	 * @param imgUrlKey
	 *            图片的地址(key)
	 * @param token
	 *            处理图片的表示(Token)
	 * @param compressSize
	 *            图片压缩比例(-1:不压缩、1:不压缩、2:1/2、4:1/4、8:1/8、16:1/16)
	 * @param updater
	 *            获取或下载图片后更新监听器
	 */
	public ImageLoader(String imgUrlKey, String token, int compressSize,
			IOnImageFetchedListener updater) {
		this.mImageUrlKey = imgUrlKey;
		this.mToken = token;
		this.mCompressSize = compressSize;
		this.mListener = updater;
	}

	/**
	 * 压缩比例为1:1
	 * 
	 * @param imgUrlKey
	 * @param iv
	 */
	public ImageLoader(String imgUrlKey, ImageView iv) {
		// Compress size 1 means the image is not scaled down, and it makes onCancelled reload this
		// task through the compress-size form of loadImage.
		this(imgUrlKey, iv, 1);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bm;
		// An empty key yields null, which onPostExecute treats as a failed load, releasing the
		// key.
		if (TextUtils.isEmpty(mImageUrlKey)) {
			return null;
		}
		mImageUrlOriginal = ImageManager.removeCompressTag(mImageUrlKey,
				mCompressSize);
		// Both tags are stripped from the key itself, so when width and height are set the
		// dimension form replaces the compress form computed just above.
		if (mWidth != -1 && mHeight != -1) {
			mImageUrlOriginal = ImageManager.removeDimensionsTag(mImageUrlKey,
					mWidth, mHeight);
		}
		// 从SDCard上获取图片
		if (ImageManager.existsOnSDCard(mImageUrlKey)) {
			Log.d(TAG, "try fetch image from SD card, url: " + mImageUrlKey);
			bm = ImageManager.loadImageFromSDCard(mImageUrlKey, mCompressSize);
			if (BitmapUtil.isEnable(bm)) {
				Log.e("bmWidth", bm.getWidth() + "");
				Log.e("bmHeigtht", bm.getHeight() + "");
				Log.v(TAG, "fetched image from sdcard, url: " + mImageUrlKey);
				return bm;
			}
		}
		// 从网络获取图片并且缓存到SD卡
		String urlEncode = encodeImageUrl(mImageUrlOriginal);

		bm = fetchImageFromNet(urlEncode);

		return bm;
	}

	/**
	 * URL中包含中文时，对最后一段文件名做UTF-8编码
	 * 
	 * @param urlPath
	 * @return
	 */
	private String encodeImageUrl(String urlPath) {
		if (!TextUtil.isEmpty(urlPath) && hasChinese(urlPath)) {
			if (urlPath.contains("/")) {
				int start = urlPath.lastIndexOf("/");
				if (start != -1) {
					String path = urlPath.substring(0, start + 1);
					if (path != null && !path.contains("?")) {
						String name = urlPath
								.substring(start + 1, urlPath.length());
						urlPath = path + TextUtil.encodeUTF8(name);
					}
				}
			}
		}
		return urlPath;
	}

	/**
	 * 判断字符串是否含有中文
	 * 
	 * @param str
	 * @return
	 */
	private static boolean hasChinese(String str) {
		// Matches any run of characters from U+4E00 to U+9FA5; find succeeds on the first such
		// character anywhere in the string, and the pattern is compiled again on each call.
		String pat = "([\u4e00-\u9fa5]+)";
		Pattern pattern = Pattern.compile(pat);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	/**
	 * 从服务器获取图片，并保存到SD卡
	 * 
	 * @param imageUrl
	 * @return
	 */
	private Bitmap fetchImageFromNet(String imageUrl) {
		// Returns null on any failure, and onPostExecute treats that like a missing image.
		Bitmap bitmap = null;
		try {
			Log.d(TAG, "begin fetch image from net. --> url: " + imageUrl);
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(IMAGE_TASK_TIMEOUT);
			conn.setConnectTimeout(IMAGE_TASK_TIMEOUT);
			conn.connect();
			bitmap = processFetchedImage(conn);
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "fetchImageFromNet() timeout.", e);
			mCancelForTimeout.set(true);
		} catch (Exception e) {
			Log.e(TAG, "fetchImageFromNet() catch exception.", e);
			Util.deleteFileByURL(mImageUrlOriginal, mImageUrlKey);
		}
		return bitmap;
	}

	private Bitmap processFetchedImage(HttpURLConnection conn)
			throws IOException {
		Bitmap bm = null;
		try {
			int responseCode = conn.getResponseCode();
			// Any status other than 200 leaves bm null without reading the body.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				Log.e("test", "InputStream: " + conn.getContentLength());
				// Util reads the stream, writes the image to the SD card and returns the resulting
				// bitmap; the size rule matches the one doInBackground used to derive
				// mImageUrlOriginal.
				if (mWidth != -1 && mHeight != -1) {
					bm = Util.saveBitmap2SDCard(mImageUrlOriginal, mImageUrlKey,
							is, mWidth, mHeight);
				} else {
					bm = Util.saveBitmap2SDCard(mImageUrlOriginal, mImageUrlKey,
							is, mCompressSize);
				}
			}
		} finally {
			// Runs even when saving throws, and the IOException then reaches the generic handler
			// in fetchImageFromNet.
			conn.disconnect();
		}
		return bm;
	}

	/**
	 * 更新图片
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed load or a listener's load releases the key here; the view path releases it once the
		// views waiting on the key are set. The listeners that asked for the same key meanwhile are taken first.
		List<Pair<String, IOnImageFetchedListener>> waiting = ImageManager.getWorkingListeners(mImageUrlKey);
		if (result == null || result.isRecycled() || mListener != null) {
			ImageManager.setImageTaskFinish(mImageUrlKey);
		}
		if (result == null || result.isRecycled()) {
			return;
		}
		/**
		 * 将取来的图片保存到内存中，方便下次读取
		 */
		ImageManager.save2ImageCache(mImageUrlKey, result);
		// 更改图片,如果图片控件不存在,则调用接口
		if (mListener != null) {
			// The token given at construction is passed back unchanged, together with the key.
			mListener.updateImage(mToken, mImageUrlKey,
					new SoftReference<Bitmap>(result));
		} else {
			// The view path reads the bitmap back from the memory cache just filled, rather than
			// using result directly.
			updateImageForImageView(ImageManager
					.loadImageFromCache(mImageUrlKey));
		}
		if (waiting != null) {
			// Each waiting listener receives its own token from the pair's first element, along
			// with the same bitmap.
			for (Pair<String, IOnImageFetchedListener> w : waiting) {
				w.second.updateImage(w.first, mImageUrlKey,
						new SoftReference<Bitmap>(result));
			}
		}
	}

	/**
	 * A view carrying an adapter tag is treated as a list row and updated through its adapter or
	 * its URL tag. Any other view, and every other view waiting on the key, gets the bitmap set
	 * directly. Both paths release the key when done.
	 */
	private void updateImageForImageView(Bitmap bm) {
		ImageView iv = mWeakImageView.get();
		if (iv != null && iv.getTag(R.id.adapter_image_view) != null) {
			Object url = iv.getTag(R.id.adapter_image_view_url);
			boolean needUpdateAdapter = false;
			// More than one waiting view for this key means several rows share this image.
			synchronized ("working_task_lock") {
				List<ImageView> ivs = ImageManager
						.getWorkingImageViews(mImageUrlKey);
				if (ivs != null && ivs.size() > 1) {
					needUpdateAdapter = true;
				}
			}
			// Example: two rows showing the same poster give two waiting views, so the adapter is
			// told to rebind every row instead of one view being set; a row without a URL tag is
			// handled the same way.
			if (needUpdateAdapter || url == null) {// ListView多个Item中含有同一个图片时
				Log.i(TAG, "update image by invoke notifyDataSetChanged().");
				if (iv.getTag(R.id.adapter_image_view) instanceof BaseAdapter) {
					BaseAdapter adapter = (BaseAdapter) iv
							.getTag(R.id.adapter_image_view);
					adapter.notifyDataSetChanged();
				} else if (iv.getTag(R.id.adapter_image_view) instanceof BaseExpandableListAdapter) {
					BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) iv
							.getTag(R.id.adapter_image_view);
					adapter.notifyDataSetChanged();
				}
			} else {
				Log.v(TAG, "ImageView url tag: " + url);
				// A recycled row may now show another URL, so the bitmap is set only when the
				// row's URL tag still equals the stripped URL this task downloaded.
				if (url.toString().equals(mImageUrlOriginal) && BitmapUtil.isEnable(bm)) {
					iv.setImageBitmap(bm);
				}
			}
			ImageManager.setImageTaskFinish(mImageUrlKey);
			Log.d(TAG, "update adapter image, url: " + mImageUrlKey);
		} else {
			Log.d(TAG, "update image, url: " + mImageUrlKey);
			if (iv != null) {
				iv.setImageBitmap(bm);
			}
			synchronized ("working_task_lock") {
				List<ImageView> ivs = ImageManager
						.getWorkingImageViews(mImageUrlKey);
				// Every other view waiting on the same key receives the same bitmap, and the key
				// is released inside the lock.
				if (ivs != null) {
					for (ImageView v : ivs) {
						if (v != null && v != iv) {
							v.setImageBitmap(bm);
						}
					}
				}
				ImageManager.setImageTaskFinish(mImageUrlKey);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The key is released whatever the cause of cancellation.
		ImageManager.setImageTaskFinish(mImageUrlKey);
		// A reload needs a timeout in fetchImageFromNet, the reload setting in AsyncTaskManager
		// and a view that still exists; listener tasks have no view, so they are never reloaded.
		if (mCancelForTimeout.get()
				&& AsyncTaskManager.isReloadImageForCanceled()
				&& mWeakImageView != null && mWeakImageView.get() != null) {
			Log.w(TAG, "reload image again, url: " + mImageUrlKey);
			// The loadImage form mirrors the constructor that was used: dimensions first, then
			// compress size, then the plain form.
			if (mWidth != -1 && mHeight != -1) {
				ImageManager.loadImage(mImageUrlKey, mWeakImageView.get(),
						mWidth, mHeight);
			} else if (mCompressSize != -1) {
				ImageManager.loadImage(mImageUrlKey, mWeakImageView.get(),
						mCompressSize);
			} else {
				ImageManager.loadImage(mImageUrlKey, mWeakImageView.get());
			}
		}
	}
}
