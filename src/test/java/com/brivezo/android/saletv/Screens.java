package com.brivezo.android.saletv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.stub.StubServer;

/** Test helper: waits on the app's background requests and reads what a screen shows. */
public final class Screens {
	private Screens() {
	}

	/** The rule of each job test: {@link #begin()} before it, {@link #settle()} after it. */
	public static class Fresh extends ExternalResource {
		@Override
		protected void before() throws Exception {
			begin();
		}

		@Override
		protected void after() {
			settle();
		}
	}

	/** Each test: the replacement server on its data files, and the app as a new process starts it. */
	public static void begin() throws Exception {
		StubServer.start();
		StubServer.reset();
		newStart();
	}

	/**
	 * A new start of the app, as a new process would make it. Robolectric makes one Application per test, but some
	 * classes keep process state in static fields that outlive it: Preferences and Configurators their
	 * SharedPreferences (an earlier test's files), RequestCacheManager its database, ImageManager the images being
	 * loaded (a load cut off by the end of an earlier test would hold its URL forever). Those are dropped, and
	 * MovieApp.onCreate runs again: it reopens this test's files and reads the saved city and user from them.
	 */
	public static void newStart() {
		for (String field : new String[] { "sSettingsPreferences", "sUserPreferences", "sKotaPreferences",
				"sSplashsPreferences", "sPushInfoPreferences" }) {
			ReflectionHelpers.setStaticField(Preferences.class, field, null);
		}
		ReflectionHelpers.setStaticField(Configurators.class, "sConfigPrefs", null);
		ReflectionHelpers.setStaticField(RequestCacheManager.class, "sInstance", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(ImageManager.class, "IMAGE_WORKING").clear();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Each test's end: waits for the requests and image loads still running, so that none of them reaches the main
	 * thread of the next test. They run on the app's executors, AsyncTask's and the image loader's.
	 */
	public static void settle() {
		List<Object> pools = new ArrayList<Object>();
		for (String field : new String[] { "REQUEST_TASK_EXECUTOR", "IMAGE_TASK_EXECUTOR", "DOWNLOAD_TASK_EXECUTOR" }) {
			pools.add(ReflectionHelpers.getStaticField(AsyncTaskManager.class, field));
		}
		pools.add(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		Object engine = ReflectionHelpers.getField(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), "engine");
		for (String field : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
			pools.add(engine == null ? null : ReflectionHelpers.getField(engine, field));
		}
		waitFor("the background work", () -> {
			for (Object pool : pools) {
				if (pool instanceof ThreadPoolExecutor && (((ThreadPoolExecutor) pool).getActiveCount() > 0
						|| !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs the main looper until the condition holds; requests and image loads run on real threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the screen that the activity started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Whether the image view shows a loaded picture (a BitmapDrawable of no bitmap is the cleared view, one made from
	 * the app's resources a default picture such as ic_tab_movie_default).
	 */
	public static boolean loaded(ImageView iv) {
		Drawable d = iv.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& shadowOf(d).getCreatedFromResId() == -1;
	}

	/** Whether the view is shown with a size, all of it inside the window (a TV screen cuts off what doesn't fit). */
	public static boolean onScreen(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect r = new Rect();
		return v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
	}

	/** The texts of the visible TextViews (buttons included) under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
