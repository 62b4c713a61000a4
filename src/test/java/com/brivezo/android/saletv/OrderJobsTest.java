/*
 * Drives the coupon purchase and the order screens under Robolectric against the replacement
 * server, and checks OrderHelper's status rules and ModelHelper's seat labels directly. The screen
 * tests reuse TicketJobsTest's static steps (plans, logIn, buy, click, qr, payUrl) through the
 * static import. The Screens.Fresh rule resets the server and the app's static state before each
 * test and waits for background work after it. As a result, the tests expect the first order made
 * in each test to be 100001 and the next one 100002.
 */
package com.brivezo.android.saletv;

import static com.brivezo.android.saletv.TicketJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.ActivityBuyCoupon;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityOrderDetail;
import com.brivezo.ui.ActivityPayOrder;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.brivezo.ui.MoviePlanActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Buying a coupon, its pay screen, my orders and an order's detail, and the order rules they rest on; on a TV screen. */
@RunWith(SaleTvTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobsTest {

	/**
	 * Runs Screens.begin before each test and Screens.settle after it, so saved logins, caches and
	 * server orders don't carry from one test to the next.
	 */
	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	@Test
	public void aCouponCinemaSellsItsCouponCountedAfterThePhoneCheckAndLogin() throws Exception {
		// This cinema sells coupons, so its plan screen shows the coupon panel; at 星光影城东直门店 that
		// panel is GONE.
		MoviePlanActivity plans = plans("星河远航", "云端影城双井店");
		// The coupon panel appears only after the server answers, so the test waits on the looper
		// for it.
		Screens.waitFor("the coupon", () -> plans.findViewById(R.id.lay_coupon).isShown());
		assertEquals("¥32.0", text(plans.findViewById(R.id.tv_price)));
		GridView grid = planGrid(plans);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// At a coupon cinema, clicking a showing must start no screen.
		assertNull(shadowOf(plans).getNextStartedActivity());

		plans.findViewById(R.id.btn_buycoupon).performClick();
		ActivityBuyCoupon buy = Screens.next(plans, ActivityBuyCoupon.class);
		assertEquals("1", text(buy.findViewById(R.id.tv_count)));
		assertTrue(texts(buy).containsAll(Arrays.asList("云端影城2D电子兑换券", "可兑换云端影城双井店2D影片任意场次一张，节假日通用。")));
		// The count starts at 1, and a press of minus at 1 leaves it at 1, so the presses trace 1,
		// 1, 2, 3, 4, 3.
		for (int id : new int[] { R.id.btn_sub, R.id.btn_add, R.id.btn_add, R.id.btn_add, R.id.btn_sub }) {
			buy.findViewById(id).performClick();
		}
		assertEquals("3", text(buy.findViewById(R.id.tv_count)));
		((TextView) buy.findViewById(R.id.edt_phone)).setText("1390013900");
		buy.findViewById(R.id.btn_buy).performClick();
		// A ten-digit phone number is refused with a toast before any request is made.
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		((TextView) buy.findViewById(R.id.edt_phone)).setText("13900139000");
		buy.findViewById(R.id.btn_buy).performClick();
		// With a valid phone but no logged-in user, the buy button sends the user to log in; the
		// button is pressed again once login is done.
		logIn(buy);
		buy.findViewById(R.id.btn_buy).performClick();
		// The pay screen starts only after the order request returns, so this polls for it.
		ActivityPayOrder pay = waitForNext(buy, ActivityPayOrder.class);
		// The total is 3 × 32.0 = 96.0.
		assertTrue(texts(pay).containsAll(Arrays.asList("影院: 云端影城双井店", "名称: 2D通兑券", "数量: 3", "总价: 96.0",
				"支付说明: ", "应付金额：96.0元")));
		assertEquals(payUrl("buycoupon", "100001"), qr(pay));
	}

	@Test
	public void myOrdersNeedLoginThenListTicketsAndPagedCouponsAndOpenPayOrDetail() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_tab_order).performClick();
		HomeTabActivity tab = Screens.next(home, HomeTabActivity.class);
		// Without a login, the order tab screen finishes itself at once and starts the login
		// screen, which logIn(tab) then expects.
		assertTrue(tab.isFinishing());
		logIn(tab);
		ActivityChooseSeat seat = seatsFor(plans("星河远航", "星光影城东直门店")).get();
		seatView(seatMap(seat), "5排5座").performClick();
		buy(seat, "13900139000");
		// The one ticket order is marked paid on the server, so it lists as paid and opens the
		// detail screen rather than the pay screen.
		assertTrue(StubServer.markPaid("100001"));
		// Eleven unpaid coupon orders are one more than a page of ten, so the coupon list needs a
		// second page.
		buyCoupons(11);

		home.findViewById(R.id.btn_tab_order).performClick();
		tab = Screens.next(home, HomeTabActivity.class);
		GridView grid = (GridView) tab.findViewById(R.id.gv_order);
		// The ticket list shows first, with just the one ticket order.
		Screens.waitFor("the ticket", () -> grid.getChildCount() == 1);
		assertTrue(Screens.texts(grid.getChildAt(0)).containsAll(Arrays.asList("订单号:100001", "星河远航", "星光影城东直门店")));
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_one).getVisibility());
		ActivityOrderDetail detail = click(grid, "订单号:100001", tab, ActivityOrderDetail.class).get();
		// The detail screen shows an eight-digit verification code.
		assertTrue(text(detail.findViewById(R.id.tv_phone)).matches("验证码: \\d{8}"));
		onScreen(detail, R.id.tv_money, R.id.tv_phone);
		// The detail screen's QR code holds a download link, not a pay link.
		assertEquals("http://www.cinemaapp.example/download", qr(detail));

		// btn_1 switches the list to coupon orders.
		tab.findViewById(R.id.btn_1).performClick();
		Screens.waitFor("the first page", () -> grid.getCount() == 10);
		// the user moves down to the last row of the page, then to the next page's row
		grid.setSelection(9);
		// Selecting the last row loads the next page: 10 + 1 = 11 rows.
		Screens.waitFor("the second page", () -> grid.getCount() == 11);
		grid.setSelection(10);
		// Order 100002 is unpaid, so clicking it opens the pay screen.
		ActivityPayOrder pay = click(grid, "100002", tab, ActivityPayOrder.class).get();
		// A single coupon costs 32.0.
		assertTrue(texts(pay).containsAll(Arrays.asList("数量: 1", "应付金额：32.0元")));
		assertEquals(payUrl("buycoupon", "100002"), qr(pay));
	}

	/** Orders of the logged-in user made through the app's own request, as the buy button sends it. */
	private static void buyCoupons(int n) {
		// An AtomicInteger keeps the count correct whichever thread the callbacks run on.
		AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < n; i++) {
			// Each call orders one coupon for the registered user's phone.
			Request.OrderQuery.addCouponOrder("3604-2D", "13900139000", 1, "", false, new IOnRespondWrapperListener<CouponOrder>() {
				public void onSuccess(CouponOrder data) {
					done.incrementAndGet();
				}

				public void onError(int status, String error) {
					// A failed order becomes an assertion error instead of leaving waitFor to time
					// out with no reason.
					throw new AssertionError(error);
				}

				public void onLoginExpired(Intent intent) {
					throw new AssertionError("login expired");
				}
			});
		}
		// Waits, up to waitFor's 20-second limit, until all n orders have succeeded.
		Screens.waitFor(n + " coupon orders", () -> done.get() == n);
	}

	// ------------------------------------------------------------------ rules

	/** Unpaid (-1) opens the pay screen; paid (1), overdue (0) and unknown (-2) open the detail. */
	@Test
	public void orderStatesFollowPaymentShowTimeAndValidity() {
		// Status "1", ordered 14 minutes ago and showing in two hours, is still payable (-1), but
		// at 16 minutes it is overdue (0).
		assertEquals(-1, OrderHelper.getOrderStatus(ticket("1", -14, 120), OrderType.Ticket));
		assertEquals(0, OrderHelper.getOrderStatus(ticket("1", -16, 120), OrderType.Ticket));
		// Once the show time has passed (-1 minute), the order is overdue (0), whether its status
		// is "1" or "4".
		assertEquals(0, OrderHelper.getOrderStatus(ticket("1", -5, -1), OrderType.Ticket));
		assertEquals(0, OrderHelper.getOrderStatus(ticket("4", -60, -1), OrderType.Ticket));
		// Status "2", and a null order, give unknown (-2).
		assertEquals(-2, OrderHelper.getOrderStatus(ticket("2", -5, 120), OrderType.Ticket));
		assertEquals(-2, OrderHelper.getOrderStatus(null, OrderType.Ticket));

		// A coupon order's state depends on its validDate: status "1" valid until yesterday is
		// overdue (0), and status "4" valid until tomorrow is paid (1).
		assertEquals(0, OrderHelper.getOrderStatus(coupon("1", -1), OrderType.Coupon));
		assertEquals(1, OrderHelper.getOrderStatus(coupon("4", 1), OrderType.Coupon));
	}

	@Test
	public void seatInfoShowsRowAndSeatOfEachSeat() {
		// "5_7" gives row 5, seat 7; null gives an empty string.
		assertEquals("5排7座", ModelHelper.convertSeatInfo("5_7"));
		assertEquals("", ModelHelper.convertSeatInfo(null));
	}

	/** A ticket order as the server sends it, ordered and shown the given minutes from now. */
	private static TicketOrder ticket(String status, int orderedIn, int showIn) {
		// Builds the server's JSON text and parses it with fastjson, so the same field names and
		// date formats as real responses are used.
		return JSON.parseObject("{\"orderId\":\"1\",\"orderStatus\":\"" + status + "\",\"orderTime\":\"" + at(orderedIn)
				+ "\",\"plan\":{\"featureTime\":\"" + at(showIn) + "\"}}", TicketOrder.class);
	}

	private static CouponOrder coupon(String status, int validDays) {
		// The long literal keeps the arithmetic in long: validDays = -1 gives 86,400,000 ms before
		// now, that is yesterday's date.
		return JSON.parseObject("{\"orderId\":\"2\",\"orderStatus\":\"" + status + "\",\"validDate\":\""
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + validDays * 86400000L)) + "\"}",
				CouponOrder.class);
	}

	private static String at(int minutes) {
		// For example, -14 gives a time 840,000 ms earlier, formatted as the server sends it.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

}
