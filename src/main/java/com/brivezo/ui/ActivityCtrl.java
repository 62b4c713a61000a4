package com.brivezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivezo.model.Cinema;
import com.brivezo.model.Coupon;
import com.brivezo.model.Movie;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.News;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;

/**
 * 页面之间的跳转<br/>
 *
 */
public final class ActivityCtrl {

	/**
	 * 不需要任何传参的页面<br>
	 * Jump to certain activity without any extra.
	 * 
	 * @param context
	 *            上下文<br>
	 *            context
	 * @param activityClass
	 *            需要转向的类名<br>
	 *            activity name need to jump
	 */
	public static void gotoActivitySimple(Context context, Class<? extends Activity> activityClass) {
		// Every jump in this class builds an explicit Intent and hands it to
		// UIController.startActivity instead of calling context.startActivity directly.
		Intent it = new Intent(context, activityClass);
		UIController.startActivity(context, it);
	}

	/**
	 * 首页活动
	 * 
	 * @param context
	 * @param tab
	 */
	public static void gotoHomeTab(Context context, HomeActivity.Tab tab) {
		Intent it = new Intent(context, HomeTabActivity.class);
		// The tab enum travels as a Serializable extra under "extra_tab". The key must match what
		// HomeTabActivity reads.
		it.putExtra("extra_tab", tab);
		UIController.startActivity(context, it);
	}

	/**
	 * 电影详情
	 * 
	 * @param context
	 * @param movie
	 * @param cinema
	 * @param showing
	 */
	public static void gotoMovieDetail(Context context, Movie movie, Cinema cinema, boolean showing) {
		Intent it = new Intent(context, MovieDetailActivity.class);
		// The extra keys here and below are the contract with each target activity. Renaming a key
		// on one side only leaves the receiver with a null extra.
		it.putExtra("extra_movie", movie);
		it.putExtra("extra_cinema", cinema);
		it.putExtra("extra_showing", showing);
		UIController.startActivity(context, it);
	}

	/**
	 * 跳转到影院选座页面<br>
	 * Jump to cinema seat choose activity.
	 * 
	 * @param context
	 *            上下文<br>
	 *            context
	 * @param plan
	 *            排期信息<br>
	 *            plan information
	 */
	public static void gotoChooseSeat(Context context, MoviePlan plan) {
		Intent it = new Intent(context, ActivityChooseSeat.class);
		// "extra_data" is a shared key. The seat, cinema plan and cinema address screens each read
		// a different type under it.
		it.putExtra("extra_data", plan);
		UIController.startActivity(context, it);
	}

	/**
	 * 电影图片
	 * 
	 * @param context
	 * @param movie
	 */
	public static void gotoMoviePhoto(Context context, Movie movie) {
		Intent it = new Intent(context, MoviePhotoActivity.class);
		it.putExtra("extra_movie", movie);
		UIController.startActivity(context, it);
	}

	/**
	 * 电影评分
	 * 
	 * @param context
	 * @param movie
	 */
	public static void gotoMoviePoint(Context context, Movie movie) {
		Intent it = new Intent(context, MoviePointActivity.class);
		it.putExtra("extra_movie", movie);
		UIController.startActivity(context, it);
	}

	/**
	 * 电影评论
	 * 
	 * @param context
	 * @param movie
	 */
	public static void gotoMovieComment(Context context, Movie movie) {
		Intent it = new Intent(context, MovieCommentActivity.class);
		it.putExtra("extra_movie", movie);
		UIController.startActivity(context, it);
	}

	/**
	 * 根据所选影院查看其排期
	 * 
	 * @param context
	 * @param cinema
	 */
	public static void gotoCinemaPlan(Context context, Cinema cinema) {
		Intent it = new Intent(context, ActivityCinemaMovie.class);
		it.putExtra("extra_data", cinema);
		UIController.startActivity(context, it);
	}

	/**
	 * 根据所选影院，查看当天的排期
	 * 
	 * @param context
	 * @param cinema
	 * @param movie
	 */
	public static void gotoMoviePlan(Context context, Cinema cinema, Movie movie) {
		Intent it = new Intent(context, MoviePlanActivity.class);
		it.putExtra("extra_cinema", cinema);
		it.putExtra("extra_movie", movie);
		UIController.startActivity(context, it);
	}

	/**
	 * 影院信息详情
	 * 
	 * @param context
	 * @param cinema
	 */
	public static void gotoCinemaAddress(Context context, Cinema cinema) {
		Intent it = new Intent(context, ActivityCinemaAddress.class);
		it.putExtra("extra_data", cinema);
		UIController.startActivity(context, it);
	}

	/**
	 * 选择影院
	 * 
	 * @param context
	 * @param movie
	 */
	public static void gotoChoseCinema(Context context, Movie movie) {
		Intent it = new Intent(context, ActivityChoseCinema.class);
		it.putExtra("extra_movie", movie);
		UIController.startActivity(context, it);
	}

	/**
	 * 支付订单
	 * 
	 * @param context
	 * @param order
	 * @param orderType
	 */
	public static void gotoPayOrder(Context context, Order order, OrderType orderType) {
		Intent it = new Intent(context, ActivityPayOrder.class);
		// ActivityPayOrder reads both extras with getSerializableExtra. Any order type other than
		// Coupon, including null, is shown as a ticket order.
		it.putExtra("extra_order", order);
		it.putExtra("extra_order_type", orderType);
		UIController.startActivity(context, it);
	}

	/**
	 * 订单详情
	 * 
	 * @param context
	 * @param order
	 * @param orderType
	 */
	public static void gotoOrderDetail(Context context, Order order, OrderType orderType) {
		Intent it = new Intent(context, ActivityOrderDetail.class);
		it.putExtra("extra_order", order);
		it.putExtra("extra_order_type", orderType);
		UIController.startActivity(context, it);
	}

	/**
	 * 购买的电子劵
	 * 
	 * @param context
	 * @param coupon
	 * @param cinema
	 */
	public static void gotoBuyCoupon(Context context, Coupon coupon, Cinema cinema) {
		Intent it = new Intent(context, ActivityBuyCoupon.class);
		it.putExtra("extra_coupon", coupon);
		it.putExtra("extra_cinema", cinema);
		UIController.startActivity(context, it);
	}

	/**
	 * 资讯详情
	 * 
	 * @param context
	 * @param news
	 */
	public static void gotoNewsDetail(Context context, News news) {
		// ActivityNewsDetail reads this extra, shows it at once and then refreshes it from the
		// network.
		Intent it = new Intent(context, ActivityNewsDetail.class);
		it.putExtra("extra_news", news);
		UIController.startActivity(context, it);
	}

	/**
	 * 资讯详情
	 * 
	 * @param context
	 * @param news
	 */
	public static void gotoWebNewsDetail(Context context, News news) {
		Intent it = new Intent(context, ActivityWebNewsDetail.class);
		// ActivityWebNewsDetail reads the title and URL from this object without a null check, so
		// news must not be null here.
		it.putExtra("extra_news", news);
		UIController.startActivity(context, it);
	}

}
