/*
 * Binds Comment items to rows with an avatar, nickname, creation time and a voice clip, building
 * on AdapterVoicePlayer, which holds mPlayIndex and mDownIndex. Each bind sets the row's
 * VoiceLayout state from those indices. It also gives the play button a background only on the row
 * equal to selection. A click on a view with id lay_root reads a row position from the view's
 * first tag and toggles playback through playVoice.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.Comment;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.VoiceLayout;

public class AdapterGridComment extends AdapterVoicePlayer<Comment> implements View.OnClickListener {

	private int selection;
	/**
	 * These suffixes and date patterns are handed, together with the value 7, to
	 * TimeUtil.getTimeDifferences in setupData to format each comment's creation time.
	 */
	private final static String[] PATTERNS = {"秒前", "分钟前", "小时前", "天前", "M月d日 HH:mm", "yyyy-MM-dd HH:mm"};
	
	public AdapterGridComment(Context context) {
		super(context);
	}

	/**
	 * Rebinds all visible rows, so only the matching position gets the play-button background and
	 * the others are cleared.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_comment);
			holder = initViewHolder(convertView);
			convertView.setTag(com.brivezo.framework.R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
		}
		Comment comment = getItem(position);
		setupData(holder, comment, position);
		return convertView;
	}
	
	private void setupData(ViewHolder holder, Comment comment, int position) {
		holder.tvNickname.setText(comment.getUserMask());
		holder.tvCreateTime.setText(TimeUtil.getTimeDifferences(comment.getCreateTimeLong(), 7, PATTERNS));
		
		setupImageView(holder.ivAvatar, comment.getUserAvatar());
		
		VoiceLayout.Voice voice = new VoiceLayout.Voice();
		voice.length = comment.getAttachLength() + "";
		voice.path = comment.getAttachPath();
		holder.layVoice.bindVoice(voice);
		setupVoiceComment(holder, comment, position);
		
		if (selection == position) {
			holder.ivPlay.setBackgroundResource(R.drawable.selector_comment_btn_play);
		} else {
			holder.ivPlay.setBackgroundResource(R.color.transparent);
		}
	}
	
	private void setupVoiceComment(ViewHolder holder, Comment comment, int position) {
		// Only the row at mPlayIndex changes state. It shows downloading while mDownIndex also
		// points at it, and download-complete then playing otherwise. Every other row is reset to
		// its initial state, which also clears state left on a recycled view.
		if (mPlayIndex == position) {
			if (mDownIndex == position) {
				holder.layVoice.setDownloadingState();
			} else {
				holder.layVoice.setDownloadCompleteState();
				holder.layVoice.setPlayingState();
			}
		} else {
			holder.layVoice.setInitialState();
		}
	}
	
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
		holder.layVoice = (VoiceLayout) convertView.findViewById(R.id.lay_voice);
		
		return holder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_root:
			// 播放或停止播放录音
			int position = (Integer) v.getTag(com.brivezo.framework.R.id.first);
			playVoice(position);
			break;
		}
	}
	
	@Override
	protected String getVoicePath(Comment item) {
		return item.getAttachPath();
	}
	
	public void playVoice(int position) {
		Comment comment = getItem(position);
		// Tapping the row that is already playing stops playback; tapping any other row starts
		// that row's clip instead.
		if (mPlayIndex == position) {
			stopPlay();
		} else {
			playVoice(position, comment);
		}
	}
	
	private static class ViewHolder {
		private ImageView ivPlay;
		private ImageView ivAvatar;
		private TextView tvNickname;
		private TextView tvCreateTime;
		private VoiceLayout layVoice;
	}
}
