/*
 * Robolectric tests of the jobs that start on the home screen against the stub server: opening the
 * app, the sections, choosing a city, logging in and out and registering. click runs a view's
 * click and then drains the main looper, so posted work such as fragment changes is done before
 * the next assertion. Screens.next gets the activity that a screen started, and Screens.waitFor
 * polls until a server answer has been shown. Several tests use Screens.newStart and then build a
 * new HomeActivity to check what persists across starts. chooseCity is package-visible for other
 * tests.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.app.MovieApp;
import com.brivezo.core.LoginManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.City;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.ChooseCityActivity;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.brivezo.ui.LoginActivity;
import com.brivezo.ui.UIController;
import com.brivezo.ui.fragment.FragmentTabCinema;
import com.brivezo.ui.fragment.FragmentTabDiscount;
import com.brivezo.ui.fragment.FragmentTabInformation;
import com.brivezo.ui.fragment.FragmentTabMovieShowing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs that start on the home screen: open the app, go to a section, choose a city, log in, register, log out. */
@RunWith(SaleTvTestRunner.class)
public class HomeJobsTest {

	/**
	 * A phone with the password 123456 that the stub server accepts, so login succeeds with the
	 * name shown below.
	 */
	private static final String PHONE = "13800138000";

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	/**
	 * Only the latest toast is kept, so the checks below compare against whatever was shown last.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a view of the screen and lets the main thread run what the click posted (fragment changes). */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Without idling, a fragment transaction posted by the click would not have run yet when
		// the test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openTheApp() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// With no city chosen yet, the home screen shows Beijing.
		assertEquals("北京", text(home, R.id.btn_choose_city));
		ImageView poster = (ImageView) home.findViewById(R.id.iv_poster);
		Screens.waitFor("the wide poster", () -> Screens.loaded(poster));
		Bitmap wide = ((BitmapDrawable) poster.getDrawable()).getBitmap();
		// The poster loaded here must be the wide one.
		assertTrue(wide.getWidth() > wide.getHeight());

		// kept for the next start, which shows it without the default picture first
		Screens.newStart();
		ActivityController<HomeActivity> againCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity again = againCtl.get();
		// The poster URL is stored in the home activity's own preferences under poster_path.
		assertEquals("http://api.cinema.example/img/horizon/m101.png",
				again.getPreferences(Activity.MODE_PRIVATE).getString("poster_path", ""));
		ImageView poster2 = (ImageView) again.findViewById(R.id.iv_poster);
		Drawable first = poster2.getDrawable();
		// On the second start the poster shows nothing or the kept image, but never the default
		// drawable.
		assertTrue(first == null || shadowOf(first).getCreatedFromResId() != R.drawable.ic_tab_movie_default);
		Screens.waitFor("the kept poster", () -> Screens.loaded(poster2));

		// Back asks whether to leave; cancel stays
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("确定要退出吗？"));
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(again.isFinishing());

		// the home key sends the app to the background; coming back brings it to the front
		againCtl.pause().stop();
		assertFalse(BrivezoApplication.sAppForeground);
		againCtl.restart().resume();
		assertTrue(BrivezoApplication.sAppForeground);
	}

	/** The section the tab screen shows, once it lists what the server sent (a user switches after that). */
	private static Fragment section(HomeTabActivity tab) {
		// The grid is looked up inside lay_content so that it belongs to the current section.
		GridView grid = (GridView) tab.findViewById(R.id.lay_content).findViewById(R.id.gv);
		// The section only counts as shown once its list has items from the server.
		Screens.waitFor("the section's list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return tab.getSupportFragmentManager().findFragmentById(R.id.lay_content);
	}

	@Test
	public void goToASection() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// buttons, radios and sections are parallel arrays: home button i must open the tab screen
		// with left radio i checked and section i shown.
		int[] buttons = { R.id.btn_tab_movie, R.id.btn_tab_cinema, R.id.btn_tab_discount, R.id.btn_tab_information };
		int[] radios = { R.id.rbtn_left_tab_movie, R.id.rbtn_left_tab_cinema, R.id.rbtn_left_tab_discount,
				R.id.rbtn_left_tab_information };
		Class<?>[] sections = { FragmentTabMovieShowing.class, FragmentTabCinema.class, FragmentTabDiscount.class,
				FragmentTabInformation.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			HomeTabActivity tab = Screens.next(home, HomeTabActivity.class);
			assertEquals(radios[i], ((RadioGroup) tab.findViewById(R.id.lay_left_tabs)).getCheckedRadioButtonId());
			assertTrue(sections[i].isInstance(section(tab)));
			// The search bar is shown only for indexes 0 and 1, the movie and cinema sections.
			assertEquals("search bar on section " + i, i < 2, tab.findViewById(R.id.lay_search).isShown());
		}
		// the left tabs switch sections; the search bar shows on movies and cinemas only
		click(home, R.id.btn_tab_movie);
		HomeTabActivity tab = Screens.next(home, HomeTabActivity.class);
		EditText search = (EditText) tab.findViewById(R.id.edt_search);
		section(tab);
		click(tab, R.id.rbtn_left_tab_cinema);
		assertTrue(section(tab) instanceof FragmentTabCinema);
		assertTrue(search.isShown());
		// The hint changes with the section, so one search field serves both movie and cinema
		// search.
		assertEquals("输入影院名称进行搜索", search.getHint().toString());
		click(tab, R.id.rbtn_left_tab_discount);
		assertTrue(section(tab) instanceof FragmentTabDiscount);
		assertFalse(search.isShown());
		click(tab, R.id.rbtn_left_tab_movie);
		assertTrue(section(tab) instanceof FragmentTabMovieShowing);
		assertEquals("输入影片名进行搜索", search.getHint().toString());
		// an empty search says so
		click(tab, R.id.btn_search);
		// A search with an empty field is refused locally with a toast.
		assertEquals("请输入关键字", toast());
	}

	@Test
	public void chooseACity() {
		ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		click(home, R.id.btn_choose_city);
		ChooseCityActivity choose = Screens.next(home, ChooseCityActivity.class);
		GridView grid = (GridView) choose.findViewById(R.id.gv);
		List<String> names = new ArrayList<String>();
		// Cells with empty names are padding in the grid; they are skipped so the list shows only
		// headers and cities.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String name = ((City) grid.getAdapter().getItem(i)).getCityName();
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		// The hot cities come first and then cities under letter headers, so one city can appear
		// twice.
		assertEquals("[热门城市, 北京, 上海, 广州, 深圳, 成都, 杭州, B, 北京, C, 重庆, 成都, 长沙, D, 大连, G, 广州, H, 杭州, "
				+ "N, 南京, Q, 青岛, S, 上海, 深圳, 苏州, 沈阳, T, 天津, W, 武汉, X, 西安, 厦门, Z, 郑州]", names.toString());
		// 上海: the second hot city, under the header row
		assertEquals("上海", ((City) grid.getAdapter().getItem(8)).getCityName());
		pickCity(choose, 8);

		// Home reads the chosen city on resume, so pause and resume stand in for returning from
		// the city screen.
		homeCtl.pause().resume();
		assertEquals("上海", text(home, R.id.btn_choose_city));
		// the cinemas section now lists the cinemas of 上海
		click(home, R.id.btn_tab_cinema);
		// The tab screen is built from the started intent through a controller, so chooseCity can
		// pause and resume it later.
		ActivityController<HomeTabActivity> tabCtl = Robolectric.buildActivity(HomeTabActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		HomeTabActivity tab = tabCtl.get();
		assertEquals("上海", text(tab, R.id.btn_choose_city));
		GridView cinemas = (GridView) tab.findViewById(R.id.gv);
		Screens.waitFor("the cinemas of the city", () -> cinemas.getAdapter().getCount() > 0);
		List<String> cinemaNames = new ArrayList<String>();
		for (int i = 0; i < cinemas.getAdapter().getCount(); i++) {
			cinemaNames.add(((Cinema) cinemas.getAdapter().getItem(i)).getCinemaName());
		}
		assertEquals("[外滩星空影城, 浦江影院]", cinemaNames.toString());
		// 广州, chosen on the section, has none: the list empties and says so
		chooseCity(tabCtl, "广州");
		assertEquals("广州", text(tab, R.id.btn_choose_city));
		// An empty answer clears the adapter and the empty view shows its no-data text.
		Screens.waitFor("no cinemas", () -> cinemas.getAdapter().getCount() == 0 && "暂无数据".equals(text(tab, R.id.empty)));
		assertTrue(tab.findViewById(R.id.empty).isShown());

		Screens.newStart();
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The choice survives a new start.
		assertEquals("广州", text(again, R.id.btn_choose_city));
	}

	/** Picks the first cell of the city on the city screen opened from the screen's header, then comes back to it. */
	static void chooseCity(ActivityController<? extends Activity> ctl, String city) {
		Activity from = ctl.get();
		click(from, R.id.btn_choose_city);
		ChooseCityActivity choose = Screens.next(from, ChooseCityActivity.class);
		GridView grid = (GridView) choose.findViewById(R.id.gv);
		// Linear search from position 0, so a city listed twice resolves to its first cell, the
		// hot-city one.
		int i = 0;
		while (!city.equals(((City) grid.getAdapter().getItem(i)).getCityName())) {
			i++;
		}
		pickCity(choose, i);
		// The screen reads the new city on resume.
		ctl.pause().resume();
	}

	private static void pickCity(ChooseCityActivity choose, int position) {
		GridView grid = (GridView) choose.findViewById(R.id.gv);
		// getChildAt counts only cells on screen, so the position is converted to a child index;
		// this needs the cell to be visible.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// performItemClick returns true only when an item listener handled the click, which then
		// finishes the city screen.
		assertTrue(grid.performItemClick(cell, position, grid.getItemIdAtPosition(position)));
		assertTrue(choose.isFinishing());
	}

	@Test
	public void logIn() {
		ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		assertTrue(home.findViewById(R.id.btn_login).isShown());
		click(home, R.id.btn_login);
		LoginActivity login = Screens.next(home, LoginActivity.class);
		type(login, R.id.edt_phone, PHONE);
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login_now);
		// The login finishes its screen only after the server has answered.
		Screens.waitFor("the login", login::isFinishing);
		assertEquals("登录成功", toast());

		// The home screen refreshes its login views on resume.
		homeCtl.pause().resume();
		assertFalse(home.findViewById(R.id.btn_login).isShown());
		assertTrue(home.findViewById(R.id.btn_logout).isShown());
		assertEquals("小明", text(home, R.id.tv_user_name));

		Screens.newStart();
		// The login persists across a new start.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.tv_user_name).isShown());
		assertEquals("小明", text(again, R.id.tv_user_name));

		// asked for outside a screen, the login screen opens too
		UIController.gotoActivityLogin(RuntimeEnvironment.getApplication());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen built from that intent must get through setup and pause.
		Robolectric.buildActivity(LoginActivity.class, intent).setup().pause();
	}

	@Test
	public void logInMistakes() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits are refused before any request is sent.
		type(login, R.id.edt_phone, "1380013800");
		type(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login_now);
		assertEquals("请输入11位手机号码", toast());
		type(login, R.id.edt_phone, PHONE);
		// Five characters are too short for the password.
		type(login, R.id.edt_password, "12345");
		click(login, R.id.btn_login_now);
		assertEquals("密码不能少于6位", toast());
		// a wrong password: the server's error, and no login
		type(login, R.id.edt_password, "654321");
		click(login, R.id.btn_login_now);
		// The server's answer arrives later, so the test waits until the toast is no longer the
		// local one.
		Screens.waitFor("the server's answer", () -> !"密码不能少于6位".equals(toast()));
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		// The server refusal leaves the user logged out and the screen open.
		assertFalse(MovieApp.isLogin());
	}

	@Test
	public void register() {
		String phone = "13900139000";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_register_phone, phone);
		click(login, R.id.btn_getcode);
		Screens.waitFor("the code", () -> "验证码已发送,请查看手机短信!".equals(toast()));
		// The stub server keeps the last code it issued for each phone.
		String code = StubServer.lastValidCode(phone);
		// asked again within 30 s for the same phone: refused
		click(login, R.id.btn_getcode);
		assertEquals("验证码已发送,请稍后再试!", toast());
		assertEquals(code, StubServer.lastValidCode(phone));

		type(login, R.id.edt_code, code);
		// a password too short for the login that follows: refused before the phone is registered
		type(login, R.id.edt_register_psw, "abc12");
		// The password is too short, so registration is refused before any request.
		click(login, R.id.btn_register);
		assertEquals("密码不能少于6位", toast());
		type(login, R.id.edt_register_psw, "abc123");
		click(login, R.id.btn_register);
		// A successful registration logs the user in and closes the screen.
		Screens.waitFor("register and login", login::isFinishing);
		assertEquals("登录成功", toast());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The new user's name shown on the home screen is the phone number.
		assertEquals(phone, text(home, R.id.tv_user_name));
	}

	@Test
	public void logOut() {
		// starts logged in (through the app's LoginManager), with a coupon order placed through its Request
		LoginManager.getInstance().login(RuntimeEnvironment.getApplication(), PHONE, "123456", null);
		Screens.waitFor("the login", MovieApp::isLogin);
		// A one-element array lets the anonymous listener report success to the waiting condition.
		boolean[] ordered = { false };
		Request.OrderQuery.addCouponOrder("3604-2D", PHONE, 1, "", false, new SimpleOnRespondListener<CouponOrder>() {
			@Override
			public void onSuccess(CouponOrder data) {
				ordered[0] = true;
			}
		});
		Screens.waitFor("the order", () -> ordered[0]);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.btn_tab_order);
		HomeTabActivity tab = Screens.next(home, HomeTabActivity.class);
		// btn_1 is taken to be the coupon orders list, which must hold the one order placed above.
		click(tab, R.id.btn_1);
		GridView orders = (GridView) tab.findViewById(R.id.gv_order);
		Screens.waitFor("the coupon orders", () -> orders.getAdapter().getCount() == 1);

		click(tab, R.id.btn_logout);
		assertEquals("注销成功!", toast());
		// After logging out, the login button comes back and the user name is hidden.
		assertTrue(tab.findViewById(R.id.btn_login).isShown());
		assertFalse(tab.findViewById(R.id.tv_user_name).isShown());
		// Logging out also empties the order list already on screen.
		assertEquals(0, orders.getAdapter().getCount());
	}
}
