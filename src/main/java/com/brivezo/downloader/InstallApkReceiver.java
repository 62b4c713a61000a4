/*
 * Takes the apk path from the broadcast's extra and hands it to Utility.installApk; a missing
 * extra passes null.
 */
package com.brivezo.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.util.Utility;

/**
 * 安装apk的广播接收者（action "com.brivezo.movie.action.INSTALL_APK"），apk路径在extra "extra_apk_file_path"中。
 */
public class InstallApkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utility.installApk(context, intent.getStringExtra("extra_apk_file_path"));
	}
}
