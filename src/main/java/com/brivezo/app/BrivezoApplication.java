/*
 * Base application class that reads the directory, debug, cache and server-mode settings from
 * manifest meta-data into static fields, then sets up the shared image loader with memory and disk
 * caches under that directory. onCreate must read the meta-data before calling initImageLoader,
 * because the disk cache path is built from sDirectoryName. Outside debug mode it installs itself
 * as the default uncaught-exception handler. That handler builds a crash report, passes it to the
 * subclass hook onCatchException, and then kills the process. Static helpers show the soft
 * keyboard after a delay or hide it for an activity or a view.
 */
package com.brivezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.ResourceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BrivezoApplication extends Application implements Thread.UncaughtExceptionHandler {
	public static final String DEFAULT_DIRECTORY_NAME = "brivezo";
	public static final int SERVER_STATE_RELEASE = 1;	// 正式服
	public static final int SERVER_STATE_TEST = 2;		// 测试服
	public static final int SERVER_STATE_DEBUG = 3;		// 开发服
	
	private static final String TAG = "brivezo.App";
	
	private static final String KEY_DIRECTORY_NAME = "directory";
	private static final String KEY_DEBUGGABLE = "debug";
	private static final String KEY_CACHEABLE = "cacheable";
	private static final String KEY_SERVER_MODE = "serverMode";
	
	private static final boolean DEFAULT_DEBUGGABLE = false;
	private static final boolean DEFAULT_CACHEABLE = false;
	
	public static DisplayImageOptions sDisplayOptionsForAdapter;		// 用于Adapter显示图片
	public static Class<? extends Activity> sCurrentActivity;		// 当前activity
	public static Class<? extends Fragment> sCurrentFragment;	// 当前fragment
	
	public static boolean sAppForeground;	// 电影应用当前是否在前台
	
	public static String sDirectoryName;
	public static boolean sDebuggable = DEFAULT_DEBUGGABLE;
	public static boolean sCacheable = DEFAULT_CACHEABLE;
	/**
	 * Holds one of the three SERVER_STATE_ values; initApplicationConfigs replaces any other
	 * meta-data value with SERVER_STATE_RELEASE.
	 */
	public static int sServerMode = SERVER_STATE_RELEASE;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // The report is tab-separated: SDK level, device model, the exception's toString, then the
        // full stack trace printed into a StringWriter, with the whole text prefixed by "Version
        // code is ".
        final StringBuilder exceptionMessage = new StringBuilder();  
        
        exceptionMessage.append(Build.VERSION.SDK_INT + "\t");
        exceptionMessage.append("Model is " + Build.MODEL + "\t");
        exceptionMessage.append(ex.toString() + "\t");
        
        StringWriter sw = new StringWriter();  
        PrintWriter pw = new PrintWriter(sw);  
        ex.printStackTrace(pw);
        exceptionMessage.append(sw.toString());
        String strExceptionMsg="Version code is "+exceptionMessage;
        
        Log.e(TAG, "uncaught exception: " + strExceptionMsg);
        
        // The subclass hook runs before the process is killed, because nothing after killProcess
        // executes, so the report must be sent or stored inside onCatchException.
        onCatchException(strExceptionMsg);
        
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "application started: " + System.currentTimeMillis());
		
		// Must come before initImageLoader below, which builds the disk cache path from the
		// sDirectoryName set here.
		initApplicationConfigs();
		
		// 非调试模式下捕获未处理的异常
		if(!Configurators.isDebuggable())
			Thread.setDefaultUncaughtExceptionHandler(this);
		
		ImageManager.init(this);
		sDisplayOptionsForAdapter = new DisplayImageOptions.Builder()
			.cacheInMemory()	// 将图片缓存到内存
			.cacheOnDisc()		// 并且将图片缓存到硬盘上
        	.resetViewBeforeLoading()
        	.build();
		
		// 初始化图片加载器
		initImageLoader(getApplicationContext());
	}
	
	protected void initImageLoader(Context context) {
		// One sixth of the VM's maximum heap, truncated to int; for example, a 96 MB heap limit
		// gives a 16 MB memory cache.
		int memoryCacheSize = (int)(Runtime.getRuntime().maxMemory() / 6);
		
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()		// 将图片缓存到内存
			.cacheOnDisc()			// 并且将图片缓存到硬盘上
        	.resetViewBeforeLoading()
        	.build();
		
		// Relative path under the app's own cache directory chosen by StorageUtils; with the
		// default name this is "brivezo/cache/images".
		String diskCacheDirectory = sDirectoryName + "/cache/images";
		
		// Loader threads run at priority NORM_PRIORITY - 2, which is 3. LIFO order serves the most
		// recently requested images first, files are named by an MD5 hash of the image URI, and
		// the disc cache has no size limit.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()	// 内存中不缓存同一图片的多种尺寸
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.defaultDisplayImageOptions(defaultDisplayImageOptions)
			.memoryCacheSize(memoryCacheSize)
			.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, diskCacheDirectory), new Md5FileNameGenerator()));
		
		// Library logging is turned on only when Configurators reports debug mode.
		if(Configurators.isDebuggable())
			builder.enableLogging();
		
		ImageLoaderConfiguration config = builder.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 初始化应用配置
	 */
	private void initApplicationConfigs() {
		// Without an ApplicationInfo, every static keeps its initialiser value.
		ApplicationInfo appInfo = ResourceUtil.getApplicationInfo(getApplicationContext());
		if(appInfo != null) {
			Bundle applicationMetas = appInfo.metaData;
			
			// A missing or empty directory key falls back to DEFAULT_DIRECTORY_NAME.
			sDirectoryName = applicationMetas.getString(KEY_DIRECTORY_NAME);
			if(TextUtils.isEmpty(sDirectoryName))
				sDirectoryName = DEFAULT_DIRECTORY_NAME;
			
			sDebuggable = applicationMetas.getBoolean(KEY_DEBUGGABLE, DEFAULT_DEBUGGABLE);
			sCacheable = applicationMetas.getBoolean(KEY_CACHEABLE, DEFAULT_CACHEABLE);
			sServerMode = applicationMetas.getInt(KEY_SERVER_MODE, SERVER_STATE_RELEASE);
			
			// Out-of-range values fall back to release mode; for example, a meta-data serverMode
			// of 5 becomes SERVER_STATE_RELEASE (1).
			if(sServerMode != SERVER_STATE_RELEASE 
					&& sServerMode != SERVER_STATE_DEBUG 
					&& sServerMode != SERVER_STATE_TEST)
				sServerMode = SERVER_STATE_RELEASE;
			

			Log.i(TAG, "application settings, directory: " + sDirectoryName + ", debuggable: " + sDebuggable
					+ ", cacheable: " + sCacheable + ", serverMode: " + sServerMode);
		}
	}

	/**
	 * 请子类实现异常信息的传送以及异常情况处理方式
	 * @param exceptionMessage 异常信息
	 */
	protected abstract void onCatchException(String exceptionMessage);
	
	/**
	 * 延迟600毫秒拉起输入面板
	 * @param context
	 * @param v	输入框
	 */
	public static void showSoftInputWindow(final Context context, final View v) {
		// Each call starts a new Timer whose task runs after 600 ms on the timer's own thread, not
		// the UI thread, and looks up the InputMethodManager only at that moment.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(v, 0);
			}
		}, 600L);
	}

	public static void hideSoftInputWindow(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when the input method is active and the activity has a
			// focused view to supply a window token; any exception is printed and swallowed.
			if (inputMethodManager.isActive() && activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * softInput 键盘出现时候，隐藏键盘的动作
	 * @param activity 自己本身
	 * @param view 输入view
	 */
	public static void hideSoftInputWindow(Activity activity, View view) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Works like the activity variant but uses the given view's window token, and skips
			// hiding when the view has no token because it is not attached to a window.
			if (inputMethodManager.isActive() && view.getWindowToken() != null)
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) { e.printStackTrace(); }
	}
}
