/*
 * Callbacks for the start of playback and for its end, with a success flag.
 */
package com.brivezo.media;

import android.media.MediaPlayer;

/**
 * {@link Player}的播放回调
 */
public interface IOnPlayListener {
	void onStartPlay(MediaPlayer mp);

	void onCompletePlay(MediaPlayer mp, boolean isSuccess);
}
