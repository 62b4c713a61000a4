/*
 * Robolectric tests of the discount and news tabs and of the request cache, driven through the
 * home screen. openTab starts HomeTabActivity from the intent the home screen fired and returns
 * its controller, which the discount test passes on to HomeJobsTest.chooseCity. Tests rely on
 * StubServer: the cache test stops it to prove answers come from the cache, then lets
 * Robolectric's clock run past their lifetime, and restarts the server in a finally block so later
 * tests still find it.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.News;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.ActivityNewsDetail;
import com.brivezo.ui.ActivityWebNewsDetail;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Discounts, news and the request cache, on the replacement server's data. On a TV screen, as the app is laid out
 * for (discount QR codes and news pictures are sized from the screen width, which Configurators keeps in a static
 * field once read); the cache's package is instrumented so that its clock is Robolectric's and time can pass. Both
 * also give the class a sandbox of its own, so that static is this class's.
 */
@RunWith(SaleTvTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", instrumentedPackages = "com.brivezo.net.cache")
public class NewsJobsTest {

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	/**
	 * The tab is built from the intent the home button fired, so it receives whatever extras the
	 * home screen put on it.
	 */
	private static ActivityController<HomeTabActivity> openTab(int button) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		return Robolectric.buildActivity(HomeTabActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void discountsOfTheChosenCity() throws Exception {
		ActivityController<HomeTabActivity> tabCtl = openTab(R.id.btn_tab_discount);
		final GridView gv = (GridView) tabCtl.get().findViewById(R.id.gv);
		// Beijing (36, the default city) has a1-a5; a6 is Shanghai's, a7 is over
		Screens.waitFor("the discounts", () -> gv.getCount() == 5 && gv.getChildCount() == 5);
		Screens.waitFor("the pictures", () -> {
			for (int i = 0; i < 5; i++) {
				if (!Screens.loaded((ImageView) gv.getChildAt(i).findViewById(R.id.iv_poster))) {
					return false;
				}
			}
			return true;
		});
		String[] titles = {"周二半价日：全部影片5折", "新用户首单立减10元", "IMAX观影季 19.9元抢票", "亲子动画专场 买一送一", "胡同电影节 老片重映"};
		// Day offsets from today per discount: -10 gives the date ten days ago, formatted as
		// MM月dd日 and followed by " 10:00开始".
		int[] startDays = {-10, -30, -2, 0, 3};
		for (int i = 0; i < 5; i++) {
			View row = gv.getChildAt(i);
			assertEquals(titles[i], text(row, R.id.tv_price));
			assertEquals(LocalDate.now().plusDays(startDays[i]).format(DateTimeFormatter.ofPattern("MM月dd日")) + " 10:00开始", text(row, R.id.tv_time));
			// The QR bitmap's pixels are decoded with ZXing, and each code must be the activity
			// link ending in a1 to a5 in row order.
			Bitmap qr = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
			int[] pixels = new int[qr.getWidth() * qr.getHeight()];
			qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
			assertEquals("http://m.tickets.example/activity/a" + (i + 1), code);
		}
		// 上海, chosen on the section: its one discount
		HomeJobsTest.chooseCity(tabCtl, "上海");
		Screens.waitFor("the discounts of 上海", () -> gv.getCount() == 1);
		assertEquals("外滩夜场 9.9元特惠", text(gv.getChildAt(0), R.id.tv_price));
	}

	@Test
	public void newsListNextPageAndNewsPage() {
		HomeTabActivity tab = openTab(R.id.btn_tab_information).get();
		final GridView gv = (GridView) tab.findViewById(R.id.gv);
		Screens.waitFor("the first page", () -> gv.getCount() > 0);
		assertEquals(10, gv.getCount());
		assertEquals("暑期档片单出炉：十部新片值得期待", text(gv.getChildAt(0), R.id.tv_title));
		// showing the last row asks for the next page
		gv.setSelection(gv.getCount() - 1);
		// 15 is the first page of ten plus a second page of five.
		Screens.waitFor("the next page", () -> gv.getCount() == 15);
		assertEquals("武侠回归：《江湖夜雨》首曝海报", ((News) gv.getItemAtPosition(14)).getTitle());

		// Row 1 opens the web news detail, whose WebView is the first child of web_fragment.
		gv.performItemClick(gv.getChildAt(1), 1, gv.getItemIdAtPosition(1));
		ActivityWebNewsDetail detail = Screens.next(tab, ActivityWebNewsDetail.class);
		assertEquals("《星河远航》幕后：特效团队花了三年", ((TextView) detail.findViewById(R.id.tv_title1)).getText().toString());
		WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.web_fragment)).getChildAt(0);
		assertEquals("http://api.cinema.example/news/n02.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void newsDetailShowsTheItemThenItsFreshCopy() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		News item = new News();
		item.setNewsId("n03");
		item.setTitle("导演谈趣事");
		item.setContent("摘要");
		ActivityCtrl.gotoNewsDetail(home, item);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityNewsDetail.class.getName(), intent.getComponent().getClassName());
		// Only create() runs at first, so the title and content come from the News item passed in
		// the intent.
		ActivityController<ActivityNewsDetail> screen = Robolectric.buildActivity(ActivityNewsDetail.class, intent).create();
		final View root = screen.get().getWindow().getDecorView();
		assertEquals("导演谈趣事", text(root, R.id.tv_title1));
		assertEquals("摘要", text(root, R.id.tv_content));

		// Once resumed, the screen fetches the item again and replaces the fields with the
		// server's copy.
		screen.start().resume().visible();
		Screens.waitFor("the fresh copy", () -> text(root, R.id.tv_time).equals("2024-06-28 11:00:00"));
		assertEquals("《胡同里的夏天》导演谈拍摄趣事", text(root, R.id.tv_title2));
		assertEquals("《胡同里的夏天》导演谈拍摄趣事。这是资讯正文的摘要，完整内容请点开查看。", text(root, R.id.tv_content));
		final ImageView poster = (ImageView) root.findViewById(R.id.iv_poster);
		Screens.waitFor("the news picture", () -> Screens.loaded(poster));

		// opened with no news, it keeps its empty page
		ActivityNewsDetail bare = Robolectric.buildActivity(ActivityNewsDetail.class).setup().get();
		assertEquals("", text(bare.getWindow().getDecorView(), R.id.tv_title1));
	}

	@Test
	public void requestCacheKeepsAnswersUntilTheyExpire() {
		final GridView first = (GridView) openTab(R.id.btn_tab_information).get().findViewById(R.id.gv);
		Screens.waitFor("the news", () -> first.getCount() > 0);

		// leaving the app closes the cache and ends the process
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.msg_exit_app), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// A security manager that allows everything except exit, which it turns into a
		// SecurityException, so System.exit from the confirm button ends the test's branch instead
		// of the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.btn_confirm).performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Clearing the manager in finally restores normal exit handling even when the
			// assertion fails.
			System.setSecurityManager(null);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// With the server down, the next tab can only fill from the cache.
		StubServer.stop();
		try {
			final GridView cached = (GridView) openTab(R.id.btn_tab_information).get().findViewById(R.id.gv);
			Screens.waitFor("the news from the cache", () -> cached.getCount() == first.getCount());

			// After six minutes of Robolectric time the cached answer is no longer used: the tab
			// asks the server, gets nothing, and shows the default no-data message.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
			final GridView expired = (GridView) openTab(R.id.btn_tab_information).get().findViewById(R.id.gv);
			final TextView empty = (TextView) expired.getEmptyView();
			Screens.waitFor("the server asked again", () -> empty.getText().toString().equals(expired.getContext().getString(R.string.msg_no_data_default)));
			assertEquals(0, expired.getCount());
		} finally {
			// The server is restarted whatever happened, and a failure to start is rethrown as an
			// AssertionError.
			try {
				StubServer.start();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
}
