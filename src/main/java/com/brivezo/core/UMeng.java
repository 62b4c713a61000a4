/*
 * Thin wrapper over the Umeng MobclickAgent analytics API. It forwards session resume and pause
 * calls and sends named events. UMengEvents holds the event ids passed to event.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.app.MovieApp;
import com.umeng.analytics.MobclickAgent;

public final class UMeng
{

	/**
	 * 保存用于统计的事件的常量
	 */
	public interface UMengEvents
	{
        /**
         * Interface fields are implicitly public static final, so callers outside this package can
         * read these even without public.
         */
        static final String ENTER = "in_";
        static final String LAUNCH = "launch";
        static final String SHOW_SETTINGS = "show_settings";
        static final String REGISTER = "register";
        static final String LOGIN = "login";
        static final String LOGOUT = "logout";
        static final String SHARE = "share";
        static final String BUY_TICKET = "buy_ticket";			// 购买电影票
        static final String BUY_COUPON = "buy_coupon";			// 购买团购券
        static final String CHOOSE_SEAT = "choose_seat";		// 选座页面
        static final String FEEDBACK = "feedback";				// 意见反馈
        static final String SECOND_REGISTER = "second_register";// 二次注册
        static final String ROUTE_CINEMA = "route_cinema";
        static final String RESET_PASSWORD = "reset_password";	// 重置密码
        static final String SHOW_CITY = "show_city";
        static final String CONTACT_SERVICE = "contact_service"; // 联系客服
        static final String SHOW_CINEMA = "show_cinema"; 		// 介绍影院页面
        static final String FILM_EMPTY = "film_empty"; 			// 影院的电影列表没有电影
        static final String RECHARGE = "recharge";				// 充值
        static final String PAY_SOS = "pay_sos";
        static final String PAY_ALIPAY_WEB = "pay_alipay_web";
        static final String PAY_ALIPAY_PLUGIN = "pay_alipay_plugin";
        static final String PAY_CMPAY = "pay_cmpay";
        static final String PAY_UNIONPAY = "pay_unionpay";
        static final String PAY_CODE = "pay_code";
        static final String PAY_VIP = "pay_vip";
        static final String PAY_BALANCE = "pay_balance";
        static final String RECHARGE_ALIPAY_WEB = "recharge_alipay_web";
        static final String RECHARGE_ALIPAY_PLUGIN = "recharge_alipay_plugin";
        static final String RECHARGE_UNIONPAY = "recharge_unionpay";
        static final String RECHARGE_CMPAY = "recharge_cmpay";
        static final String LOCK_SEAT = "lock_seat";			// 锁定位置
        static final String CHOOSE_SEAT_WEB = "choose_seat_web";
    }

    /**
     * Pairs with pause. MobclickAgent measures session time between onResume and onPause, so both
     * must be called from the same screen's lifecycle.
     */
    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void pause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void event(Context context, String event) {
        // Sends the event id with MovieApp.sChannelName as the event label, so each event is
        // grouped by the app's channel.
        MobclickAgent.onEvent(context, event, MovieApp.sChannelName);
    }
}
