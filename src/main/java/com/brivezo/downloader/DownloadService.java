/*
 * Runs one file download on a background thread and mirrors its state in a status-bar
 * notification. onStartCommand reads the URL, target path and icon resources from the start
 * intent, derives notification ids from the URL and starts DownloadThread, which passes the work
 * to DownloadUtils.download with this service as listener. Progress and completion callbacks
 * arrive on the download thread and update the shared builder and notification. The final outcome
 * is posted to InternalHandler, which stops the service on success or turns the notification into
 * a tap-to-retry entry on failure. A retry broadcast restarts the download with the fields kept
 * from the last start.
 */
package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadService extends Service implements DownloadUtils.DownloadListener {
	
	protected static final String TAG = "DownloadService";

	public static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
	public static final String EXTRA_FILE_PATH = "extra_file_path";
	
	public static final String EXTRA_ICON_SMALL = "extra_small_icon";
	public static final String EXTRA_ICON_LARGE = "extra_large_icon";
	
	/**
	 * Action of the failure notification's PendingIntent, received by RetryDownloadReceiver only
	 * while its registration is active.
	 */
	private static final String ACTION_RETRY_DOWNLOAD = "com.brivezo.movie.action.RETRY_DOWNLOAD";
	
	// 下载成功与失败的标识
	private static final int DOWNLOAD_SUCCESS = 0;
	/**
	 * What codes posted from DownloadThread to InternalHandler; only these two are handled.
	 */
	private static final int DOWNLOAD_FAIL = -1;
	
	// 临时文件名称
	private static final String TEMP_FILE_NAME = "temp";
	
	private NotificationManager mNotificationManager;

	/**
	 * Both ids are hash codes built from the download URL, so the same URL always maps to the same
	 * progress and completion notifications.
	 */
	private int mNotificationId; // 进度通知的id
	private int mNotificationCompleteId;

	private Notification mNotification;
	private NotificationCompat.Builder mBuilder;
	
	private int mLargeIcon;
	private int mSmallIcon;
	
	private String mDownloadUrl;
	private String mFilePath;

	/**
	 * Set on unbind or destroy; InternalHandler then drops late success or failure messages.
	 */
	private boolean cancelDownload = false;
	
	private InstallApkReceiver mInstallReceiver;
	private RetryDownloadReceiver mRetryReceiver;

	/**
	 * Bound to the looper of the thread that constructs the service, so results posted from
	 * DownloadThread run there rather than on the download thread.
	 */
	private Handler mHandler = new InternalHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no extras, so nothing is read or started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Log.e(TAG, "onStartCommand");
		// Each registration is guarded by a null check, so repeated start commands do not register
		// a receiver twice.
		registerReceivers();
		
		mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		mFilePath = intent.getStringExtra(EXTRA_FILE_PATH);
		// Missing icon extras default to resource id 0.
		mLargeIcon = intent.getIntExtra(EXTRA_ICON_LARGE, 0);
		mSmallIcon = intent.getIntExtra(EXTRA_ICON_SMALL, 0);
		
		// A blank or absent URL stops the service before any notification or thread is created.
		if (mDownloadUrl == null || mDownloadUrl.trim().length() == 0) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		// For URL "u", the progress id is "u".hashCode() and the completion id is
		// "u_complete".hashCode().
		mNotificationId = mDownloadUrl.hashCode();
		mNotificationCompleteId = (mDownloadUrl + "_complete").hashCode();

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears a leftover progress or failure entry from an earlier run of the same URL.
		mNotificationManager.cancel(mNotificationId);

		startDownload();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 注册相关的Receiver
	 */
	private void registerReceivers() {
		if (mInstallReceiver == null) {
			// 安装apk的receiver
			IntentFilter filterInstall = new IntentFilter("com.brivezo.movie.action.INSTALL_APK");
			mInstallReceiver = new InstallApkReceiver();
			registerReceiver(mInstallReceiver, filterInstall);
		}	
		
		if (mRetryReceiver == null) {
			// 重新下载的receiver
			IntentFilter filterRetry = new IntentFilter(ACTION_RETRY_DOWNLOAD);
			mRetryReceiver = new RetryDownloadReceiver();
			registerReceiver(mRetryReceiver, filterRetry);
		}
	}

	/**
	 * 下载前的状态栏通知
	 */
	private void showStartDownloadNotification() {

		mBuilder = createNotificationBuilder();

		// 快讯通知栏，只显示一会并消失
		mBuilder.setProgress(100, 0, true);
		// Indeterminate bar until the end; onProgress only changes the text, so the bar never
		// becomes determinate.
		mBuilder.setTicker(getText(R.string.downloading));
		mBuilder.setContentText(getText(R.string.downloading));

		// Request code 3 keeps this PendingIntent apart from the retry (1) and install (2) ones.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 3, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		mNotification = mBuilder.build();
		// Assignment replaces all other flags; FLAG_NO_CLEAR keeps the entry from being cleared
		// while downloading.
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	private void startDownload() {
		// mBuilder must exist before the thread starts, because onProgress and handleDownloadFail
		// reuse it.
		showStartDownloadNotification();

		DownloadThread download = new DownloadThread();
		download.start();
	}
	
	private class RetryDownloadReceiver extends BroadcastReceiver {

		/**
		 * Restarts the download with the URL, path and icons kept from the last start command.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			showStartDownloadNotification();
			startDownload();
		}
		
	}
	
	private static class InternalHandler extends Handler {
		
		/**
		 * A weak reference lets the service be collected while messages are still queued;
		 * handleMessage then returns without acting.
		 */
		private WeakReference<DownloadService> mService;

		public InternalHandler(DownloadService service) {
			mService = new WeakReference<DownloadService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mService == null || mService.get() == null)
				return;

			DownloadService service = mService.get();

			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				if (!service.cancelDownload)
					service.handleDownloadSuccess();
				break;
			case DOWNLOAD_FAIL:
				if (!service.cancelDownload)
					service.handleDownloadFail();
				break;
			}
		}
	}

	/** 创建通知*/
	protected NotificationCompat.Builder createNotificationBuilder() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		try {
			// Decoding failures are printed and the builder is returned without a large icon.
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), mLargeIcon));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.setSmallIcon(mSmallIcon);
		
		return builder;
	}
	
	@Override
	public void onProgress(int progress) {
		// Called on the download thread at most every two seconds. A negative value, as when the
		// response length is -1 and 100*result/max turns negative, shows a generic waiting text.
		if (progress >= 0) {
			mBuilder.setContentText("正在下载    " + progress + "%");
		} else {
			mBuilder.setContentText("正在下载，请稍候...");
		}
		mNotification = mBuilder.build();
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	@Override
	public void onCompleted() {
		// A fresh builder drops the progress bar. DownloadThread fills in mFilePath before
		// downloading, so the branch below runs whenever this is reached from that thread.
		mBuilder = createNotificationBuilder();
		mBuilder.setTicker(getText(R.string.download_finished));
		mBuilder.setContentText(getText(R.string.download_completed));
		
		if (mFilePath != null) {
			// Announces completion to any receivers of this action before the notification is
			// replaced.
			Intent intent = new Intent("com.brivezo.movie.action.DOWNLOAD_COMPLETED");
			sendBroadcast(intent);
			
			// 安装APK
			Intent installIntent = Utility.getInstallIntent(mFilePath);
			installIntent.putExtra("extra_apk_file_path", mFilePath);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			
			mNotification = mBuilder.build();
			// Auto-cancel dismisses the install entry once it is tapped.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			
			// 根据apk的下载地址，将通知id变为一个唯一的id
			mNotificationManager.cancel(mNotificationId);
			mNotificationManager.notify(mNotificationCompleteId, mNotification);
		}
	}
	
	/**
	 * 下载成功
	 */
	protected void handleDownloadSuccess() {
		
		// onDestroy then unregisters both receivers, so a later retry broadcast is no longer
		// received.
		stopSelf();
	}
	
	/**
	 * 下载失败
	 */
	protected void handleDownloadFail() {
		// Reuses the builder from the start or progress notification and turns its bar off.
		mBuilder.setProgress(0, 0, false);
		mBuilder.setContentText(getText(R.string.download_failed_retry));
		
		Intent intent = new Intent(ACTION_RETRY_DOWNLOAD);		
		// Tapping sends ACTION_RETRY_DOWNLOAD to RetryDownloadReceiver.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		
		mNotification = mBuilder.build();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(mNotificationId, mNotification);
	}
	
	private class DownloadThread extends Thread {

		@Override
		public void run() {
			// With no target path the file goes to the cache directory as "temp_" plus the current
			// time in milliseconds; the path is written back so onCompleted and a retry use it.
			if (mFilePath == null || mFilePath.trim().length() == 0) {
				mFilePath = getCacheDir().getAbsolutePath() + File.separator 
						+ TEMP_FILE_NAME + "_" + System.currentTimeMillis();
			} else {
				//检测有没有此路径，如果没有则创建出来
				int index = mFilePath.lastIndexOf(File.separator);
				// The parent directory is everything before the last separator: "/sdcard/a/b.apk"
				// gives "/sdcard/a", created with any missing parents.
				String dir = mFilePath.substring(0, index);
				Log.e("test", "dir: " + dir + ", file: " + mFilePath);
				
				File dirFile = new File(dir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
			}
			
			try {
				File file = new File(mFilePath);
				DownloadUtils.download(mDownloadUrl, file, false, DownloadService.this);
				// download throws on every failure, so reaching this line means success.
				mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}

	}

	@Override
	public void unbindService(ServiceConnection conn) {
		// Runs the same cleanup as onDestroy when this service unbinds from a connection.
		super.unbindService(conn);
		android.util.Log.e("test", "unbindService");
		unregisterReceivers();
		cancelDownload = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		android.util.Log.e("test", "onDestroy");
		// Receivers are nulled after unregistering, so a second call does nothing; the flag
		// silences results still in flight.
		unregisterReceivers();
		cancelDownload = true;
	}
	
	private void unregisterReceivers() {
		if (mInstallReceiver != null) {
			unregisterReceiver(mInstallReceiver);
			mInstallReceiver = null;
		}
		
		if (mRetryReceiver != null) {
			unregisterReceiver(mRetryReceiver);
			mRetryReceiver = null;
		}
	}
}
