/*
 * Keeps device and app settings (screen size, status-bar height, device identifier, version name,
 * first-launch flags) in static fields backed by one private SharedPreferences file, and builds
 * app folders under the external storage path. Most getters check the static field first, then the
 * preferences file, then ask the platform, and save what they find so values survive a restart.
 * The preferences object is opened lazily from the first Context passed in and reused afterwards.
 * init is meant to run once from the launch Activity: it saves the screen size at once and the
 * status-bar height one second later. Each directory getter creates its folder if missing and
 * returns the path with a trailing separator.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;

/**
 * 配置信息，比如
 * <ol>
 * <li>是否第一次启动</li>
 * <li>屏幕尺寸</li>
 * <li>设备IMEI</li>
 * <li>应用版本</li>
 * </ol>
 * 
 * <br>
 * 
 * @see BrivezoApplication
 * @see Log
 * @see Utility#getSDCardPath()
 * 
 */
public class Configurators{
	
	/**
	 * Log tag, used only for the debug line that reports a newly read device id.
	 */
	private static final String TAG = "brivezo.Configurators";

	/**
	 * Name of the private preferences file that holds every value here, including the
	 * caller-chosen flags of isFirstLaunch and saveLaunched.
	 */
	private static final String PREF_CONFIGS = "configs_info";
	
	private static final String PREF_KEY_SCREEN_WIDTH = "screen_width";
	private static final String PREF_KEY_SCREEN_HEIGHT = "screen_height";
	private static final String PREF_KEY_DEVICE_ID = "device_id";
	private static final String PREF_KEY_STATUS_BAR_HEIGHT = "status_bar_height";

	private static final String PREF_KEY_APP_FIRST_LAUNCH = "app_first_launch";
	
	private static String sVersionName;
	private static String sDeviceId;
	/**
	 * -1 marks the size as not yet known; the getters treat any value of 0 or below as unknown.
	 */
	private static int sScreenWidth = -1;
	private static int sScreenHeight = -1;
	/**
	 * 0 means unknown; only positive heights are ever cached or saved.
	 */
	private static int sStatusBarHeight;

	/**
	 * Opened by initPrefsIfNecessary and shared by every read and write in this class.
	 */
	private static SharedPreferences sConfigPrefs;
	
	/**
	 * The class only stores and returns this value; it changes only through initCacheConfigType.
	 */
	private static String sCacheConfigType = Configurators.CACHE_CONFIG_TYPE_SRC;
	
	/**
	 * Every method that touches sConfigPrefs calls this first; the Context given on the first call
	 * decides which preferences object is kept.
	 */
	private static void initPrefsIfNecessary(Context context){
		if(sConfigPrefs == null){
			sConfigPrefs = context.getSharedPreferences(PREF_CONFIGS, Context.MODE_PRIVATE);
		}
	}
	
	/** 配置可以来自源码，也可来自assets目录下的文件 */
	public static final String CACHE_CONFIG_TYPE_SRC = "src";
	public static final String CACHE_CONFIG_TYPE_ASSETS = "assets";
	
	/**
	 * Stored as given, with no check against the two constants.
	 */
	public static void initCacheConfigType(String cacheConfigType){
		sCacheConfigType = cacheConfigType;
	}
	
	public static String getCacheConfigType(){
		return sCacheConfigType;
	}
	
	/**
	 * Subfolder names joined under the app directory by the getters below.
	 */
	private final static String DIR_CACHE = "cache";
	private final static String DIR_DATA = "data";
	private final static String DIR_MEDIA = "media";
	private final static String DIR_IMAGE = "image";
	private final static String DIR_TEMP = "temp";
	
	/**
	 * 在应用启动的时候调用一次
	 * 
	 * @param activity
	 */
	public static void init(final Activity activity){
		// Screen size comes from the Activity's default display and is cached and saved straight
		// away.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Configurators.saveScreenDimensions(activity, dm.widthPixels, dm.heightPixels);
	
		// The status-bar height is the top of the visible window frame, measured after a
		// one-second delay to give the window time to lay out. A top of 0 read too early would be
		// dropped by saveStatusBarHeight. new Handler() binds to the calling thread's Looper, so
		// init must run on such a thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The Activity may have finished during the delay, so it is not measured then.
				if(null == activity || activity.isFinishing()){
					return;
				}
				
				Rect frame = new Rect(); 
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				Configurators.saveStatusBarHeight(activity, frame.top);
			}
		}, 1000);
	}
	
	/**
	 * Lookup order is static cache, saved preference, then live display metrics. Example: with
	 * nothing saved, metrics of 1080x1920 are saved (filling both caches) and 1080 is returned, so
	 * the next call is answered from sScreenWidth.
	 */
	public static int getScreenWidth(Context context){
		if(sScreenWidth > 0){
			return sScreenWidth;
		}
		
		int width = getSavedScreenWidth(context);
		if(width > 0){
			sScreenWidth = width;
		}else{
			// With nothing cached or saved and no Context, the result is -1.
			if(null == context){
				return -1;
			}
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Configurators.saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
			return dm.widthPixels;
		}
		
		return sScreenWidth;
	}
	
	/**
	 * Same lookup order as getScreenWidth; reading the metrics here also fills the width cache.
	 */
	public static int getScreenHeight(Context context){
		if(sScreenHeight > 0){
			return sScreenHeight;
		}
		
		int height = getSavedScreenHeight(context);
		if(height > 0){
			sScreenHeight = height;
		}else{
			if(null == context){
				return -1;
			}
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Configurators.saveScreenDimensions(context, dm.widthPixels, dm.heightPixels);
			return dm.heightPixels;
		}
		
		return sScreenHeight;
	}
	
	private static int getSavedScreenWidth(Context context){
		initPrefsIfNecessary(context);
		return sConfigPrefs.getInt(PREF_KEY_SCREEN_WIDTH, -1);
	}
	
	private static int getSavedScreenHeight(Context context){
		initPrefsIfNecessary(context);
		return sConfigPrefs.getInt(PREF_KEY_SCREEN_HEIGHT, -1);
	}
	
	/**
	 * Both sides must be positive, otherwise nothing changes; for example (0, 1920) leaves caches
	 * and preferences untouched. commit writes to disk before returning.
	 */
	public static void saveScreenDimensions(Context context, int width, int height){
		if(width > 0 && height > 0){
			sScreenWidth = width;
			sScreenHeight = height;
			
			initPrefsIfNecessary(context);
			SharedPreferences.Editor editor = sConfigPrefs.edit();
			editor.putInt(PREF_KEY_SCREEN_WIDTH, width);
			editor.putInt(PREF_KEY_SCREEN_HEIGHT, height);
			editor.commit();
		}
	}
	
	/**
	 * Unlike the screen getters, a null Context gives 0, and 0 is also the "unknown" result.
	 */
	public static int getStatusBarHeight(Context context){
		
		if(sStatusBarHeight > 0){
			return sStatusBarHeight;
		}
		
		if(null == context){
			return 0;
		}
		
		initPrefsIfNecessary(context);
		int height = sConfigPrefs.getInt(PREF_KEY_STATUS_BAR_HEIGHT, 0);
		
		if(height > 0){
			sStatusBarHeight = height;
			return sStatusBarHeight;
		}
		
		// Only a running Activity has a window to measure; any other Context falls through to 0.
		if(context instanceof Activity && !((Activity) context).isFinishing()){
			Rect frame = new Rect(); 
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			if(statusBarHeight > 0){
				sStatusBarHeight = statusBarHeight;
				saveStatusBarHeight(context, sStatusBarHeight);
				return statusBarHeight;
			}
		}
		return 0;
	}
	
	/**
	 * Non-positive heights are ignored, so an unmeasured 0 never replaces a good value.
	 * sStatusBarHeight is not set here; getStatusBarHeight picks the value up from the
	 * preferences.
	 */
	public static void saveStatusBarHeight(Context context, int statusBarHeight){
		if(statusBarHeight > 0){
			
			initPrefsIfNecessary(context);
			
			SharedPreferences.Editor editor = sConfigPrefs.edit();		
			editor.putInt(PREF_KEY_STATUS_BAR_HEIGHT, statusBarHeight);		
			editor.commit();
		}
	}
	
	/**
	 * Defaults to true while the key is absent, so a fresh install counts as a first launch until
	 * saveAppLaunched runs.
	 */
	public static boolean isAppFirstLaunch(Context context){
		initPrefsIfNecessary(context);
		return sConfigPrefs.getBoolean(PREF_KEY_APP_FIRST_LAUNCH, true);
	}
	
	public static void saveAppLaunched(Context context){
		initPrefsIfNecessary(context);
		
		SharedPreferences.Editor editor = sConfigPrefs.edit();
		editor.putBoolean(PREF_KEY_APP_FIRST_LAUNCH, false);
		editor.commit();
	}
	
	/**
	 * Same as isAppFirstLaunch with a caller-chosen key; the key shares the file with the
	 * configuration keys, so it must not reuse names such as "screen_width".
	 */
	public static boolean isFirstLaunch(Context context, String flag){
		initPrefsIfNecessary(context);
		return sConfigPrefs.getBoolean(flag, true);
	}
	public static void saveLaunched(Context context, String flag){
		initPrefsIfNecessary(context);
		SharedPreferences.Editor editor = sConfigPrefs.edit();
		editor.putBoolean(flag, false);
		editor.commit();
	}
	
	public static boolean isDebuggable(){
		return BrivezoApplication.sDebuggable;
	}


	public static boolean isCacheable(){
		return BrivezoApplication.sCacheable;
	}
	
	/**
	 * Falls back to a fixed folder name when the application class gives an empty one.
	 */
	public static String getDirectoryName(){
		if(!TextUtil.isEmpty(BrivezoApplication.sDirectoryName)){
			return BrivezoApplication.sDirectoryName;
		}else{
			return "brivezo";
		}
	}
	
	/**
	 * getAppDirectory already ends with a separator, so the file name taken from the URL is
	 * appended directly.
	 */
	public static String getAppFilePathFromURL(String url) {
		return new StringBuilder(getAppDirectory()).append(Utility.getFileNameFromUrl(url)).toString();
	}
	
	public static String getAppFilePath(String fileName) {
		return new StringBuilder(getAppDirectory()).append(fileName).toString();
	}

	/**
	 * Creates the folder on first use and returns its path ending in the separator.
	 */
	public static String getAppDirectory() {
		String dir = Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName());
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return new StringBuilder(dir).append(File.separatorChar).toString();
	}
	
	/**
	 * Data, media, image, temp and cache folders all follow this pattern: a fixed subfolder of the
	 * app directory, created if missing.
	 */
	public static String getAppDataDirectory(){
		String dataDirectory = Utility.joinFilePath(Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIR_DATA);
		File file = new File(dataDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(dataDirectory).append(File.separatorChar).toString();
	}
	
	public static String getAppMediaDirectory(){
		String mediaDirectory = Utility.joinFilePath(Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIR_MEDIA);
		File file = new File(mediaDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(mediaDirectory).append(File.separatorChar).toString();
	}
	
	public static String getAppImageDirectory(){
		String imageDirectory = Utility.joinFilePath(Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIR_IMAGE);
		File file = new File(imageDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(imageDirectory).append(File.separatorChar).toString();
	}
	
	public static String getAppTempDirectory(){
		String tempDirectory = Utility.joinFilePath(Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), DIR_TEMP);
		File file = new File(tempDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(tempDirectory).append(File.separatorChar).toString();
	}
	
	/**
	 * 获取应用缓存文件夹。
	 * 
	 * @return
	 */
	public static String getAppCacheDirectory(){
		String cacheDirectory = Utility.joinFilePath(Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName()), 
				DIR_CACHE);
		File file = new File(cacheDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(cacheDirectory).append(File.separatorChar).toString();
	}
	
	/**
	 * 创建一个应用内部目录。
	 * 
	 * @param dirName
	 * @return
	 */
	public static String createAppDirectory(String dirName){
		// dirName is joined under the app directory with Utility.joinFilePath and created if
		// missing.
		String dir = Utility.joinFilePath(Utility.getSDCardPath(), getDirectoryName());
		String tempDirectory = Utility.joinFilePath(dir, dirName);
		File file = new File(tempDirectory);
		if(!file.exists()){
			file.mkdirs();
		}
		return new StringBuilder(tempDirectory).append(File.separatorChar).toString();
	}
	
	/**
	 * Lookup order is static cache, saved preference, then TelephonyManager. The placeholder
	 * returned for a null Context or for an empty platform id is never cached or saved, so later
	 * calls try again.
	 */
	public static String getDeviceId(Context context){
		if(null == context){
			return "DEFAULT_IMEI";
		}
		
		if(!TextUtils.isEmpty(sDeviceId)){
			return sDeviceId;
		}else{
			initPrefsIfNecessary(context);
			String savedDeviceId = sConfigPrefs.getString(PREF_KEY_DEVICE_ID, "");
			if(!TextUtils.isEmpty(savedDeviceId)){
				sDeviceId = savedDeviceId;
				return sDeviceId;
			}else{
				TelephonyManager tmgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tmgr.getDeviceId();
				if(TextUtils.isEmpty(deviceId)){
					//还无法获取，就不保存了。
					return "DEFAULT_IMEI";
				}
				sDeviceId = deviceId;
				SharedPreferences.Editor editor = sConfigPrefs.edit();
				editor.putString(PREF_KEY_DEVICE_ID, sDeviceId);
				editor.commit();
				Log.d(TAG, "DeviceId: " + sDeviceId);
				
				return sDeviceId;
			}
		}
	}
	
	/**
	 * Cached in memory after the first non-empty lookup; unlike the other values it is not kept in
	 * preferences.
	 */
	public static String getAppVersionName(Context context){
		if(!TextUtil.isEmpty(sVersionName)){
			return sVersionName;
		}else{
			sVersionName = ResourceUtil.getAppVersionName(context);
			return sVersionName;
		}
	}
}
