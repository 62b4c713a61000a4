/*
 * Drives one MediaPlayer and keeps its own playing and paused flags, switching the system audio to
 * in-call routing when built with ModeInCall. startPlay(String) prepares synchronously and starts
 * at once. startPlay(Uri) prepares asynchronously and starts in an OnPreparedListener. Each start
 * first calls stopPlay, which releases the player and nulls it, so every playback gets a new
 * MediaPlayer. Completion and error callbacks also stop playback, then report to IOnPlayListener
 * with a success flag.
 */
package com.brivezo.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;

public final class Player implements OnCompletionListener,
		OnErrorListener {

	/**
	 * pause() acts only while isPlaying, and restart() only while isPause. stopPlay, releasePlay
	 * and both failure paths clear both flags.
	 */
	private boolean isPlaying;
	private boolean isPause;

	/**
	 * Null after releasePlay; the startPlay methods recreate it through initMediaPlayer.
	 */
	private MediaPlayer mPlayer;
	private IOnPlayListener mOnPlayerListener;
	
	/**
	 * Null when built with the one-argument constructor, so setAudioMode leaves the system mode
	 * untouched.
	 */
	private AudioMode audioMode;
	private AudioManager audioManager;
	private Context mContext;

	public enum AudioMode {
		/**
		 * {@link AudioManager#MODE_IN_CALL}
		 */
		ModeInCall
	}

	public Player(Context context) {
		this(context, null);
	}

	public Player(Context context, AudioMode mode) {
		mContext = context;
		audioMode = mode;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Registers this object as the error and completion listener, so playback ends through
		// onError or onCompletion.
		initMediaPlayer();
	}

	private void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
	}

	public void startPlay(final String filePath) {

		if (filePath == null || filePath.length() == 0) {
			return;
		}

		// stopPlay releases and nulls the current player, so the null check below always finds
		// null and creates a new player.
		if (mPlayer != null) {
			stopPlay();
		}

		try {
			this.setAudioMode();
			if (mPlayer == null) {
				initMediaPlayer();
			}

			mPlayer.setDataSource(filePath);
			// The synchronous prepare blocks the calling thread until the source is ready, and
			// start follows immediately.
			mPlayer.prepare();
			mPlayer.start();

			isPlaying = true;
			isPause = false;

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onStartPlay(mPlayer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isPlaying = false;
			isPause = false;

			// After releasePlay, mPlayer is null, so the listener below receives null as its
			// player.
			releasePlay();
			resetAudioModeNormal();

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
	}
	
	/**
	 * Only ModeInCall is handled: the speakerphone is turned off and the mode is set to
	 * MODE_IN_CALL.
	 */
	private void setAudioMode() {
		if (audioMode != null && audioManager != null) {
			if (audioMode == AudioMode.ModeInCall) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
	}
	
	/**
	 * Sets MODE_NORMAL whether or not setAudioMode changed anything, so every stop resets the
	 * system audio mode.
	 */
	private void resetAudioModeNormal() {
		if (audioManager != null && mContext!= null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * Only the default listener in startPlay(Uri) sets isPlaying. With a caller-supplied
	 * OnPreparedListener, the flag stays false unless it is set here.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void startPlay(final Uri uri) {
		startPlay(uri, new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Reads mPlayer when the callback fires, which is the player created in
				// startPlay(Uri, listener).
				mPlayer.start();
				isPlaying = true;
				isPause = false;
			}
		});
	}

	public void startPlay(final Uri uri, final OnPreparedListener listener) {

		isPause = false;

		if (uri == null) {
			return;
		}

		if (mPlayer != null) {
			stopPlay();
		}

		try {
			this.setAudioMode();
			if (mPlayer == null) {
				initMediaPlayer();
			}
			mPlayer.setDataSource(mContext, uri);
			// prepareAsync returns at once, so onStartPlay below is reported before preparation
			// finishes. Playback begins later in the OnPreparedListener.
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(listener);

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onStartPlay(mPlayer);
			}

		} catch (Exception e) {
			// Unlike the file-path version, this path does not release the player, so the listener
			// receives the player that failed.
			e.printStackTrace();
			isPlaying = false;
			isPause = false;

			resetAudioModeNormal();
			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 * The listener gets success false.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlay();

		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, false);
		}
		return true;
	}

	/**
	 * Releases first, then reports success true with the finished player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();

		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, true);
		}
	}

	public void stopPlay() {
		isPlaying = false;
		isPause = false;

		releasePlay();
		
		resetAudioModeNormal();
	}

	/**
	 * A no-op unless playback is running; it moves the state from playing to paused.
	 */
	public void pause() {
		if (isPlaying) {
			mPlayer.pause();
			isPause = true;
			isPlaying = false;
		}
	}

	public void start() {
		restart();
	}

	/**
	 * A no-op unless paused, so it does not start a player that was stopped or never prepared.
	 */
	public void restart() {
		if (isPause) {
			mPlayer.start();
			isPlaying = true;
			isPause = false;
		}
	}

	/**
	 * A second call finds mPlayer null and only clears the flags.
	 */
	public void releasePlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
		isPause = false;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setIOnPlayListener(IOnPlayListener listener) {
		mOnPlayerListener = listener;
	}
}
