/*
 * Robolectric tests of the cinema screens, from the stub server's Beijing data, plus unit checks
 * of the platform and grouping rules. openCinemaTab opens the cinema section from the home screen
 * and stores it in tab. grid, search and openHutongCinema all read tab, so they only work after
 * openCinemaTab. rows renders every grid item through its adapter into name/detail string pairs,
 * so one list assertion covers the whole grid. platformRanges and
 * groupsByDistrictAndSortsByHowTheySell call PlatformHelper and CinemaHelper directly on Cinema
 * objects built by cinema.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.model.helper.CinemaHelper.Groups;
import com.brivezo.model.helper.CinemaHelper.SortType;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.ui.ActivityCinemaAddress;
import com.brivezo.ui.ActivityCinemaMovie;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.brivezo.ui.MoviePlanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs J10-J12: the cinemas of the city, a cinema's movies and its address; rules of CinemaHelper/PlatformHelper. */
@RunWith(SaleTvTestRunner.class)
public class CinemaJobsTest {

	/**
	 * Set by openCinemaTab; the grid and search helpers read their views from it.
	 */
	private HomeTabActivity tab;

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	@Test
	public void cinemasOfCityByDistrictAndSearchByName() {
		LinearLayout areas = openCinemaTab();
		// The area strip starts with the "all" entry, followed by the districts that have cinemas.
		assertEquals(Arrays.asList("全部", "朝阳区", "东城区", "海淀区"), Screens.texts(areas));
		// Pairs of cinema name and how it sells, for each cinema in the city.
		assertEquals(Arrays.asList("星光影城东直门店", "在线选座", "银幕国际影城朝阳店", "在线选座", "云端影城双井店", "兑换券",
				"光影时代影城五棵松店", "兑换券", "老胡同电影院", "查看排期"), rows(grid()));

		// Child 3 is the fourth district in the strip above; choosing it filters the grid to that
		// district's cinema.
		areas.getChildAt(3).findViewById(R.id.tv_name).performClick();
		assertEquals(Arrays.asList("光影时代影城五棵松店", "兑换券"), rows(grid()));
		// The chosen area shows its marker.
		assertEquals(View.VISIBLE, areas.getChildAt(3).findViewById(R.id.iv_down).getVisibility());

		search("朝阳");
		// The search runs asynchronously; it is done when the strip has shrunk to "all" plus the
		// one matching district.
		Screens.waitFor("the search result", () -> Screens.texts(areas).size() == 2);
		assertEquals(Arrays.asList("全部", "朝阳区"), Screens.texts(areas));
		assertEquals(Arrays.asList("银幕国际影城朝阳店", "在线选座"), rows(grid()));

		search("没有这家影院");
		// A search with no match only shows a toast; the grid keeps the previous result.
		Screens.waitFor("the toast", () -> "未搜索到相关影院,请换个关键词试试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("银幕国际影城朝阳店", "在线选座"), rows(grid()));
	}

	@Test
	public void cinemaMoviesOpenThatMoviesPlansInThatCinema() {
		ActivityCinemaMovie screen = openHutongCinema();
		assertEquals("老胡同电影院", text(screen.getWindow().getDecorView(), R.id.tv_cinema_name));
		final GridView gv = (GridView) screen.findViewById(R.id.gv);
		Screens.waitFor("the cinema's movies", () -> gv.getCount() > 0);
		assertEquals(Arrays.asList("胡同里的夏天", "8.1", "午夜谜案", "7.8"), rows(gv));

		// Position 1 is the second movie in the rows above; its id must reach the plans screen
		// together with the cinema id.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		MoviePlanActivity plans = Screens.next(screen, MoviePlanActivity.class);
		assertEquals("c3602", ((Cinema) plans.getIntent().getSerializableExtra("extra_cinema")).getCinemaId());
		assertEquals("m105", ((Movie) plans.getIntent().getSerializableExtra("extra_movie")).getMovieId());
		// tomorrow's plans: today's passed shows move with the time of day
		TicketJobsTest.planGrid(plans);
		// btn_1 is taken to be the next day's plans, whose show times do not depend on the current
		// time of day.
		plans.findViewById(R.id.btn_1).performClick();
		final View root = plans.getWindow().getDecorView();
		Screens.waitFor("the plans", () -> Screens.texts(root).contains("21:00"));
		// A show time of the first day must not appear among these plans.
		assertFalse(Screens.texts(root).contains("13:30"));
	}

	@Test
	public void cinemaAddressHidesEmptyRowsAndLoadsTheMap() {
		ActivityCinemaMovie movies = openHutongCinema();
		movies.findViewById(R.id.btn_cinema_address).performClick();
		ActivityCinemaAddress address = Screens.next(movies, ActivityCinemaAddress.class);
		final ImageView map = (ImageView) address.findViewById(R.id.iv_map);
		Screens.waitFor("the map image", () -> Screens.loaded(map));
		// The address, contact, hours and introduction rows are the texts under the name's parent;
		// the route row is missing because it is hidden.
		assertEquals(Arrays.asList("老胡同电影院", "影院地址: 东城区南锣鼓巷66号", "联系方式: 010-60000002", "营业时间: 09:00-24:00",
				"影院介绍: 胡同里的小影院，暂只提供排期查询。"), Screens.texts((View) address.findViewById(R.id.tv_cinema_name).getParent()));
		assertEquals(View.GONE, address.findViewById(R.id.tv_cinema_route).getVisibility());
		Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
		// The map bitmap is the size of the view, so the map is requested or scaled for the view's
		// measured size.
		assertEquals(map.getWidth() + "x" + map.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	/** Ticket ranges 1-19999 and 40001-49999 sell seats, 20000-29999 coupons, the rest nothing; 20004 is Wanda. */
	@Test
	public void platformRanges() {
		// platforms and buyable are parallel arrays covering both ends of each range: 2 for seats,
		// 1 for coupons, 0 for nothing.
		int[] platforms = {0, 1, 19999, 20000, 29999, 30000, 40000, 40001, 49999, 50000};
		int[] buyable = {0, 2, 2, 1, 1, 0, 0, 2, 2, 0};
		for (int i = 0; i < platforms.length; i++) {
			assertEquals("platform " + platforms[i], buyable[i], PlatformHelper.getPlatformBuyable(platforms[i]));
		}
		assertTrue(PlatformHelper.isCoupon(20001) && !PlatformHelper.isCoupon(20004));
		// The cinema has platform 0 yet sorts as 3, so the name also decides the sort rank, not
		// the platform alone.
		assertEquals(3, PlatformHelper.getBuyableSort(cinema("北京万达影城", null, 0, 0)));
	}

	/** All first, sorted by how a cinema sells (then distance); districts by seat cinemas, then coupon cinemas. */
	@Test
	public void groupsByDistrictAndSortsByHowTheySell() {
		// cinema(name, district, platform, distance): two seat cinemas in B at 900 m and 100 m,
		// two coupon cinemas and one plan-only cinema in A, and a plan-only cinema with no
		// district.
		List<Cinema> cinemas = new ArrayList<Cinema>(Arrays.asList(cinema("plan", "A", 0, 0),
				cinema("far", "B", 1, 900), cinema("coupon1", "A", 20001, 0), cinema("near", "B", 1, 100),
				cinema("coupon2", "A", 20002, 0), cinema("nowhere", "", 0, 0)));
		// The first argument is passed as null; the group order and the sort for each group and
		// for the cinemas are all Buyable.
		List<CinemaGroup> groups = CinemaHelper.groupCinemas(null, cinemas, new Groups[] {Groups.All, Groups.District},
				new SortType[] {SortType.Buyable, SortType.Buyable}, SortType.Buyable);
		// The cinema with an empty district gets no district group. B comes before A because B has
		// seat cinemas and A only coupon ones.
		assertEquals(Arrays.asList("all", "B", "A"), names(groups));
		// Seats (near before far, at 100 m vs 900 m), then coupons, then plan-only; the two
		// plan-only cinemas keep their input order.
		assertEquals("[near, far, coupon1, coupon2, plan, nowhere]", cinemaNames(groups.get(0)));
		assertEquals("[coupon1, coupon2, plan]", cinemaNames(groups.get(2)));
	}

	private LinearLayout openCinemaTab() {
		// setup takes HomeActivity through create, start and resume before the tab button is
		// clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_tab_cinema).performClick();
		tab = Screens.next(home, HomeTabActivity.class);
		final LinearLayout areas = (LinearLayout) tab.findViewById(R.id.left_gallery);
		// The area strip fills only after the server's answer arrives.
		Screens.waitFor("the cinemas", () -> areas.getChildCount() > 0);
		return areas;
	}

	/** From the home screen to the movies of 老胡同电影院 (东城区). */
	private ActivityCinemaMovie openHutongCinema() {
		LinearLayout areas = openCinemaTab();
		// Child 2 is the district with the plan-only cinema.
		areas.getChildAt(2).findViewById(R.id.tv_name).performClick();
		GridView gv = grid();
		assertEquals(Arrays.asList("星光影城东直门店", "在线选座", "老胡同电影院", "查看排期"), rows(gv));
		// Position 1 is that cinema, the second row in the filtered grid.
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		return Screens.next(tab, ActivityCinemaMovie.class);
	}

	private GridView grid() {
		return (GridView) tab.findViewById(R.id.gv);
	}

	private void search(String text) {
		((EditText) tab.findViewById(R.id.edt_search)).setText(text);
		tab.findViewById(R.id.btn_search).performClick();
	}

	/** What each row of the grid shows, as its adapter draws it: the cinema and how it sells, or the movie and score. */
	private static List<String> rows(GridView gv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < gv.getCount(); i++) {
			View row = gv.getAdapter().getView(i, null, gv);
			boolean movie = row.findViewById(R.id.tv_movie_name) != null;
			out.add(text(row, movie ? R.id.tv_movie_name : R.id.tv_cinema));
			out.add(text(row, movie ? R.id.tv_movie_score : R.id.tv_ticket_type));
		}
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Only name, district, platform and distance are set, which is all the helpers under test read
	 * here.
	 */
	private static Cinema cinema(String name, String district, int platform, float distance) {
		Cinema cinema = new Cinema();
		cinema.setCinemaName(name);
		cinema.setDistrictName(district);
		cinema.setPlatform(platform);
		cinema.setDistanceMetres(distance);
		return cinema;
	}

	private static List<String> names(List<CinemaGroup> groups) {
		List<String> out = new ArrayList<String>();
		for (CinemaGroup group : groups) {
			out.add(group.getGroupName());
		}
		return out;
	}

	private static String cinemaNames(CinemaGroup group) {
		List<String> out = new ArrayList<String>();
		for (Cinema cinema : group.getCinemas()) {
			out.add(cinema.getCinemaName());
		}
		return out.toString();
	}
}
