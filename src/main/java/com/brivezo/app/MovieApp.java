/*
 * Concrete application for the movie app that adds process-wide static state on top of the base
 * configuration: the selected area and cinema, the logged-in user, channel info and a set of
 * refresh flags. onCreate runs the base setup first, then initialises the request cache, publishes
 * sInstance, and loads preferences, which the static accessors depend on. The accessors read sUser
 * and sSelectedArea and return fixed fallbacks such as "-1", "" or 0.0 when these are absent. The
 * balance and VIP setters write their changes back through Preferences, and crash reports from the
 * base handler are sent as feedback requests.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.brivezo.android.saletv.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.preference.Preferences;
import com.brivezo.log.Log;
import com.brivezo.model.Cinema;
import com.brivezo.model.User;
import com.brivezo.model.data.Area;
import com.brivezo.net.Request;
import com.brivezo.net.cache.RequestCacheManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.io.File;

public class MovieApp extends BrivezoApplication {
	
	private static final String TAG = "application";
	
	public static final String INTENT_GPS_LOCATED = "com.brivezo.android.gps_location";
	
	/**
	 * "0" doubles as the marker for no specific cinema: getSelectedCinemaName and isSelectedCity
	 * both compare against it.
	 */
	public static final String DEFAULT_CINEMA_ID = "0";			// 默认影院ID
	public static final String DEFAULT_CINEMA_NAME = "";		// 默认影院名
	public static final int DEFAULT_CINEMA_PLATFORM = -1;		// 默认无影院
	
	private static final String KEY_CHANNEL_ID = "CHANNEL_ID"; 			// 渠道编号
	private static final String KEY_CHANNEL_NAME = "UMENG_CHANNEL";		// 友盟渠道名
	
	/**
	 * Current city and cinema selection, loaded from Preferences in initializePreferencesInfo and
	 * mutated in place by setSelectedCinema.
	 */
	public static Area sSelectedArea;
	
	public static String sChannelName;
	public static String sChannelId;
	
	public static MovieApp sInstance;	// 单例化一个电影根类
	
	public static boolean sRefreshHomepagerList = false;
	public static boolean sRefreshMovieShowing = false;
	public static boolean sRefreshPrivilegeList = false;			// 刷新特权
	public static boolean sRefreshCinemaList = false;			// 刷新影院列表
	public static boolean sRefreshCinemaInCityList = false;
	public static boolean sRefreshOrderList = false;
	public static boolean sRefreshKotaHeader = true;
	public static boolean sRefreshKotaList = true;
	public static boolean sRefreshFriends = false;
	public static boolean sRefreshHomeHeader = false;
	
	public static User sUser = null;
	/**
	 * A value of -1 means no timeout toast has been shown yet, so the first call always shows one.
	 */
	private static long sLastNotifyTimeout = -1;	// 上次提示超时的时间
	
	@Override
	protected void onCatchException(String exceptionMessage) {
		// Feedback is sent only outside debug mode.
		if(!Configurators.isDebuggable()) {
			Request.FeedbackQuery.exception(exceptionMessage);
			Log.i(TAG, "******* send error message *******");
		}
	}
	
	@Override
	public void onCreate() {
		// The base onCreate reads the meta-data and calls the overridden initImageLoader below
		// before anything here runs.
		super.onCreate();
		
		Log.d(TAG, "KoMovie Application start: " + System.currentTimeMillis());
		
		RequestCacheManager.init(this);
		// Must be set before initializePreferencesInfo, which passes sInstance to Preferences and
		// to isAppFirstLaunch.
		sInstance = this;
		
		initializePreferencesInfo();
		
		initializeApplicationInfo();
		
		startServices();
	}
	
	private void initializePreferencesInfo() {
		Preferences.newInstance(sInstance);
		
		// The first-launch check must come before saveAppLaunched, otherwise it would see the flag
		// already saved. On first launch the initial area is used and the request cache is reset.
		if(isAppFirstLaunch()) {	// app第一次启动，获取默认信息进行保存
			sSelectedArea = Preferences.getInitialSelectedArea();
			
			RequestCacheManager.reset();	// 启动前重置缓存
			Configurators.saveAppLaunched(sInstance);
		} else {
			sSelectedArea = Preferences.getLatestSelectedArea();
		}
		
		// The user is loaded last in either branch, after Preferences.newInstance has run.
		initializeUserInfo();
	}
	
	/**
	 * 解析配置文件中的渠道信息
	 */
	private void initializeApplicationInfo() {
		ApplicationInfo appInfo = ResourceUtil.getApplicationInfo(sInstance);
		Bundle applicationMetas = appInfo.metaData;
		
		// A missing or empty channel name becomes "DEFAULT_CHANNEL".
		String channelName = applicationMetas.getString(KEY_CHANNEL_NAME);
		if(TextUtils.isEmpty(channelName))
			sChannelName = "DEFAULT_CHANNEL";
		else 
			sChannelName = channelName;
			
		// A value of -1 marks a missing CHANNEL_ID entry and is replaced by the fixed id "77"; any
		// other value is stored as its decimal string, so 12 becomes "12".
		int channelId = applicationMetas.getInt(KEY_CHANNEL_ID, -1);
		if(channelId == -1)
			sChannelId = "77";
		else 
			sChannelId = channelId + "";
		
		Log.i(TAG, "channel_name: " + sChannelName + ", channel_id: " + sChannelId);
	}

	private void initializeUserInfo() {
		sUser = Preferences.getLatestUser();	// 读取上次保存的用户
	}
	
	/**
	 * 开启服务，目前没有需要启动的服务
	 */
	private void startServices() {
	}
	
	/**
	 * APP是否第一次启动
	 * @return
	 */
	public static boolean isAppFirstLaunch() {
		return Configurators.isAppFirstLaunch(sInstance);
	}
	
	/**
	 * 网络请求超时，进行Toast提示，防止用户在无网情况下提示数据太多
	 */
	public static void notifyNetRequestTimeOut() {
		long time = System.currentTimeMillis();
		// Throttles the toast to at most one per 8 seconds. After a toast at t=0, a call at 5000
		// ms is suppressed, while a call at 9000 ms shows the toast and resets the timestamp.
		if(sLastNotifyTimeout < 0 || time - sLastNotifyTimeout > 8000 ) {
			ToastUtil.showShort(sInstance, R.string.status_network_timeout);
			sLastNotifyTimeout = time;
		}
	}
	
	/**
	 * 获取语音评论地址
	 * @return 语音评论地址, 外部存储不可用时返回空字符串
	 */
	public static String getVoiceCommentDirectory() {
		String directory = "";
		
		// The comments subdirectory is built and created, along with any missing parents, only
		// when external storage is mounted; otherwise the empty string is returned.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			directory = Configurators.getAppDirectory() + "comments" + File.separator;
			
			File file = new File(directory);
			if(!file.exists())
				file.mkdirs();
		}
		
		return directory;
	}
	
	/**
	 * 设置影厅余额(同步)
	 * @param balance
	 */
	public static void setBalance(double balance) {
		// Each of these setters changes the in-memory user, then persists it under the user's own
		// site; with no user they do nothing.
		if(sUser != null) {
			sUser.setBalance(balance);
			
			Preferences.saveUserInfo(sUser, sUser.getSite());	// 更新用户信息
		}
	}
	
	/**
	 * 设置VIP余额
	 * @param vipBalance vip余额
	 */
	public static void setVipBalance(double vipBalance) {
		if(sUser != null) {
			sUser.setVipAccount(vipBalance);
			
			Preferences.saveUserInfo(sUser, sUser.getSite());	// 更新用户信息
		}
	}
	
	/**
	 * 设置当前用户VIP用户标记
	 * @param isVip
	 */
	public static void setIsVipAccount(boolean isVip) {
		if(sUser != null) {
			sUser.setVip(isVip);
			Preferences.saveUserInfo(sUser, sUser.getSite());
		}
	}
	
	
	/**
	 * 用户是否登录
	 * @return true用户已登录
	 */
	public static boolean isLogin() {
		// A user without a session id counts as logged out.
		return sUser != null && (!TextUtils.isEmpty(sUser.getSessionId()));
	}
	
	public static String getSessionId() {
		// Returns "-1" when there is no user or the user's session id is null; an empty id is
		// returned unchanged.
		String sessionId = "-1";
		
		if(sUser != null) {
			sessionId = sUser.getSessionId();
			if(sessionId == null)
				sessionId = "-1";
		}
		
		return sessionId;
	}
	
	public static String getCurrentUserId() {
		// Same fallback rule as getSessionId, applied to the user id.
		String userId = "-1";
		
		if(sUser != null) {
			userId = sUser.getUserId();
			if(userId == null)
				userId = "-1";
		}
		
		return userId;
	}
	
	/**
	 * 获取用户昵称
	 * @return nick_name
	 */
	public static String getNickName() {
		String nickName = "";
		
		if(sUser != null) {
			nickName = sUser.getNickName();
			// Falls back to the user name only when the nick name is null, not when it is empty.
			if(nickName == null)
				nickName = sUser.getUserName();
		}
		return nickName;
	}

	/**
	 * 用户的来源帐号站点ID
	 * @return 当前用户的站点
	 */
	public static int getUserSite() {
		if(sUser != null)
			return sUser.getSite();
		return -1;
	}
	
	/**
	 * 获取静态余额
	 * @return 余额
	 */
	public static double getBalance() {
		if(sUser != null)
			return sUser.getBalance();
		return 0.0;
	}
	
	/**
	 * 获取VIP余额
	 * @return
	 */
	public static double getVipBalance() {
		if(sUser != null)
			return sUser.getVipAccount();
		return 0.0;
	}
	
	/**
	 * 返回支付帐号登录令牌
	 * @return externToken
	 */
	public static String getExternToken() {
		String externToken = "-1";
		
		// Both the user and its usercenter mark must exist before the token is read; otherwise
		// "-1" is returned.
		if(sUser != null && sUser.getUsercenterMark() != null) {
			externToken = sUser.getUsercenterMark().getExternToken();
			if(externToken == null)
				externToken = "-1";
		}
		return externToken;
	}
	
	/**
	 * 支付宝专属手机号码
	 * @return
	 */
	public static String getAlipayMobile() {
		String mobile = "";
		
		if(sUser != null && sUser.getUsercenterMark() != null) {
			mobile = sUser.getUsercenterMark().getMobile();
			if(mobile == null) mobile = "";
		}
		return mobile;
	}
	
	/**
	 * 当前用户是否是VIP用户
	 * @return
	 */
	public static boolean isVipAccount() {
		return sUser == null ? false : sUser.isVip();
	}
	
	/**
	 * 当前是否已选择城市
	 * @return
	 */
	public static boolean isSelectedCity() {
		// Compares the city id with DEFAULT_CINEMA_ID. With no area, getSelectedCityId returns
		// "36", so this method returns true.
		return !DEFAULT_CINEMA_ID.equals(getSelectedCityId());
	}
	
	/**
	 * 获取当前使用城市ID
	 * @return
	 */
	public static String getSelectedCityId() {
		// Falls back to the city id "36" when no area or no city id is set.
		return sSelectedArea == null || sSelectedArea.getCityId() == null 
				? "36" : sSelectedArea.getCityId();
	}
	
	/**
	 * 获取当前使用城市名
	 * @return
	 */
	public static String getSelectedCityName() {
		// Uses TextUtil.isEmpty, so an empty city name also falls back to the default name.
		return sSelectedArea == null || TextUtil.isEmpty(sSelectedArea.getCityName())
				? "北京" : sSelectedArea.getCityName();
	}
	
	/**
	 * 获取当前使用影院ID
	 * @return
	 */
	public static String getSelectedCinemaId() {
		return sSelectedArea == null || sSelectedArea.getCinemaId() == null 
				? DEFAULT_CINEMA_ID : sSelectedArea.getCinemaId();
	}
	
	/**
	 * 获取当前使用影院名
	 * @return
	 */
	public static String getSelectedCinemaName() {
		// With no area, getSelectedCinemaId returns "0", so the all-cinemas label is returned and
		// sSelectedArea is never dereferenced.
		return DEFAULT_CINEMA_ID.equals(getSelectedCinemaId())
				? "所有影院" : sSelectedArea.getCinemaName();
	}
	
	/**
	 * 获取影院对象
	 * @return
	 */
	public static Cinema getSelectedCinema() {
		// Builds a new Cinema from the area's three cinema fields on each call, or returns null
		// when no area is selected.
		Cinema cinema = null;
		if(sSelectedArea != null) {
			cinema = new Cinema();
			cinema.setCinemaId(sSelectedArea.getCinemaId());
			cinema.setCinemaName(sSelectedArea.getCinemaName());
			cinema.setPlatform(sSelectedArea.getCinemaPlatform());
		}
		return cinema;
	}
	
	/**
	 * 设置当前使用影院
	 * @param cinema
	 */
	public static void setSelectedCinema(Cinema cinema) {
		// Creates the area on demand; a null cinema resets the selection to id "0", an empty name
		// and platform -1.
		if(sSelectedArea == null)
			sSelectedArea = new Area();
		
		if(cinema != null) {
			sSelectedArea.setCinemaId(cinema.getCinemaId());
			sSelectedArea.setCinemaName(cinema.getCinemaName());
			sSelectedArea.setCinemaPlatform(cinema.getPlatform());
		} else {
			sSelectedArea.setCinemaId(DEFAULT_CINEMA_ID);
			sSelectedArea.setCinemaName(DEFAULT_CINEMA_NAME);
			sSelectedArea.setCinemaPlatform(DEFAULT_CINEMA_PLATFORM);
		}
	}
	
	/**
	 * 获取当前使用影院所属平台
	 * @return 当前使用影院所属平台
	 */
	public static int getSelectedCinemaPlatform() {
		return sSelectedArea == null ? DEFAULT_CINEMA_PLATFORM : sSelectedArea.getCinemaPlatform();
	}

	@Override
	protected void initImageLoader(Context context) {
		// Same configuration as the base version, except that library logging is enabled every
		// time rather than only in debug mode.
		int memoryCacheSize = (int)(Runtime.getRuntime().maxMemory() / 6);
		
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()		// 将图片缓存到内存
			.cacheOnDisc()			// 并且将图片缓存到硬盘上
        	.resetViewBeforeLoading()
        	.build();
		
		String diskCacheDirectory = sDirectoryName + "/cache/images";
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()	// 内存中不缓存同一图片的多种尺寸
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.defaultDisplayImageOptions(defaultDisplayImageOptions)
			.memoryCacheSize(memoryCacheSize)
			.enableLogging()
			.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, diskCacheDirectory), new Md5FileNameGenerator()))
			.build();
		
		ImageLoader.getInstance().init(config);
	}
	
}
