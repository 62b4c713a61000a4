/*
 * Static helpers that derive display values and states from model objects. Release state, recency,
 * order overdue checks and relative time compare stored timestamps with the clock at call time, so
 * the same object can give different answers later. OrderHelper builds its status codes on the
 * overdue checks, and CinemaHelper sorts its All group with sortCinemaByBuyable. The paging helper
 * updates list-view state and adapter contents together after each page load.
 */
package com.brivezo.model.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brivezo.core.Rules;
import com.brivezo.model.Cinema;
import com.brivezo.model.CollectedMovie;
import com.brivezo.model.Comment;
import com.brivezo.model.Friend;
import com.brivezo.model.Movie;
import com.brivezo.model.MovieTrailer;
import com.brivezo.model.UserDetail;
import com.brivezo.model.UserShareImprove;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 有关各种数据对象的帮助方法
 */
public final class ModelHelper {

	/**
	 * Thirty days in milliseconds. The 30L literal keeps the product in long, since 2,592,000,000
	 * exceeds the int maximum.
	 */
	private static final long INTERVAL_MOVIE_PUBLISH = 30L * 24 * 60 * 60 * 1000;

	/**
	 * 返回电影的上映状态.
	 */
	public static int getMoviePublishState(Movie movie) {
		long publishTimeLong = movie.getPublishTimeLong();

		long now = System.currentTimeMillis();

		// Returns -1 before release, 0 within 30 days after release, and 1 after that; a movie
		// released 10 days ago gives 0 and one released 40 days ago gives 1.
		return (publishTimeLong > now) ? -1 : now - publishTimeLong < INTERVAL_MOVIE_PUBLISH ? 0 : 1;
	}

	/**
	 * 返回电影的上映状态.
	 */
	public static int getMoviePublishState(long publishTimeLong) {
		int result = 1;

		// Unlike the Movie overload, a publish time of zero or below skips the checks and yields
		// 1.
		if (publishTimeLong > 0) {
			long now = System.currentTimeMillis();

			if (publishTimeLong > now) {
				result = -1;
			} else if (now - publishTimeLong < INTERVAL_MOVIE_PUBLISH) {
				result = 0;
			}
		}

		return result;
	}

	/**
	 * 动态的是否是最新的.<br>
	 * <br>
	 * 动态创建距现在7天内的为最新.
	 */
	public static boolean isNearest(Friend friend) {
		boolean result = false;

		String createTime = friend.getCreateTime();
		long createTimeLong = TimeUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss");
		long timeNow = System.currentTimeMillis();

		// 计算相隔的天数
		long interval = (timeNow - createTimeLong) / (24 * 60 * 60 * 1000);

		// Integer division drops partial days, so anything younger than 8 full days counts as
		// newest. A future time gives a negative interval and also counts.
		if (interval <= 7) {
			result = true;
		}

		return result;
	}

	/**
	 * Higher buyable value first. Ties go by ascending distance when both distances are positive;
	 * a cinema with no known (positive) distance comes after one with it, and two with none
	 * compare equal, and Collections.sort is stable, so they keep their earlier order.
	 */
	public static void sortCinemaByBuyable(List<Cinema> cinemas) {
		Collections.sort(cinemas, new Comparator<Cinema>() {
			@Override
			public int compare(Cinema lCinema, Cinema rCinema) {
				int result = 0;

				int lBuyable = PlatformHelper.getBuyableSort(lCinema);
				int rBuyable = PlatformHelper.getBuyableSort(rCinema);

				// 按照buyable从大到小排
				if (lBuyable < rBuyable) {
					result = 1;
				} else if (lBuyable > rBuyable) {
					result = -1;
				} else {
					// buyable相同, 则按照距离自己的距离从小到大排列
					float lDistance = lCinema.getDistanceMetres();
					float rDistance = rCinema.getDistanceMetres();

					if (lDistance > 0 && rDistance > 0) {
						result = Float.compare(lDistance, rDistance);
					} else if (lDistance > 0 || rDistance > 0) {
						result = lDistance > 0 ? -1 : 1;
					}
				}
				return result;
			}
		});
	}

	/**
	 * 处理分页结果.
	 * <br>在判断结果是否为空, 调用pageNo等方法之前, 一定要调用{@link #handlePagingAdapterResult}, 否则负责分页的状态会不正常.
	 */
	public static <T> void handlePagingAdapterResult(PullRefreshLoadMoreListView lv, AdapterBase<T> adapter, List<T> result, int countPerPage){
		// If either the list view or the adapter is null, the call does nothing.
		if (lv != null && adapter != null){
			int pageNo = lv.getPageNo();
			
			int initialPageNo = lv.getInitialPageNo();
			
			// On the initial page the adapter is cleared first, so a refresh replaces the data
			// instead of appending to it.
			if (pageNo == initialPageNo){
				adapter.clearData();
			}
			
			adapter.addData(result);
			
			int size = CollectionUtil.size(result);
			// The page number advances only when items arrived, so an empty response leaves it
			// where it was.
			if (size > 0){
				lv.addPageNo();
			}
			
			// A short page ends paging. With countPerPage 20, 12 items set hasMore to false and 20
			// items keep it true; a null result also keeps it true.
			if (size < countPerPage && result != null){
				lv.setHasMore(false);
			}else{
				lv.setHasMore(true);
			}
			
			// The no-data tip depends on everything the adapter holds, not only on this page.
			if (adapter.isEmpty()){
				lv.showHeaderNoDataTip();
			}else{
				lv.hideHeaderNoDataTip();
			}
			
			lv.onRefreshComplete();
		}
	}

	/**
	 * 判断影院是否支持二维码页面
	 */
	public static boolean isSupportQRCode(Cinema cinema) {
		if (cinema == null) {
			return false;
		} else {
			return "1".equals(cinema.getTicketType());
		}
	}

	/**
	 * 将座位信息转换为"x排x座"的显示形式
	 */
	public static String convertSeatInfo(String seatInfo) {
		String seat = "";
		// Null or empty input returns an empty string.
		if (!TextUtils.isEmpty(seatInfo)) {
			StringBuilder sb = new StringBuilder();
			String[] stringArray = seatInfo.split(",");
			for (int i = 0; i < stringArray.length; i++) {
				seat = stringArray[i];
				// With one underscore, "5_8" becomes "5排8座" with no separator after it. With two
				// underscores, "1_5_8" loses the part before the first underscore and becomes
				// "5排8座" followed by two spaces.
				if (seat.indexOf("_", seat.indexOf("_") + 1) == -1) {
					sb.append(new String(seat).replace("_", "排"));
					sb.append("座");
					continue;
				}
				sb.append(seat.substring(seat.indexOf("_") + 1, seat.length())
						.replace("_", "排"));
				sb.append("座  ");

			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 获取电影结束时间
	 * 
	 * @param movieStartTime
	 *            电影开始时间
	 * @param movieLength
	 *            电影持续时间，单位分钟
	 */
	public static String getMovieEndTime(long movieStartTime, int movieLength) {
		Calendar end = Calendar.getInstance();
		// Minutes are turned into milliseconds and added to the start time; 120 minutes adds
		// 7,200,000 ms before the result is formatted as HH:mm.
		end.setTimeInMillis(movieStartTime + movieLength * 60 * 1000);
		return TimeUtil.formatTime(end.getTimeInMillis(), "HH:mm");
	}

	/**
	 * 获取相对当前的显示时间
	 */
	public static String getKotaTime(long createTimeLong) {
		String time;
		// The day offset picks the text: 0 shows the time difference followed by 前, -1 shows 昨天,
		// and any other offset shows month and day.
		switch (TimeUtil.getDateRelativeNow(createTimeLong)) {
		case 0:
			time = TimeUtil.getTimeDifferences(createTimeLong) + "前";
			break;
		case -1:
			time = "昨天";
			break;
		default:
			time = TimeUtil.formatTime(createTimeLong, "MM-dd");
		}
		return time;
	}

	public static boolean isFemale(int sex){
		return sex == Rules.FEMALE;
	}
	
	public static boolean isMale(int sex){
		return sex == Rules.MALE;
	}
	
	public static boolean isFemale(UserDetail userDetail){
		return isFemale(userDetail.getSex());
	}
	
	public static boolean isOriginalComment(Comment comment){
		// A comment counts as original when it refers to no other comment; the share overload
		// checks for an empty referred comment id, and collected movies always count as original.
		return comment.getRefer() == null;
	}
	
	public static boolean isOriginalComment(UserShareImprove userShare){
		return TextUtil.isEmpty(userShare.getReferCommentId());
	}
	
	public static boolean isOriginalComment(CollectedMovie movie){
		return true;
	}
	
	/**
	 * 判断订单是否超时.
	 */
	public static boolean isTicketOrderOverdue(TicketOrder order) {
		boolean overdue = false;
		
		String orderStatus = order.getOrderStatus();
		
		// Status "1" becomes overdue once the showtime has passed or 15 minutes after ordering,
		// whichever comes first. Status "4" becomes overdue only once the showtime has passed, and
		// any other status is never overdue.
		if ("1".equals(orderStatus)) {
			long referTimeLong = order.getPlan().getFeatureTimeLong();
			
			if (!TimeUtil.isAfterNow(referTimeLong)) {
				overdue = true;
			} else {
				// 下单15分钟后超时
				long orderTimeRange = order.getOrderTimeLong() + 900000L;
				if (!TimeUtil.isAfterNow(orderTimeRange)) {
					overdue = true;
				}
			}
		} else if ("4".equals(orderStatus)){
			long referTimeLong = order.getPlan().getFeatureTimeLong();
			
			if (!TimeUtil.isAfterNow(referTimeLong)) {
				overdue = true;
			}
		}
		
		return overdue;
	}
	
	/**
	 * 判断订单是否超时.
	 */
	public static boolean isCouponOrderOverdue(CouponOrder order) {
		boolean overdue = false;
		
		String orderStatus = order.getOrderStatus();
		
		// Statuses "1" and "4" follow the same rule: the order is overdue once its valid time is
		// not after now. Any other status is never overdue.
		if ("1".equals(orderStatus)) {
			long referTimeLong = order.getValidLongTime();
			
			if (!TimeUtil.isAfterNow(referTimeLong)) {
				overdue = true;
			}
		} else if ("4".equals(orderStatus)){
			long referTimeLong = order.getValidLongTime();
			
			if (!TimeUtil.isAfterNow(referTimeLong)) {
				overdue = true;
			}
		}
		
		return overdue;
	}
	
	/**
	 * 电影搜索. 
	 * <br>
	 * 根据电影名称搜索
	 */
	public static List<Movie> movieSearch(List<Movie> movies, String keyword){
		List<Movie> result = new ArrayList<Movie>();
		
		if (!TextUtil.isEmpty(keyword) && !CollectionUtil.isEmpty(movies)){
			for (Movie movie : movies){
				String movieName = movie.getMovieName();
				
				if (!TextUtil.isEmpty(movieName)){
					// Matching is a case-sensitive substring test. A blank keyword or an empty
					// list returns an empty list, not every movie.
					if (movieName.contains(keyword)){
						result.add(movie);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 判断是否是可播放的视频预告片
	 */
	public static boolean canPlay(MovieTrailer trailer){
		return (trailer != null) 
				&& (!TextUtils.isEmpty(trailer.getTrailerPath())) 
				&& !isM3U8(trailer.getTrailerPath());
	}

	/**
	 * 是否是m3u8
	 */
	@SuppressLint("DefaultLocale")
	private static boolean isM3U8(String url){
		boolean isM3U8 = false;
		// The .m3u8 suffix is checked, ignoring case, only for full URLs, so a relative path
		// ending in .m3u8 still counts as playable in canPlay.
		if (TextUtil.isFullUrl(url)){
			isM3U8 = url.toLowerCase(Locale.getDefault()).endsWith(".m3u8");
		}
		return isM3U8;
	}


}
