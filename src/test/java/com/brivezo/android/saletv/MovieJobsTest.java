/*
 * Robolectric tests that walk a user's path from the home screen into the movie tab, its showing
 * and coming grids, a movie's detail and then its photos, ratings and voice comments. The helpers
 * chain in that order: movies() opens the tab, grid() waits for it to fill, detail() opens a row,
 * and open() or comments() follow one of the detail screen's buttons. Media players created by the
 * screens are recorded into players by the listener set in setUp, and last() hands back the newest
 * of them for state and data-source checks.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.model.Comment;
import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.HomeActivity;
import com.brivezo.ui.HomeTabActivity;
import com.brivezo.ui.MovieCommentActivity;
import com.brivezo.ui.MovieDetailActivity;
import com.brivezo.ui.MoviePhotoActivity;
import com.brivezo.ui.MoviePointActivity;
import com.brivezo.util.Utility;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Movies: showing and coming grids, a movie's detail, photos, ratings and voice comments. */
@RunWith(SaleTvTestRunner.class)
public class MovieJobsTest {
	/**
	 * Filled in creation order by the create listener, so last() is the newest player; last()
	 * throws if no player has been created yet.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	/**
	 * A one-second duration for every source is what lets idleFor(1000 ms) in the play-all tests
	 * carry a clip to its end.
	 */
	@Before
	public void setUp() throws Exception {
		// voice clips play from a file: every clip lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Recording each shadow here reaches players the activities create internally and never
		// expose.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void showingGridSearchesByName() {
		// Screens.texts yields title and score alternately per row, so six movies give the twelve
		// strings below.
		HomeTabActivity tab = movies();
		GridView gv = grid(tab, 6);
		assertEquals(Arrays.asList("星河远航", "8.6", "胡同里的夏天", "8.1", "疾风追击", "7.4", "小熊的森林", "8.9",
				"午夜谜案", "7.8", "笑傲青春", "6.9"), Screens.texts(gv));
		ImageView poster = (ImageView) gv.getChildAt(0).findViewById(R.id.iv_poster);
		// The first poster has to be loaded before the search, and the search then narrows this
		// same GridView to the one title containing the query.
		Screens.waitFor("a poster", () -> Screens.loaded(poster));
		search(tab, "夏天");
		assertEquals(Arrays.asList("胡同里的夏天", "8.1"), Screens.texts(gv));
	}

	@Test
	public void comingGridSearchesByNameAndSwapsBack() {
		HomeTabActivity tab = movies();
		grid(tab, 6);
		// After the coming button the grid drops to three rows, all scored 0.0, and btn_showing
		// restores the six.
		tab.findViewById(R.id.btn_coming).performClick();
		GridView gv = grid(tab, 3);
		assertEquals(Arrays.asList("深海之歌", "0.0", "江湖夜雨", "0.0", "我的机器人朋友", "0.0"), Screens.texts(gv));
		search(tab, "江湖");
		assertEquals(Arrays.asList("江湖夜雨", "0.0"), Screens.texts(gv));
		tab.findViewById(R.id.btn_showing).performClick();
		grid(tab, 6);
	}

	@Test
	public void detailShowsTheMovieAndHidesBuyingForAComingOne() {
		HomeTabActivity tab = movies();
		grid(tab, 6);
		MovieDetailActivity showing = detail(tab, 0);
		ImageView poster = (ImageView) showing.findViewById(R.id.iv_poster);
		Screens.waitFor("the poster", () -> Screens.loaded(poster));
		// The expected list follows the decor view's text order, from the header's city and login
		// state down to the four buttons.
		assertEquals(Arrays.asList("北京", "未登录", "返回", "星河远航", "星河远航", "8.6", "陈一舟", "李明、王芳", "科幻/冒险",
				"128分钟", "2024-06-01", "剧情介绍：一艘探索飞船在星河深处寻找新家园的故事。", "购票", "剧照", "看点", "影评"),
				Screens.texts(showing.getWindow().getDecorView()));

		tab.findViewById(R.id.btn_coming).performClick();
		grid(tab, 3);
		// Position 1 of the coming grid: its detail hides buying and rating but keeps comments.
		MovieDetailActivity coming = detail(tab, 1);
		assertEquals("唐风", ((TextView) coming.findViewById(R.id.tv_director)).getText().toString());
		assertEquals(View.GONE, coming.findViewById(R.id.btn_buy_ticket).getVisibility());
		assertEquals(View.GONE, coming.findViewById(R.id.btn_movie_point).getVisibility());
		assertEquals(View.VISIBLE, coming.findViewById(R.id.btn_movie_comment).getVisibility());
	}

	@Test
	public void photosOpenFullScreenStepByButtonsAndKeysAndBackCloses() {
		HomeTabActivity tab = movies();
		grid(tab, 6);
		MoviePhotoActivity photos = open(detail(tab, 0), R.id.btn_movie_photo, MoviePhotoActivity.class);
		GridView gv = (GridView) photos.findViewById(R.id.gv_photo);
		Screens.waitFor("6 photos", () -> gv.getCount() == 6);
		View overlay = photos.findViewById(R.id.lay_movie_photo);
		ImageView big = (ImageView) photos.findViewById(R.id.iv_movie_photo);
		// Opening photo 2 shows the overlay, and the wait holds until the bitmap shown there is
		// 640 pixels wide.
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Screens.waitFor("the big photo", () -> Screens.loaded(big)
				&& ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 640);
		photos.findViewById(R.id.btn_next_photo).performClick();
		// Next and DPAD_RIGHT step forward, DPAD_UP and the previous button step back: 2 → 3 → 4 →
		// 3 → 2.
		assertEquals(3, gv.getSelectedItemPosition());
		key(photos, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(4, gv.getSelectedItemPosition());
		key(photos, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, gv.getSelectedItemPosition());
		photos.findViewById(R.id.btn_pre_photo).performClick();
		assertEquals(2, gv.getSelectedItemPosition());
		// the first and the last photo are the ends
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		// From photo 0, LEFT stays on 0, so the following RIGHT lands on 1 rather than wrapping.
		key(photos, KeyEvent.KEYCODE_DPAD_LEFT);
		key(photos, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, gv.getSelectedItemPosition());
		// From photo 5, next stays on 5, so UP lands on 4.
		gv.performItemClick(gv.getChildAt(5), 5, 5);
		photos.findViewById(R.id.btn_next_photo).performClick();
		key(photos, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(4, gv.getSelectedItemPosition());
		// BACK only hides the overlay; the photo screen stays open.
		key(photos, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(photos.isFinishing());
	}

	@Test
	public void ratingsListKindAndTextOrSayNone() {
		HomeTabActivity tab = movies();
		grid(tab, 6);
		MoviePointActivity points = open(detail(tab, 0), R.id.btn_movie_point, MoviePointActivity.class);
		ListView lv = (ListView) points.findViewById(R.id.lv);
		Screens.waitFor("3 ratings", () -> lv.getCount() == 3);
		assertEquals(Arrays.asList("画面", "特效震撼，太空场面非常壮观。", "剧情", "故事节奏稍慢，但结尾动人。", "音乐", "配乐大气，适合IMAX。"),
				Screens.texts(lv));

		// The third showing movie has no ratings, so the empty view carries the message instead of
		// a list.
		MoviePointActivity none = open(detail(tab, 2), R.id.btn_movie_point, MoviePointActivity.class);
		View empty = none.findViewById(R.id.tv_empty);
		Screens.waitFor("no ratings", () -> "未获取到影片测评!".equals(((TextView) empty).getText().toString()));
		assertTrue(empty.isShown());
	}

	@Test
	public void voiceCommentsPageOnScrollPlayOneIntoTheCommentsDirAndStopOnLeaving() {
		// Mounted storage lets clips download into the voice comment directory; the SD card test
		// below removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeTabActivity tab = movies();
		grid(tab, 6);
		ActivityController<MovieCommentActivity> c = comments(detail(tab, 0));
		GridView gv = (GridView) c.get().findViewById(R.id.gv);
		Screens.waitFor("page 1", () -> gv.getCount() == 10);
		// a second stop at the end while page 2 is on its way asks for nothing more
		drag(gv);
		// Each drag ends near the bottom of the grid; page 2 adds three comments to the first ten,
		// 13 in all.
		drag(gv);
		Screens.waitFor("page 2", () -> gv.getCount() >= 13);
		// Settling and idling the main looper lets any stray extra page arrive before the count is
		// checked, so exactly 13 proves only one page was requested.
		Screens.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, gv.getCount());

		// the second clip is still downloading when the first is chosen instead: only the first plays
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		Screens.waitFor("the clip playing", () -> last().getState() == ShadowMediaPlayer.State.STARTED);
		Screens.settle();
		File clip = new File(MovieApp.getVoiceCommentDirectory(),
				Utility.getFileNameFromUrl("http://api.cinema.example/voice/m101-v01.wav"));
		// The downloaded file must be 44 + 8000 * 3 = 24044 bytes long, and the newest player must
		// be playing that very file.
		assertEquals(44 + 8000 * 3, clip.length());
		assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), last().getDataSource());
		DataSource second = DataSource.toDataSource(new File(MovieApp.getVoiceCommentDirectory(),
				Utility.getFileNameFromUrl(((Comment) gv.getItemAtPosition(1)).getAttachPath())).getAbsolutePath());
		// No player, at any point, was given the second comment's clip.
		for (ShadowMediaPlayer p : players) {
			assertFalse(second.equals(p.getDataSource()));
		}

		key(c.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(c.get().isFinishing());
		// Pausing the finishing activity moves the newest player to END.
		c.pause();
		assertEquals(ShadowMediaPlayer.State.END, last().getState());
	}

	@Test
	public void voiceCommentsPlayAllInOrder() {
		MovieCommentActivity comments = threeComments();
		GridView gv = (GridView) comments.findViewById(R.id.gv);
		// a clip chosen just before play-all does not disturb it
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		comments.findViewById(R.id.btn_play_by_order).performClick();
		List<DataSource> played = new ArrayList<DataSource>();
		// Each round waits for a clip to start, records its source, then advances the main looper
		// by the one-second duration so its completion starts the next clip.
		for (int i = 1; i <= 3; i++) {
			Screens.waitFor("clip playing", () -> last().getState() == ShadowMediaPlayer.State.STARTED);
			played.add(last().getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		List<DataSource> clips = new ArrayList<DataSource>();
		for (int i = 1; i <= 3; i++) {
			clips.add(DataSource.toDataSource(new File(MovieApp.getVoiceCommentDirectory(),
					Utility.getFileNameFromUrl("http://api.cinema.example/voice/m102-v0" + i + ".wav")).getAbsolutePath()));
		}
		// The three clips of movie m102 played in list order, v01 to v03.
		assertEquals(clips, played);
		assertEquals(ShadowMediaPlayer.State.END, last().getState());
		assertFalse(ShadowToast.showedToast("下载语音评论失败"));
		// once all have played, the button plays them again
		comments.findViewById(R.id.btn_play_by_order).performClick();
		Screens.waitFor("the first clip again", () -> last().getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(clips.get(0), last().getDataSource());
	}

	@Test
	public void voiceCommentsPlayAllSaysAClipFailedToDownloadAndGoesOnToTheEnd() {
		MovieCommentActivity comments = threeComments();
		View playAll = comments.findViewById(R.id.btn_play_by_order);
		playAll.performClick();
		Screens.waitFor("clip 1 playing", () -> last().getState() == ShadowMediaPlayer.State.STARTED);
		DataSource first = last().getDataSource();
		// the server goes away: clips 2 and 3 can't be downloaded
		StubServer.stop();
		// One second finishes clip 1, so clip 2's download is tried against the stopped server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Screens.waitFor("the failure said", () -> ShadowToast.showedToast("下载语音评论失败"));
		Screens.settle();
		shadowOf(Looper.getMainLooper()).idle();
		// After the failure, play-all starts over from clip 1.
		playAll.performClick();
		Screens.waitFor("clip 1 again", () -> last().getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(first, last().getDataSource());
	}

	/** The voice comments of the second showing movie, once its three comments are listed. */
	private MovieCommentActivity threeComments() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeTabActivity tab = movies();
		grid(tab, 6);
		// Position 1 of the showing grid is the movie whose comments list holds three clips.
		MovieCommentActivity comments = comments(detail(tab, 1)).get();
		GridView gv = (GridView) comments.findViewById(R.id.gv);
		Screens.waitFor("3 comments", () -> gv.getCount() == 3);
		return comments;
	}

	/** A clip whose transfer breaks off midway is a failed download, and no part of it is kept as the clip. */
	@Test
	public void aVoiceCutOffMidTransferFailsAndIsNotKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, read back from getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The header promises 44 + 8000 = 8044 bytes but only 4000 are written before the
			// exchange closes, so the transfer ends short.
			ex.sendResponseHeaders(200, 44 + 8000);
			ex.getResponseBody().write(new byte[4000]);
			ex.getResponseBody().flush();
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice/m101-v09.wav";
			// A one-element array lets the anonymous listener hand its result back to the test
			// thread.
			String[] finished = { null };
			AsyncDownloadTask task = new AsyncDownloadTask(MovieApp.sInstance, url, MovieApp.getVoiceCommentDirectory());
			task.setIAsyncDownloadTaskListener(new AsyncDownloadTask.IAsyncDownloadTaskListener() {
				public void onProgressUpdate(long downLength, long contentLength) {
				}

				public void onFinished(boolean isSuccess, String filePath) {
					finished[0] = isSuccess + " " + filePath;
				}
			});
			task.execute();
			Screens.waitFor("the download", () -> finished[0] != null);
			// The listener reports failure with a null path.
			assertEquals("false null", finished[0]);
			assertFalse(new File(MovieApp.getVoiceCommentDirectory(), Utility.getFileNameFromUrl(url)).exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void playingAVoiceWithoutStorageSaysCheckTheSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HomeTabActivity tab = movies();
		grid(tab, 6);
		MovieCommentActivity comments = comments(detail(tab, 1)).get();
		GridView gv = (GridView) comments.findViewById(R.id.gv);
		Screens.waitFor("3 comments", () -> gv.getCount() == 3);
		// With storage removed, the click shows the SD card toast and the newest player is left
		// IDLE, never started.
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		assertEquals("请检查SD卡的状态", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.IDLE, last().getState());
	}

	// ---------------------------------------------------------------- the user's steps

	private static HomeTabActivity movies() {
		// Screens.next returns the activity the home screen started for the movie tab.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_tab_movie).performClick();
		return Screens.next(home, HomeTabActivity.class);
	}

	private static GridView grid(Activity a, int count) {
		// The grid is looked up again on return, since the condition only reads it inside the
		// wait.
		Screens.waitFor(count + " movies", () -> ((GridView) a.findViewById(R.id.gv)).getCount() == count);
		return (GridView) a.findViewById(R.id.gv);
	}

	private static void search(HomeTabActivity tab, String text) {
		((EditText) tab.findViewById(R.id.edt_search)).setText(text);
		tab.findViewById(R.id.btn_search).performClick();
		// Idling runs the filtering work posted to the main looper before callers assert on the
		// grid.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MovieDetailActivity detail(HomeTabActivity tab, int position) {
		GridView gv = (GridView) tab.findViewById(R.id.gv);
		// The position doubles as the item id.
		gv.performItemClick(gv.getChildAt(position), position, position);
		return Screens.next(tab, MovieDetailActivity.class);
	}

	private static <T extends Activity> T open(MovieDetailActivity detail, int button, Class<T> screen) {
		detail.findViewById(button).performClick();
		return Screens.next(detail, screen);
	}

	private static ActivityController<MovieCommentActivity> comments(MovieDetailActivity detail) {
		detail.findViewById(R.id.btn_movie_comment).performClick();
		// Built through a controller rather than Screens.next, so tests can finish and pause the
		// comment screen themselves.
		return Robolectric.buildActivity(MovieCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	private static void key(Activity a, int code) {
		// Both DOWN and UP are sent, so handlers acting on either one see the key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A slow finger drag up the grid, so it ends without a fling. */
	private static void drag(View v) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 pixels above the bottom edge and, over ten moves of 40 pixels each a
		// second apart, ends 400 pixels higher after 11 seconds, slow enough to stay under fling
		// speed.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	private ShadowMediaPlayer last() {
		return players.get(players.size() - 1);
	}
}
