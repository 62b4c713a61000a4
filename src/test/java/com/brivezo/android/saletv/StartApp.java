package com.brivezo.android.saletv;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivezo.stub.StubServer;
import com.brivezo.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric, the host here, makes MovieApp from the manifest and launches the launcher
 * HomeActivity against the replacement server, then prints what the home screen shows.
 * Not part of the test run: start it with {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(SaleTvTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ImageView poster = (ImageView) home.findViewById(R.id.iv_poster);
		Screens.waitFor("the home poster", () -> Screens.loaded(poster));
		View root = home.getWindow().getDecorView();
		System.out.println("==== " + home.getString(R.string.app_name) + ": home screen ====");
		System.out.println("city: " + ((Button) home.findViewById(R.id.btn_choose_city)).getText());
		for (String text : Screens.texts(root)) {
			System.out.println("shows: " + text);
		}
		System.out.println("poster loaded: " + Screens.loaded(poster) + " from "
				+ home.getPreferences(Activity.MODE_PRIVATE).getString("poster_path", ""));
	}
}
