package com.brivezo.android.saletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivezo.app.MovieApp;
import com.brivezo.core.LoginManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.News;
import com.brivezo.model.data.Seat;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.Request;
import com.brivezo.net.RequestParams;
import com.brivezo.net.RequestWrapper;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.stub.StubServer;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Rules of the network layer (RequestParams, MovieRequest, HttpRequest, RequestWrapper). */
@RunWith(SaleTvTestRunner.class)
public class NetRulesTest {

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	/** What the server receives: every value intact through the URL encoding, a fresh time_stamp and its enc. */
	@Test
	public void sentRequestIsEncodedStampedAndSigned() throws Exception {
		String text = "票 & 座=7+8% 好/?";
		long before = new Date().getTime();
		Got<Void> got = new Got<Void>();
		Request.FeedbackQuery.add(text, got);
		assertEquals("success", got.await());

		// a crash report (type 1) of another thread may come in meanwhile
		List<Map<String, String>> reports = StubServer.feedbacks();
		reports.removeIf(r -> !"2".equals(r.get("feedback_type")));
		assertEquals(1, reports.size());
		Map<String, String> sent = reports.get(0);
		assertEquals(text, sent.get("content"));
		long stamp = Long.parseLong(sent.get("time_stamp"));
		assertTrue(stamp >= before && stamp <= new Date().getTime());
		// enc = MD5 of the URL-encoded values of the other params in key order, then the salt
		List<String> keys = new ArrayList<String>(sent.keySet());
		keys.remove("enc");
		Collections.sort(keys);
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			values.append(sent.get(key));
		}
		String signed = URLEncoder.encode(values + "ENC_SALT_PLACEHOLDER", "UTF-8");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.get("enc"));
	}

	/** RequestWrapper: -99 expires the login; other statuses, failed replies and no network are errors. */
	@Test
	public void listenerGetsLoginExpiredOrError() {
		String netError = MovieApp.sInstance.getString(R.string.status_network_error);
		Got<List<TicketOrder>> orders = new Got<List<TicketOrder>>();
		Request.OrderQuery.tickets(0, 10, orders);
		assertEquals("expired", orders.await());

		Got<List<Seat>> seats = new Got<List<Seat>>();
		Request.SeatQuery.seats("no-plan", seats);
		assertEquals("error -1 场次不存在", seats.await());

		Got<Void> notFound = new Got<Void>();
		RequestWrapper.query(new MovieRequest("http://api.cinema.example/no/such/path", new RequestParams("action", "movie_Query")), notFound);
		assertEquals("error -203 " + netError, notFound.await());

		Got<Void> image = new Got<Void>();
		RequestWrapper.query(new MovieRequest("http://api.cinema.example/img/poster/m101.png", new RequestParams()), image);
		assertEquals("error -206 " + netError, image.await());

		ConnectivityManager cm = (ConnectivityManager) MovieApp.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Got<List<Cinema>> offline = new Got<List<Cinema>>();
		Request.CinemaQuery.search("星光", offline);
		assertEquals("error -202 " + MovieApp.sInstance.getString(R.string.msg_network_disabled), offline.await());
	}

	/** RequestWrapper: a reply with no order, or one that doesn't read as the class asked for, is an error too. */
	@Test
	public void listenerHearsOfAnEmptyOrUnreadableReply() {
		String netError = MovieApp.sInstance.getString(R.string.status_network_error);
		LoginManager.getInstance().login(RuntimeEnvironment.getApplication(), "13800138000", "123456", null);
		Screens.waitFor("the login", MovieApp::isLogin);
		Got<TicketOrder> order = new Got<TicketOrder>();
		Request.OrderQuery.detail("100009", TicketOrder.class, order);
		assertEquals("error -207 " + netError, order.await());

		// the news list read as one news item
		Got<News> news = new Got<News>();
		RequestWrapper.queryObject(new MovieRequest(new RequestParams("action", "news_Query")), "news", News.class, news);
		assertEquals("error -206 " + netError, news.await());
	}

	/** Once the waiting request tasks are cleared and the running ones stopped, later requests still run. */
	@Test
	public void requestsRunAfterTheRequestTasksAreCleared() {
		AsyncTaskManager.clearRequestTasks();
		Got<List<Cinema>> cinemas = new Got<List<Cinema>>();
		Request.CinemaQuery.search("星光", cinemas);
		assertEquals("success", cinemas.await());
	}

	/** Records what RequestWrapper hands the listener: "success", "expired" or "error status message". */
	private static class Got<T> implements IOnRespondWrapperListener<T> {
		String what;

		public void onSuccess(T data) {
			what = "success";
		}

		public void onError(int status, String message) {
			what = "error " + status + " " + message;
		}

		public void onLoginExpired(Intent intent) {
			what = "expired";
		}

		String await() {
			Screens.waitFor("the reply", () -> what != null);
			return what;
		}
	}
}
