/*
 * Holds app-wide constants: server endpoints, download and share links, a service number,
 * directory names, a default channel, key strings, Intent extra keys and small counts. As an
 * interface, its fields are implicitly public static final and implementing classes may use them
 * unqualified. The nested Extra and Numeral interfaces group Intent keys and counts; DES_KEY is
 * the key DESWrapper passes to DES.
 */
package com.brivezo.core;

public interface Constants {

	public static final String BRIVEZO_DOWNLOAD_URL = "http://www.cinema.example/download";

	/** 服务热线 */
	public static final String SERVICE_TEL = "4000000000";

	/** 分享链接 */
	public static final String SHARE_URL = "http://m.cinema.example/?m=share";

	/**
	 * 语音评论目录
	 */
	public static final String VOICE_COMMENT_DIR = "comments";

	/** 二维码目录名 */
	public static final String QRCODE_DIRECTORY = "data";

	/**
	 * 渠道ID
	 */
	public static final String DEFAULT_CHANNEL_ID = "77";
	/**
	 * Name paired with DEFAULT_CHANNEL_ID as the fallback channel.
	 */
	public static final String DEFAULT_CHANNEL_NAME = "DEFAULT_CHANNEL";

	/**
	 * 参加活动跳转 url 头地址
	 */
	public static final String URL_GROUP_EXCHANGE = "http://m.tickets.example/group/";

	/*
	 * 密钥
	 */
	public static final String KEY = "<KEY>";

	/*
	 * DES algorithm key
	 */
	public static final String DES_KEY = "CHANGEME";

	/*
	 * Default server host.
	 */
	public static final String DEFAULT_SERVER = "http://api.cinema.example/movie/service";
	/*
	 * Movie server.
	 */
	public static final String MOVIE_SERVER = "http://api.cinema.example/data/service";

	/*
	 * Qr code server.
	 */
	public static final String QRCODE_SERVER = "http://api.cinema.example/movie/qr";

	/*
	 * fashion server.
	 */
	public static final String FASHION_SERVER = "http://api.cinema.example/fashion/service";
	/*
	 * KOTA服务器
	 */
	public static final String KOTA_HOST = "http://api.cinema.example/kota/ajax/";

	/**
	 * 官方用户账号 id
	 */
	public static final String BRIVEZO_USER_ID = "169556";

	/**
	 * 在线选座支付界面回调
	 */
	public static final String ONLINE_SEAT_CALLBACK_URL = "cinemaapp://";

	/**
	 * Extra 键定义，启动Activity时使用
	 * @see android.app.Activity#startActivity(android.content.Intent) 
	 */
	public interface Extra {
		/**
		 * Keys for Intent extras; sender and receiving Activity must use the same constant, and
		 * each value is distinct so one extra never overwrites another in the same Intent.
		 */
		String FROM_ACCOUNT = "extra_from_account";
		
		String STAR = "extra_star";

		String MOVIE = "extra_movie";
		String MOVIE_LIST = "extra_movie_list";
		String MOVIE_SHOWN_TYPE = "extra_movie_shown_type";

		String CINEMA = "extra_cinema";

		String NEWS = "extra_news";
		
		String PLAN = "extra_plan";
		
		String USER_DETAIL = "extra_user_detail";

		String ORDER = "extra_order";
		String ORDER_TYPE = "extra_order_type";
		
		String DATA = "extra_data";
		
		String VIP = "extra_vip";

		String PRIVILEGE = "extra_privilege";

		String TITLE = "extra_title";

		String URL = "extra_url";
		
		String COUPON = "extra_coupon";
		
		String KOTA_SHARE = "extra_kota_share";
		
		String OAUTH_DATA = "extra_oauth_data";
	}

	/**
	 * Named counts; each name states its own value.
	 */
	public interface Numeral {

		/*
		 * 2
		 */
		int COUNT_2 = 2;

		/*
		 * 3
		 */
		int COUNT_3 = 3;

		/*
		 * 10
		 */
		int COUNT_10 = 10;

		/*
		 * 12
		 */
		int COUNT_12 = 12;

		/*
		 * 15
		 */
		int COUNT_15 = 15;
	}
	
	/**
	 * Interface fields are public even without the modifier, so this is visible outside the
	 * package.
	 */
	static final int SITE_BRIVEZO = 1;
}
