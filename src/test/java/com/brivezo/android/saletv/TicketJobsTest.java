/*
 * Drives ticket buying through the real screens under Robolectric, on a 960×540dp landscape TV
 * configuration and against the replacement server. It also holds the package-level static steps
 * that OrderJobsTest reuses. The steps chain: cinemasFor goes from home through the movie tab and
 * the movie detail to the cinema list, plans picks a cinema, seatsFor opens tomorrow's first
 * showing, and seatsAfterLogin adds the login detour. Each step opens the next screen from the
 * intent the previous activity started, and waits with Screens.waitFor because requests and image
 * loads run on real threads. qr decodes the shown QR bitmap with ZXing, and payUrl rebuilds the
 * expected pay link from the session id.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.model.data.Seat;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityChoseCinema;
import com.brivezo.ui.ActivityPayOrder;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.brivezo.ui.LoginActivity;
import com.brivezo.ui.MovieDetailActivity;
import com.brivezo.ui.MoviePlanActivity;
import com.brivezo.widget.dialog.MovieDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a ticket: cinemas showing a movie, its plans, the seat map, the ticket order and its pay screen; on a TV screen. */
@RunWith(SaleTvTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketJobsTest {

	/**
	 * Resets the server and the app's statics before each test and waits for background work after
	 * it.
	 */
	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	@Test
	public void buyButtonListsCinemasShowingTheMovieAndOpensTheirPlans() {
		ActivityChoseCinema chose = cinemasFor("星河远航");
		GridView grid = (GridView) chose.findViewById(R.id.gv);
		Screens.waitFor("the cinemas", () -> grid.getChildCount() > 0);
		// Only the first text of each row is compared, so the names must arrive in exactly this
		// order.
		assertEquals(Arrays.asList("星光影城东直门店", "银幕国际影城朝阳店", "云端影城双井店"), firstTexts(grid));
		MoviePlanActivity plans = click(grid, "银幕国际影城朝阳店", chose, MoviePlanActivity.class).get();
		planGrid(plans);
		// The list shows this cinema's IMAX3D showing at ¥60.0.
		assertTrue(texts(plans).containsAll(Arrays.asList("银幕国际影城朝阳店", "星河远航", "IMAX3D", "¥60.0")));
	}

	@Test
	public void plansShowDaysAndAShowingOfAnOnlineSeatCinemaOpensTheSeatMap() {
		MoviePlanActivity plans = plans("星河远航", "星光影城东直门店");
		SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
		// btn_2 reads "后天" plus the date two days ahead, computed here in the same local time
		// zone.
		assertEquals("后天 " + day.format(new Date(System.currentTimeMillis() + 2 * 86400000L)), text(plans.findViewById(R.id.btn_2)));
		// This cinema sells no coupons.
		assertEquals(View.GONE, plans.findViewById(R.id.lay_coupon).getVisibility());
		plans.findViewById(R.id.btn_1).performClick();
		GridView grid = planGrid(plans);
		assertEquals(Arrays.asList("10:30", "14:10", "19:30", "22:00"), firstTexts(grid));
		// The third showing's row shows its time, version and price.
		assertEquals(Arrays.asList("19:30", "3D", "¥45.0"), Screens.texts(grid.getChildAt(2)));
		ActivityChooseSeat seat = click(grid, "19:30", plans, ActivityChooseSeat.class).get();
		assertTrue(texts(seat).containsAll(Arrays.asList("星光影城东直门店", "影厅: 1号厅", "场次: 19:30", "版本: 3D", "单价: 45.0元")));
	}

	@Test
	public void chooseUpToFourSeatsAfterLoginOrderThemThenPayAndSeeThemBooked() throws Exception {
		ActivityController<ActivityChooseSeat> ctl = seatsAfterLogin();
		ActivityChooseSeat seat = ctl.get();
		ViewGroup map = seatMap(seat);
		// The map from the server has 56 seats.
		assertEquals(56, map.getChildCount());
		// Seats 4 and 5 in row 6 are a lover pair, drawn with left and right backgrounds.
		assertEquals(R.drawable.selector_seat_lover_left, background(seatView(map, "6排4座")));
		assertEquals(R.drawable.selector_seat_lover_right, background(seatView(map, "6排5座")));
		for (String s : new String[] { "2排1座", "2排2座", "2排3座", "2排4座", "2排5座" }) {
			seatView(map, s).performClick();
		}
		// The fifth press is refused with a toast, and only four seat labels are shown.
		assertEquals("亲，最多只能选择4个座位哦~", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(seat).containsAll(Arrays.asList("2排1座", "2排2座", "2排3座", "2排4座")));
		assertFalse(texts(seat).contains("2排5座"));
		// The third selected seat, the phone field and the buy button must all fit inside the
		// 540dp-high window.
		onScreen(seat, R.id.tv_selected_seat3, R.id.edt_phone, R.id.btn_buy);
		seat.findViewById(R.id.btn_buy).performClick();
		// Four seats but no phone number is refused.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		ActivityPayOrder pay = buy(seat, "13900139000");
		assertEquals("座位锁定成功", ShadowToast.getTextOfLatestToast());
		// The total is 4 × 45.0 = 180.0.
		assertTrue(texts(pay).containsAll(Arrays.asList("星河远航", "版本:3D英语", "影厅: 1号厅", "座位:2排1座  2排2座  2排3座  2排4座  ",
				"数量: 4", "总价: 180.0", "电话号码: 13900139000", "应付金额：180.0元")));
		assertEquals(payUrl("buyticket", "100001"), qr(pay));
		onScreen(pay, R.id.tv_money, R.id.tv_phone, R.id.tv_pay_hint);
		// Pausing and resuming reloads the seat map, which rebuilds its views, so the map is
		// looked up again.
		ctl.pause().resume();
		map = seatMap(seat);
		assertEquals(R.drawable.selector_seat_booked, background(seatView(map, "2排4座")));
		assertEquals(R.drawable.selector_seat_normal, background(seatView(map, "2排5座")));
		// the labels follow the new map; a booked seat can't be chosen, however often it is pressed
		assertFalse(texts(seat).contains("2排1座"));
		for (int i = 0; i < 3; i++) {
			// Presses with the remote's center key, as a TV user would.
			press(seatView(map, "2排4座"));
		}
		assertFalse(texts(seat).contains("2排4座"));
		// State 1 is kept on the booked seat's tag, and its box stays unchecked.
		assertEquals(1, ((Seat) seatView(map, "2排4座").getTag()).getSeatState());
		assertFalse(((CheckBox) seatView(map, "2排4座")).isChecked());
		// coming back twice before the map arrives draws it once
		ctl.pause().resume().pause().resume();
		Screens.settle();
		// Still 56, not 112, so the two reloads didn't add the seats twice.
		assertEquals(56, seatMap(seat).getChildCount());
	}

	@Test
	public void aPendingUnpaidOrderIsDeletedOnConfirmAndTheSeatsOrderedAgain() {
		ActivityController<ActivityChooseSeat> ctl = seatsAfterLogin();
		ActivityChooseSeat seat = ctl.get();
		seatView(seatMap(seat), "3排1座").performClick();
		// Leaves an unpaid order holding 3排1座.
		buy(seat, "13900139000");
		ctl.pause().resume();
		ViewGroup map = seatMap(seat);
		seatView(map, "3排2座").performClick();
		seat.findViewById(R.id.btn_buy).performClick();
		// The dialog shows only after the server reports the pending order, so the test waits for
		// it.
		Screens.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof MovieDialog.BrivezoDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您有未支付的订单，是否取消并重新下单？", text(dialog.findViewById(R.id.message)));
		dialog.findViewById(R.id.btn_confirm).performClick();
		ActivityPayOrder pay = waitForNext(seat, ActivityPayOrder.class);
		assertTrue(texts(pay).contains("座位:3排2座  "));
		ctl.pause().resume();
		map = seatMap(seat);
		// Confirming deleted the old order, which freed 3排1座, and booked 3排2座.
		assertEquals(R.drawable.selector_seat_normal, background(seatView(map, "3排1座")));
		assertEquals(R.drawable.selector_seat_booked, background(seatView(map, "3排2座")));
	}

	/** A mistake the code checks: ordering with no seat; a seat taken meanwhile gets the server's refusal. */
	@Test
	public void orderingWithoutASeatOrATakenSeatIsRefused() {
		ActivityChooseSeat seat = seatsAfterLogin().get();
		ViewGroup map = seatMap(seat);
		((TextView) seat.findViewById(R.id.edt_phone)).setText("13900139000");
		seat.findViewById(R.id.btn_buy).performClick();
		// Ordering with a phone number but no seat is refused before any request.
		assertEquals("请先选择座位", ShadowToast.getTextOfLatestToast());
		seatView(map, "4排1座").performClick();
		buy(seat, "13900139000");
		// Marking order 100001 paid keeps 4排1座 taken on the server, while the screen still has it
		// chosen.
		assertTrue(StubServer.markPaid("100001"));
		seat.findViewById(R.id.btn_buy).performClick();
		Screens.waitFor("the refusal", () -> "4排1座已被占用，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, no pay screen is started.
		assertNull(shadowOf(seat).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ the user's steps

	static ActivityChoseCinema cinemasFor(String movie) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_tab_movie).performClick();
		HomeTabActivity tab = Screens.next(home, HomeTabActivity.class);
		// The movie tab's grid lists movies; clicking the given one opens its detail.
		MovieDetailActivity detail = click((GridView) tab.findViewById(R.id.gv), movie, tab, MovieDetailActivity.class).get();
		detail.findViewById(R.id.btn_buy_ticket).performClick();
		return Screens.next(detail, ActivityChoseCinema.class);
	}

	static MoviePlanActivity plans(String movie, String cinema) {
		ActivityChoseCinema chose = cinemasFor(movie);
		// The plans screen opens only after its showings have loaded.
		MoviePlanActivity plans = click((GridView) chose.findViewById(R.id.gv), cinema, chose, MoviePlanActivity.class).get();
		planGrid(plans);
		return plans;
	}

	/** Tomorrow's first showing: today's may be few or none late in the day. */
	static ActivityController<ActivityChooseSeat> seatsFor(MoviePlanActivity plans) {
		// btn_1 selects tomorrow.
		plans.findViewById(R.id.btn_1).performClick();
		GridView grid = planGrid(plans);
		return click(grid, firstTexts(grid).get(0), plans, ActivityChooseSeat.class);
	}

	/** Tomorrow's first showing of 星河远航 at 星光影城东直门店; buying there sends the user to log in first. */
	static ActivityController<ActivityChooseSeat> seatsAfterLogin() {
		ActivityController<ActivityChooseSeat> ctl = seatsFor(plans("星河远航", "星光影城东直门店"));
		// The map must be loaded before pressing buy; without a login, buy starts the login
		// screen.
		seatMap(ctl.get());
		ctl.get().findViewById(R.id.btn_buy).performClick();
		logIn(ctl.get());
		// back from the login screen
		ctl.pause().resume();
		return ctl;
	}

	static GridView planGrid(MoviePlanActivity plans) {
		ViewGroup layout = (ViewGroup) plans.findViewById(R.id.palns);
		// "palns" is the id as it stands; the showings grid is the layout's last child once
		// loaded, so this waits until that child is a GridView with rows.
		Screens.waitFor("the plans", () -> layout.getChildAt(layout.getChildCount() - 1) instanceof GridView
				&& ((GridView) layout.getChildAt(layout.getChildCount() - 1)).getChildCount() > 0);
		return (GridView) layout.getChildAt(layout.getChildCount() - 1);
	}

	static ViewGroup seatMap(ActivityChooseSeat seat) {
		// The seat views are the children of the first child of the first child of lay_seat_view;
		// each carries its Seat as a tag.
		ViewGroup map = (ViewGroup) ((ViewGroup) ((ViewGroup) seat.findViewById(R.id.lay_seat_view)).getChildAt(0)).getChildAt(0);
		Screens.waitFor("the seat map", () -> map.getChildCount() > 0);
		return map;
	}

	static View seatView(ViewGroup map, String seatInfo) {
		for (int i = 0; i < map.getChildCount(); i++) {
			// Matches the tag's seat info, such as "2排4座".
			if (seatInfo.equals(((Seat) map.getChildAt(i).getTag()).getSeatInfo())) {
				return map.getChildAt(i);
			}
		}
		// Fails the test if no seat view carries that label.
		throw new AssertionError("no seat " + seatInfo);
	}

	/** Presses the view with the remote's center key. */
	static void press(View v) {
		// A press needs both the key-down and the key-up event.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	static void onScreen(Activity screen, int... ids) {
		for (int id : ids) {
			// The resource entry name is the failure message, telling which view was cut off.
			assertTrue(screen.getResources().getResourceEntryName(id), Screens.onScreen(screen.findViewById(id)));
		}
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static int background(View v) {
		// Returns the drawable resource the background was created from, to compare with
		// R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Types the phone, presses the buy button and opens the pay screen it starts. */
	static ActivityPayOrder buy(ActivityChooseSeat seat, String phone) {
		((TextView) seat.findViewById(R.id.edt_phone)).setText(phone);
		seat.findViewById(R.id.btn_buy).performClick();
		return waitForNext(seat, ActivityPayOrder.class);
	}

	/** The screen has just sent the user to log in: logs in there with the registered user. */
	static void logIn(Activity from) {
		LoginActivity login = Screens.next(from, LoginActivity.class);
		((TextView) login.findViewById(R.id.edt_phone)).setText("13800138000");
		((TextView) login.findViewById(R.id.edt_password)).setText("123456");
		// Logs in with the registered user's phone and password.
		login.findViewById(R.id.btn_login_now).performClick();
		// Waits until the app counts as logged in and the login screen has closed itself.
		Screens.waitFor("the login", () -> MovieApp.isLogin() && login.isFinishing());
	}

	static <T extends Activity> T waitForNext(Activity from, Class<T> screen) {
		// peek doesn't consume the intent, so next can then take it and check its class.
		Screens.waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return Screens.next(from, screen);
	}

	/** Waits for the row showing the text, clicks it and opens the screen it starts. */
	static <T extends Activity> ActivityController<T> click(AdapterView<?> list, String text, Activity from, Class<T> screen) {
		Screens.waitFor("a row " + text, () -> row(list, text) >= 0);
		int i = row(list, text);
		// i is the index among the visible rows, so the adapter position adds the first visible
		// position: row 0 with position 10 first gives 10.
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		// Returns the controller, so tests can pause and resume the screen.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
	}

	private static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		// -1 means no visible row shows the text yet, which keeps click waiting.
		return -1;
	}

	static List<String> firstTexts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Takes each visible row's first text, such as a showing time or a cinema name.
			out.add(Screens.texts(list.getChildAt(i)).get(0));
		}
		return out;
	}

	static List<String> texts(Activity screen) {
		return Screens.texts(screen.getWindow().getDecorView());
	}

	/** The text of the QR code the pay or detail screen shows. */
	static String qr(Activity screen) throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// Copies the ARGB pixels that RGBLuminanceSource reads.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The outside pay page of an order of the logged-in user (page buyticket or buycoupon). */
	static String payUrl(String page, String orderId) throws Exception {
		String sid = MovieApp.getSessionId();
		// sidkey is the MD5 of the session id followed by "html5", written as 32 hex digits; %032x
		// keeps the leading zeros that BigInteger would drop.
		String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((sid + "html5").getBytes("UTF-8"))));
		return "http://m.tickets.example/" + page + ".php?a=pay&sid=" + sid + "&orderId=" + orderId + "&sidkey=" + key;
	}

	/** The seat map can't be had (the server is down): the screen says so instead of loading on. */
	@Test
	public void aSeatMapThatCannotBeHadSaysSo() throws Exception {
		ActivityController<ActivityChooseSeat> ctl = seatsFor(plans("星河远航", "星光影城东直门店"));
		// The map loads once while the server is up.
		seatMap(ctl.get());
		TextView empty = (TextView) ctl.get().findViewById(R.id.empty);
		StubServer.stop();
		try {
			// With the server stopped, the reload on resume has to fail.
			ctl.pause().resume();
			// Waits until the empty view no longer shows the loading message.
			Screens.waitFor("the error", () -> !text(empty).equals(ctl.get().getString(com.brivezo.framework.R.string.msg_loading_default)));
			assertEquals(ctl.get().getString(R.string.status_network_error), text(empty));
			assertTrue(empty.isShown());
		} finally {
			// The server restarts even if the test fails, since its state and port are shared by
			// the whole JVM.
			StubServer.start();
		}
	}
}
