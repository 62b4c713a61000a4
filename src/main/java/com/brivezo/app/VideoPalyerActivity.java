/*
 * Everything happens once in onCreate. It sets the window features, then inflates the player
 * layout, links completion to finish, and only then points the VideoView at the Uri and starts it.
 */
package com.brivezo.app;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.brivezo.framework.R;

/**
 * Full-screen player for the video whose address is the starting intent's data Uri. It finishes
 * when playback completes.
 */
public class VideoPalyerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lib_core_activity_video_player);

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// Registered before playback starts, so even a very short clip closes the screen when it
		// ends.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
