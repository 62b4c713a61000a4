/*
 * Sorts an integer platform code into purchase kinds by numeric range, and ranks cinemas for
 * sorting by how they can be bought. Ticket codes are 1–19999, coupon codes 20000–29999
 * (PLATFORM_WANDA, 20004, is one of these) and web-view ticket codes 40001–49999.
 * getPlatformBuyable folds the ranges into BUYABLE_ constants, and getBuyableSort lets a cinema
 * name prefix override the platform.
 */
package com.brivezo.model.helper;

import com.brivezo.model.Cinema;

public class PlatformHelper {
	public static final int BUYABLE_NONE=0;
	public static final int BUYABLE_COUPON=1;
	public static final int BUYABLE_TICKET=2;
	/** 北京万达购票 */
	public static final int BUYABLE_WANDA_BEIJING=3;

	/** 万达 */
	public static final String WANDA = "万达";
	/** 北京万达 */
	public static final String WANDA_BEIJING = "北京万达";

	/** 暂不支持购买的渠道 */
	private static final int PLATFORM_NOT_SUPPORT = 0;

	/** 20004	万达 */
	private static final int PLATFORM_WANDA = 20004;

	/** 是否是可购买的渠道：电子券、实名票、图文表 */
	public static boolean isPlatformBuyable(int platform) {
		return isTicket(platform) || isCouponWhole(platform) || isTicketWebView(platform);
	}

	/** 是否是实名票渠道 */
	public static boolean isTicket(int platform) {
		return platform > 0 && platform < 20000;
	}

	/** 是否是图文表渠道 */
	public static boolean isTicketWebView(int platform) {
		return platform > 40000 && platform < 50000;
	}

	/** 是否是电子券渠道（不含万达） */
	public static boolean isCoupon(int platform) {
		// Excludes only the single code 20004 from the coupon range, so 20003 and 20005 still
		// count.
		return !isWanda(platform) && isCouponWhole(platform);
	}

	/** 是否是电子券渠道（含万达） */
	public static boolean isCouponWhole(int platform) {
		return platform > 19999 && platform < 30000;
	}

	/** 是否是万达渠道 */
	public static boolean isWanda(int platform) {
		return platform == PLATFORM_WANDA;
	}

	/** 是否暂不支持购买 */
	public static boolean isNotSupport(int platform) {
		return platform == PLATFORM_NOT_SUPPORT;
	}

	public static int getPlatformBuyable(int platform) {
		// Web-view codes rank as tickets; codes outside every range, such as 0, 35000 or -1, give
		// BUYABLE_NONE.
		if(isTicket(platform) || isTicketWebView(platform))
			return BUYABLE_TICKET;
		else if(isCouponWhole(platform))
			return BUYABLE_COUPON;
		return BUYABLE_NONE;
	}

	/**
	 * 获得排序权重
	 *
	 * @param cinema
	 *            影院信息
	 */
	public static int getBuyableSort(Cinema cinema) {
		String name = cinema.getCinemaName();
		// The name test runs first, so a name starting with WANDA_BEIJING always gets 3, the
		// highest weight, whatever its platform; a null name falls through to the platform code.
		if (name != null && name.startsWith(PlatformHelper.WANDA_BEIJING)) {
			return BUYABLE_WANDA_BEIJING;
		} else {
			return getPlatformBuyable(cinema.getPlatform());
		}
	}
}
