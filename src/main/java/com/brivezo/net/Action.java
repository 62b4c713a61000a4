/*
 * Maps each operation to an action string held in value; toString returns that string instead of
 * the constant name. Many constants share one string, so the string alone does not tell which
 * constant produced it.
 */
package com.brivezo.net;

public enum Action {

	/**
	 * PAY_QUERY gives pay_Query; the constants after it follow the same pattern of one string
	 * each.
	 */
	PAY_QUERY("pay_Query"),
	MOVIE_COMING_QUERY("movie_Query"),
	/**
	 * The four MOVIE_*_QUERY constants here all give movie_Query, while MOVIE_PREVUE_QUERY gives
	 * media_Convert.
	 */
	MOVIE_CITY_QUERY("movie_Query"),
	MOVIE_CINEMA_QUERY("movie_Query"),
	MOVIE_DETAIL_QUERY("movie_Query"),
	MOVIE_PREVUE_QUERY("media_Convert"),
	MOVIE_LIST_QUERY("list_Query"),
	MOVIE_LIST_ITEMS("list_Items"),

	PRODUCT_QUERY("product_Query"),
	PRODUCT_TOP("product_Top"),
	/**
	 * Shares product_Query with PRODUCT_QUERY.
	 */
	MOVIE_PRODUCT("product_Query"),
	
	ORDER_DELETE("order_Delete"),
	ORDER_ADD("order_Add"),
	ORDER_CONFIRM("order_Confirm"),
	ORDER_QUERY("order_Query"),
	
	USER_EDIT("user_Edit"),
	USER_LOGIN("user_Login"),
	USER_REGISTER("user_Register"),
	USER_RESET("user_Reset"),
	USER_QUERY("user_Query"),
	
	ACTIVITY_REGISTER("activity_Register"),
	ACTIVITY_DETAIL_QUERY("activity_Query"),
	ACTIVITY_LIST_QUERY("activity_Query"),
	
	VALIDCODE_QUERY("validcode_Query"),
	
	SEAT_QUERY("seat_Query"),
	
	PLAN_QUERY("plan_Query"),
	ACTIVITY_PLAN_QUERY("plan_Query"),
	
	COUPON_VALUE_QUERY("coupon_Check"),
	COUPON_TYPE_QUERY("couponinfo_Query"),
	/**
	 * Three of the four COUPON_ constants give couponinfo_Query; only COUPON_VALUE_QUERY differs.
	 */
	COUPON_CINEMA_QUERY("couponinfo_Query"),
	COUPON_ACTIVITY_QUERY("couponinfo_Query"),
	
	CINEMA_DETAIL_QUERY("cinema_Query"),
	/**
	 * All four CINEMA_*_QUERY constants give cinema_Query.
	 */
	CINEMA_MOVIE_QUERY("cinema_Query"),
	CINEMA_CITY_QUERY("cinema_Query"),
	CINEMA_ACTIVITY_QUERY("cinema_Query"),
	
	VERSION_QUERY("version_Query"),
	
	FEEDBACK_ADD("feedback_Add"),
	
	PUSH_QUERY("push_Query"),
	PUSH_SUBSCRIBE("push_Subscribe"),
	
	MEDIA_QUERY("media_Query"),
	SPLASH_QUERY("splash_Query"),
	
	COMMENT_ADD("comment_Add"),
	COMMENT_DELETE("comment_Delete"),
	COMMENT_QUERY("comment_Query"),
	COMMENT_RELATION("comment_Relation"),
	
	POINT_QUERY("point_Query"),
	NEWS_QUERY("news_Query"),
	BANNER_QUERY("banner_Query"),
	
	ORDER_OVERDRAW("order_Overdraw"),
	
	APP_QUERY("app_Query"),
	MOVIE_MEMBERS("movie_Members"),
	DIALOGUE_QUERY("dialogue_Query"),
	STAR_QUERY("star_Query"),
	STAR_MOVIES("star_Movies"),
	MOVIE_SIMILAR("movie_similar"),
	MOVIE_STATUS("movie_Status"),
	SONG_QUERY("song_Query"),
	MOVIE_SEARCH("movie_Search"),
	MATCH_QUERY("match_Query"),
	
	CONFIG_QUERY("config_Query"),
	CONFIG_EDIT("config_Edit"),
	;
	
	
	/**
	 * Holds the parameter name action; nothing in this enum reads it.
	 */
	public static final String ACTION = "action";
	public String value;

	private Action(String value) {
		this.value = value;
	}

	/**
	 * MOVIE_CITY_QUERY prints as movie_Query; name() still returns the constant name.
	 */
	@Override
	public String toString() {
		return value;
	}
}
