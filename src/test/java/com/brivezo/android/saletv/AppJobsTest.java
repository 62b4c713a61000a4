/*
 * Robolectric tests of work the app does without a user asking: sending a crash report,
 * downloading a file with a retry and an install offer, dropping the saved-images list, loading
 * one image into two views, and playing a video full screen. The tests drive the services and
 * activities through Robolectric controllers. They check the results through shadows of the
 * notification manager, the process and the views, and through the stub server's stored feedback.
 * Screens.waitFor polls conditions that are reached on other threads.
 */
package com.brivezo.android.saletv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.core.ImageManager;
import com.brivezo.downloader.DownloadService;
import com.brivezo.stub.StubServer;
import com.brivezo.ui.ActivityVideoPalyer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;

/** What the app does by itself: crash reports, downloads, the video player. */
@RunWith(SaleTvTestRunner.class)
public class AppJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the download tests: the progress notification uses the URL's hashCode as its id,
	 * and the finished one uses (url + "_complete").hashCode().
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Rule
	public final Screens.Fresh fresh = new Screens.Fresh();

	@Test
	public void uncaughtExceptionSendsItsReport() throws Exception {
		// The thread sets no handler of its own, so the exception reaches the app's default
		// uncaught-exception handler, which sends the report.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		// Bounded so a handler that never returns cannot hang the test run.
		worker.join(30000);

		List<Map<String, String>> reports = StubServer.feedbacks();
		// Other feedback may already be stored, so only reports naming this exception are counted;
		// exactly one must remain.
		reports.removeIf(r -> !String.valueOf(r.get("content")).contains("boom"));
		assertEquals(1, reports.size());
		assertEquals("1", reports.get(0).get("feedback_type"));
		String report = reports.get(0).get("content");
		// The report is tab-separated: the SDK level after "Version code is", the device model,
		// then the exception text twice, followed by the stack.
		assertTrue(report, report.startsWith("Version code is " + Build.VERSION.SDK_INT + "\tModel is " + Build.MODEL
				+ "\tjava.lang.IllegalStateException: boom\tjava.lang.IllegalStateException: boom"));
		// The throwing lambda's frames belong to this class, so the stack trace has to be in the
		// report.
		assertTrue(report, report.contains("at " + AppJobsTest.class.getName()));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Returns null for a missing notification, so waitFor conditions can poll before the
	 * notification exists.
	 */
	private static String text(Notification n) {
		return n == null ? null : String.valueOf(shadowOf(n).getContentText());
	}

	@Test
	public void downloadServiceRetriesDownloadsAndOffersTheInstall() throws Exception {
		// a file stands where the download's folder should go: the first try fails
		File blocker = new File(app.getFilesDir(), "updates");
		// With a plain file named "updates", the apk's parent folder cannot be created, so the
		// first download has to fail.
		assertTrue(blocker.createNewFile());
		File apk = new File(blocker, "saletv.apk");
		String url = "http://api.cinema.example/img/discount/a1.png";
		Intent start = new Intent(app, DownloadService.class).putExtra(DownloadService.EXTRA_DOWNLOAD_URL, url)
				.putExtra(DownloadService.EXTRA_FILE_PATH, apk.getPath()).putExtra(DownloadService.EXTRA_ICON_SMALL, R.drawable.ic_launcher);
		// Flags 0 and start id 1; the service starts downloading from the extras right away.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		int id = url.hashCode();
		assertEquals("正在下载", text(notifications.getNotification(id)));
		// The progress bar is indeterminate while the download runs.
		assertTrue(shadowOf(notifications.getNotification(id)).isIndeterminate());

		Screens.waitFor("the failure", () -> "下载失败，点击重试".equals(text(notifications.getNotification(id))));
		// With the blocker gone the retry can create the folder and succeed.
		assertTrue(blocker.delete());
		// The failure notification's content intent is the retry; sending it restarts the
		// download.
		notifications.getNotification(id).contentIntent.send();
		Screens.waitFor("the download", () -> notifications.getNotification((url + "_complete").hashCode()) != null);
		Notification done = notifications.getNotification((url + "_complete").hashCode());
		assertEquals("下载完成，点击安装", text(done));
		// When the download finishes, the progress notification with the URL id is removed.
		assertNull(notifications.getNotification(id));
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		// Only the first four bytes are compared, so the file must hold the served content
		// whatever its length.
		assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(apk.toPath()), 4));
		Screens.waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());

		// The completion notification's intent opens the installer for the saved file.
		done.contentIntent.send();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The data is a file URI built from the apk path, with the package-archive MIME type.
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadServiceWithoutAnAddressStops() {
		// The intent has a file path but no download URL.
		Intent start = new Intent(app, DownloadService.class).putExtra(DownloadService.EXTRA_FILE_PATH, new File(app.getFilesDir(), "x.apk").getPath());
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The service stops without posting any notification.
		assertEquals(0, notifications.size());
	}

	@Test
	public void aStartAfterAMonthClearsTheImagesSavedList() {
		String url = "http://api.cinema.example/img/discount/a1.png";
		SharedPreferences saved = app.getSharedPreferences("url_on_sdcard", Context.MODE_PRIVATE);
		// Marks the image as saved to a local path under the shared-preferences file keyed by URL.
		saved.edit().putString(url, new File(app.getFilesDir(), "a1.png").getPath()).commit();
		app.getSharedPreferences("url_on_sdcard_update_time", Context.MODE_PRIVATE).edit()
				.putLong("update_time", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
		Screens.newStart();
		// The first start after the limit empties the saved list completely, not just the old
		// entry.
		assertTrue(saved.getAll().isEmpty());
		Screens.newStart();
		// After a further start the image is still not reported as saved.
		assertFalse(ImageManager.existsOnSDCard(url));
	}

	@Test
	public void twoViewsAskingForOneImageBothShowIt() {
		String url = "http://api.cinema.example/img/discount/a1.png";
		ImageView first = new ImageView(app);
		ImageView second = new ImageView(app);
		// Both requests for the same URL are made before either load finishes; the wait below
		// requires that each view gets the picture.
		ImageManager.loadImage(url, first);
		ImageManager.loadImage(url, second);
		Screens.waitFor("the picture in both views", () -> Screens.loaded(first) && Screens.loaded(second));
	}

	@Test
	public void videoPlaysFullScreenUntilLeft() {
		Uri video = Uri.parse("http://api.cinema.example/video/trailer.mp4");
		// setup runs the activity through create, start and resume with the video URI as the
		// intent data.
		ActivityController<ActivityVideoPalyer> player = Robolectric.buildActivity(ActivityVideoPalyer.class,
				new Intent(app, ActivityVideoPalyer.class).setData(video)).setup();
		ShadowVideoView view = shadowOf((VideoView) player.get().findViewById(com.brivezo.framework.R.id.video_view));
		assertEquals(video.toString(), view.getVideoURIString());
		// Playback is started as soon as the screen is set up.
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		// FLAG_FULLSCREEN must be set in the window's flags.
		assertTrue((player.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(player.get().isFinishing());
		assertTrue(BrivezoApplication.sAppForeground);

		// Pausing the player finishes it, so leaving the screen ends playback, and the app is
		// counted as no longer in the foreground.
		player.pause();
		assertTrue(player.get().isFinishing());
		assertFalse(BrivezoApplication.sAppForeground);
	}
}
