/*
 * Declares string names, one per kind of server query, such as movie details, cinemas, coupons and
 * banners; as interface fields they are implicitly public, static and final, and any class can
 * read them by name.
 */
package com.brivezo.net.cache;

public interface CacheConstants {
	public static final String VERSION_QUERY = "version_query";
	/**
	 * The value keeps its capital Q, so string comparisons must use "news_Query" exactly.
	 */
	public static final String NEWS_QUERY = "news_Query";
	public static final String MOVIE_TRAILER_QUERY = "movie_trailer_query";
	public static final String MOVIE_STATUS_QUERY = "movie_status_query";
	public static final String MOVIE_SIMILAR_QUERY = "movie_similar_query";
	public static final String MOVIE_PHOTOS_QUERY = "movie_photos_query";
	public static final String MOVIE_MUSIC_QUERY = "movie_music_query";
	public static final String MOVIE_MEMBER_QUERY = "movie_member_query";
	public static final String MOVIE_MATCH_QUERY = "movie_match_query";
	public static final String MOVIE_LINES_QUERY = "movie_lines_query";
	public static final String MOVIE_DETAIL_QUERY = "movie_detail_query";
	/**
	 * The value is "movie_comment", without the "_query" ending that the constant name suggests.
	 */
	public static final String MOVIE_COMMENT_QUERY = "movie_comment";
	public static final String MOVIE_COMING_QUERY = "movie_coming_query";
	public static final String MOVIE_CITY_QUERY = "movie_city_query";
	public static final String MOVIE_COUNTRY_QUERY = "movie_country_query";
	public static final String CINEMA_IN_CITY = "cinema_in_city";
	public static final String CINEMA_DETAIL_QUERY = "cinema_detail_query";
	public static final String COUPON_IN_CINEMA = "coupon_in_cinema";
	public static final String COUPON_DETAIL_QUERY = "coupon_detail_query";
	public static final String BANNER_QUERY = "banner_query";
	public static final String POINT_QUERY = "point_query";
	public static final String PLAN_QUERY = "plan_query";
	public static final String STAR_DETAIL_QUERY = "star_detail_query";
	public static final String STAR_MOVIES_QUERY = "star_movies_query";
	/**
	 * The value of CINEMA_IN_CITY is a prefix of this value, so telling the two apart needs a
	 * whole-string comparison.
	 */
	public static final String CINEMA_IN_CITY_FOR_MOVIE = "cinema_in_city_for_movie";
	public static final String MOVIE_LIST_QUERY = "movie_list_query";
	public static final String MOVIE_LIST_ITEMS = "movie_list_items";
	public static final String MOVIE_PRODUCTS_TOP = "movie_products_top";
	/**
	 * 产品列表
	 */
	public static final String MOVIE_PRODUCT_QUERY = "movie_product_query";
}
