/*
 * Base adapter for lists whose rows carry voice clips, with two playback modes that share one
 * Player. Single play starts one row's clip, either downloading it first with AsyncDownloadTask or
 * streaming it from a URL. Ordered play walks the rows, downloading each clip and moving to the
 * next when one completes. Both modes share mPlayIndex, mDownIndex and the flags, which subclasses
 * can reach as protected fields, and each change is followed by notifyDataSetChanged so rows are
 * redrawn. Subclasses supply the clip location through getVoicePath and can react to
 * onPlayStopped.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.log.Log;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.Player;
import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.adapter.AdapterBase;

public abstract class AdapterVoicePlayer<T> extends AdapterBase<T> {
	private static final String TAG = "adapter.AdapterVoicePlayer";
	public static final int PLAY_STATE_START = 1;
	public static final int PLAY_STATE_PAUSE = 2;
	public static final int PLAY_STATE_RESTART = 3;
	public static final int PLAY_STATE_FINISH = 4;
	
	/**
	 * Row whose clip is being downloaded or prepared, or -1 when there is none.
	 */
	protected int mDownIndex = -1;
	/**
	 * Row that is playing or about to play, or -1 when there is none.
	 */
	protected int mPlayIndex = -1;
	/**
	 * Row where ordered play resumes after a pause; -1 means it starts from row 0.
	 */
	protected int mPlayByOrderIndex = -1;
	protected Player mPlayer;
	protected boolean isPlayingAll;
	protected boolean isPlayPausing;
	/**
	 * Cleared by stopPlay, so download callbacks that arrive after a stop see false and do not
	 * start playback.
	 */
	protected boolean isPlayEnable;
	private boolean isPlayingOnce;
	protected IAdapterVoicePlayListener mAdapterVoicePlayListener;
	private AsyncDownloadTask mDownloadTask;

	public AdapterVoicePlayer(Context context) {
		super(context);
		
		boolean isVoiceHandsetPlay = Preferences.isVoiceHandsetPlay();
		// The handset preference is read once here, so changing it later does not change this
		// Player's audio mode.
		Player.AudioMode mode = isVoiceHandsetPlay ? Player.AudioMode.ModeInCall : null;
		mPlayer = new Player(mContext, mode);
	}

	protected abstract String getVoicePath(T data);
	
	private IOnPlayListener mOnPlayAllByOrderListener = new IOnPlayListener() {
		
		@Override
		public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
			// Returns true and ends the whole session when the clip that finished was on the last
			// row.
			if(checkPlayingLastVoice()){
				return ;
			}
			
			Log.i(TAG, "play all by order, complete: " + mPlayIndex);
			// 顺序播放下一个
			downloadNextVoice();
		}
		
		@Override
		public void onStartPlay(MediaPlayer mp) {
			boolean isVoiceHandsetPlay = Preferences.isVoiceHandsetPlay();
			// Warns only when row 0 starts, so an ordered run from the beginning toasts once
			// rather than once per clip.
			if(isVoiceHandsetPlay && mPlayIndex == 0){
				toastLong("正在使用话筒播放语音");
			}
		}
	};
	
	protected void playVoice(int index, T object){
		// 若重复点击, 则停止播放
		if(mPlayIndex == index){
			stopPlay();
		}else{
			playVoiceOnce(index, object);
			notifyDataSetChanged();
		}
	}
	
	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer.stopPlay();
		}
		
		onPlayStopped();
		
		isPlayEnable = false;
		mPlayIndex = -1;
		mDownIndex = -1;
		notifyDataSetChanged();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}
	
	public boolean isPause(){
		return mPlayer.isPause();
	}

	public void pause(){
		mPlayer.pause();
	}
	
	public void start(){
		mPlayer.start();
	}
	
	protected void onPlayStopped(){
		// 供子类覆盖
	}
	
	/**
	 * 按顺序播放所有语音
	 */
	public void playAllVoiceByOrder(){
		if(getCount() == 0){
			return ;
		}
		
		isPlayingOnce = false;
		
		// Each call toggles the session: the first starts, the next pauses, and the next resumes
		// at the row that was playing. Example: pausing while row 3 plays keeps 3 in
		// mPlayByOrderIndex while stopPlay resets mPlayIndex to -1. The resume call then sets
		// mPlayIndex back to 3 and downloads that clip again.
		if(!isPlayingAll){
			// 开始播放
			Log.d(TAG, "start play by order");
			isPlayingAll = true;
			isPlayEnable = true;
			isPlayPausing = false;
			performPlayStateChanged(PLAY_STATE_START);
			
		}else if(isPlayingAll && !isPlayPausing){
			// 暂停播放
			Log.w(TAG, "pause play by order");
			mPlayByOrderIndex = mPlayIndex;
			isPlayPausing = true;
			
			// stopPlay clears isPlayEnable, so a clip that is still downloading is not played when
			// its callback arrives.
			stopPlay();
			performPlayStateChanged(PLAY_STATE_PAUSE);
			return ;
		}
		
		// The start branch also falls through to here, but it has just cleared isPlayPausing, so
		// only a paused session takes this branch.
		if(isPlayPausing){
			// 重新播放
			isPlayEnable = true;
			isPlayPausing = false;
			performPlayStateChanged(PLAY_STATE_RESTART);
		}
		
		if(mPlayByOrderIndex == -1){
			mPlayByOrderIndex = 0;
		}
		
		mPlayIndex = mPlayByOrderIndex;
		Log.i(TAG, "play all by order, play: " + mPlayIndex);
		mPlayer.setIOnPlayListener(mOnPlayAllByOrderListener);
		downloadVoiceForByOrder();

		notifyDataSetChanged();
	}
	
	private boolean checkPlayingLastVoice(){
		boolean isLastVoice = false;
		
		// 若是最后一个已完成，则停止
		if(mPlayIndex >= (getCount()-1)){
			
			// 重置索引
			mPlayIndex = -1;
			mPlayByOrderIndex = -1;
			isPlayingAll = false;
			
			// 重置控件
			notifyDataSetChanged();
			
			// 停止播放
			stopPlay();
			performPlayStateChanged(PLAY_STATE_FINISH);
			
			// 最后一条
			isLastVoice = true;
		}
		
		return isLastVoice;
	}
	
	/**
	 * Advances to the next row. If the index runs past the list, both indices are reset and
	 * subclasses are told that playback stopped.
	 */
	private void downloadNextVoice(){
		mPlayIndex ++;
		if(mPlayIndex < getCount()){
			// 下载下一个
			downloadVoiceForByOrder();
		}else{
			// 还原索引
			mPlayIndex = -1;
			mPlayByOrderIndex = -1;
			
			onPlayStopped();
		}
		
		// 新的索引刷新
		notifyDataSetChanged();
	}
	
	private void downloadVoiceForByOrder(){
		// downloadVoice sets mDownIndex, so the row shows as loading until onFinished clears it.
		T obj = getItem(mPlayIndex);
		downloadVoice(mPlayIndex, obj, mDownloadVoiceByOrderListener);
	}
	
	private AsyncDownloadTask.IAsyncDownloadTaskListener mDownloadVoiceByOrderListener = new AsyncDownloadTask.IAsyncDownloadTaskListener() {
		@Override
		public void onProgressUpdate(long downLength, long contentLength) {
		}
		
		@Override
		public void onFinished(boolean isSuccess, String filePath) {
			Log.i(TAG, "download voice by order, success: " + isSuccess);
			// Cleared before any playback starts, so the row leaves its loading state whatever the
			// outcome.
			resetDownloadIndex();
			
			// A pause or stop during the download leaves isPlayEnable false, so the file is
			// fetched but not played.
			if(isSuccess && isPlayEnable && isPlayingAll){
				// 下载完成后立即播放
				checkVoiceSetting();	// 检查音量设置
				mPlayer.startPlay(filePath);
			}else if(!isSuccess){
				Log.w(TAG, "download voice by order error.");
				// A clip that fails to download is skipped like one that fails to play.
				if(isPlayEnable && isPlayingAll){
					ToastUtil.showShort(mContext, "下载语音评论失败");
					mOnPlayAllByOrderListener.onCompletePlay(null, false);
				}
			}
		}
	};
	
	private void downloadVoice(int index, T object, AsyncDownloadTask.IAsyncDownloadTaskListener listener){
		mDownIndex = index;
		
		String url = getVoicePath(object);
		String directory = MovieApp.getVoiceCommentDirectory();
		// Without a voice directory, no download starts and no listener callback follows, so the
		// row leaves its loading state here.
		if(directory == null || directory.length() == 0){
			ToastUtil.showShort(mContext, "请检查SD卡的状态");
			mDownIndex = -1;
			resetPlayIndex();
			return ;
		}
		
		// A newer download overtakes the one still running, which then finishes without a callback.
		if(mDownloadTask != null){
			mDownloadTask.cancel(false);
		}
		AsyncDownloadTask downloadTask = new AsyncDownloadTask(mContext, url, directory);
		downloadTask.setIAsyncDownloadTaskListener(listener);
		downloadTask.execute();
		// Only the newest task is kept, so it is the only one the next download can cancel.
		mDownloadTask = downloadTask;
	}
	
	private IOnPlayListener mOnPlayerOnceListener = new IOnPlayListener() {

		@Override
		public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
			mPlayIndex = -1;
			
			onPlayStopped();
			notifyDataSetChanged();
		}

		@Override
		public void onStartPlay(MediaPlayer mp) {
			boolean isVoiceHandsetPlay = Preferences.isVoiceHandsetPlay();
			if(isVoiceHandsetPlay){
				toastLong("正在使用话筒播放语音");
			}
		}
	};

	private IOnPlayListener mUrlOnPlayerOnceListener = new IOnPlayListener() {
		@Override
		public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
			mPlayIndex = -1;

			onPlayStopped();
			notifyDataSetChanged();
		}
		@Override
		public void onStartPlay(MediaPlayer mp) {
			boolean isVoiceHandsetPlay = Preferences.isVoiceHandsetPlay();
			if(isVoiceHandsetPlay){
				toastLong("正在使用话筒播放语音");
			}
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			// Marks the Player as playing once the stream is ready, and clears mDownIndex so the
			// row leaves its loading state.
			mPlayer.setPlaying(true);
			resetDownloadIndex();
		}
	};
	private AsyncDownloadTask.IAsyncDownloadTaskListener mDownloadVoiceOnceListener = new AsyncDownloadTask.IAsyncDownloadTaskListener() {
		
		@Override
		public void onProgressUpdate(long downLength, long contentLength) {
		}
		
		@Override
		public void onFinished(boolean isSuccess, String filePath) {
			resetDownloadIndex();
			
			// A failed download clears the play index and shows the failure toast. A download the
			// user stopped meanwhile finishes without playing.
			if(isSuccess && isPlayEnable && isPlayingOnce){
				// 下载完成后立即播放
				checkVoiceSetting();	// 检查音量设置
				mPlayer.startPlay(filePath);
			}else if(!isSuccess){
				resetPlayIndex();
				ToastUtil.showShort(mContext, "下载语音评论失败");
			}
		}
	};
	
	/**
	 * 播放单个语音
	 */
	protected void playVoiceOnce(int index, T object) {
		isPlayingOnce = true;
		isPlayingAll = false;
		isPlayEnable = true;
		mPlayByOrderIndex = -1;
		// Sends FINISH to the listener because single play ends any ordered session, so that
		// session's controls should reset.
		performPlayStateChanged(PLAY_STATE_FINISH);
		mPlayer.setIOnPlayListener(mOnPlayerOnceListener);
		
		mPlayIndex = index;
		downloadVoice(index, object, mDownloadVoiceOnceListener);
	}

	protected void playVoiceByUrl(int index, String playUrl){
		isPlayingOnce = true;
		isPlayingAll = false;
		isPlayEnable = true;
		mPlayByOrderIndex = -1;
		performPlayStateChanged(PLAY_STATE_FINISH);
		mPlayer.setIOnPlayListener(mUrlOnPlayerOnceListener);

		mPlayIndex = index;
		mDownIndex = index;
		// The clip is streamed with no download, so mDownIndex stays set until preparedListener
		// runs.
		mPlayer.startPlay(Uri.parse(playUrl), preparedListener);
	}
	
	private boolean hadToastUserVoice = false;
	private void checkVoiceSetting() {
		// 检查音量设置如何
		if(!hadToastUserVoice){
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Half the maximum uses integer division: with a maximum of 15 the limit is 7, so a
			// volume of 6 warns and a volume of 7 does not.
			if(current < (max /2)){
				ToastUtil.showShort(mContext, "当前媒体音量设置较低, 建议您调高媒体音量");
			}
			// Set after the first check whatever the volume was, so the warning appears at most
			// once per adapter.
			hadToastUserVoice = true;
		}
	}
	
	private void resetPlayIndex(){
		mPlayIndex = -1;
		notifyDataSetChanged();
	}

	private void resetDownloadIndex(){
		mDownIndex = -1;
		notifyDataSetChanged();
	}

	public boolean isPlayPausing(){
		// True only while an ordered session is paused; single play never reports paused.
		return isPlayingAll && isPlayPausing;
	}
	
	protected void performPlayStateChanged(int state){
		if(mAdapterVoicePlayListener != null){
			mAdapterVoicePlayListener.onPlayStateChanged(state);
		}
	}
	
	/**
	 * 播放状态变化回调
	 */
	public interface IAdapterVoicePlayListener{
		public void onPlayStateChanged(int state);
	}
	public void setIAdapterVoicePlayListener(IAdapterVoicePlayListener listener){
		mAdapterVoicePlayListener = listener;
	}
}
