/*
 * Builds a voice-message bubble in code: a background view sized by setVoiceBarWidth, a play icon
 * pinned to its left edge, a hidden progress bar beside the icon and a duration label pinned to
 * its right edge. bindVoice fills the label and stores the voice path. The set...State methods
 * switch the icon between static images, a running frame animation and the download spinner. The
 * children are tied together by RelativeLayout rules on fixed ids, so the icon and label follow
 * the background's edges when its width changes.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;

/**
 * 语音布局
 *
 */
public class VoiceLayout extends RelativeLayout {

    /**
     * Ids that the RelativeLayout rules in init refer to; they must stay distinct among these
     * children.
     */
    private static final int ID_BACKGROUND = 1;
    private static final int ID_PLAYING = 2;
    private static final int ID_PROGRESS_BAR = 3;
    private static final int ID_VOICE_LENGTH = 4;

    private Context mContext;

    private ImageView ivPlaying;
    private ProgressBar progressBar;
    private View viewBackground;
    private TextView tvLength;

    private Voice mVoice;

    /**
     * Null when the resource is not an AnimationDrawable; setPlayingState then leaves the icon
     * unchanged.
     */
    private final AnimationDrawable animDrawable;

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.anim_list_voice_playing_white);
        if(drawable != null && drawable instanceof AnimationDrawable) {
            animDrawable = (AnimationDrawable) drawable;
        } else {
            animDrawable = null;
        }
        init();
    }

    private void init() {
        // All spacing comes from one 4dp step converted to pixels: margins are three steps and the
        // icon and spinner are four steps square, so at a scale of 2 that is 8, 24 and 32 pixels.
        final int paddingLittle = dp2px(4);
        final int paddingLeft = 3*paddingLittle;
        final int paddingRight = 3*paddingLittle;
        final int playingSize = paddingLittle << 2;

        viewBackground = new View(mContext);
        viewBackground.setId(ID_BACKGROUND);
        viewBackground.setBackgroundResource(R.drawable.bg_message_bubble_blue);
        final LayoutParams lpBackground = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpBackground.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(viewBackground, lpBackground);

        ivPlaying = new ImageView(mContext);
        ivPlaying.setId(ID_PLAYING);
        ivPlaying.setImageResource(R.drawable.voice_playing_white_1);
        ivPlaying.setScaleType(ImageView.ScaleType.FIT_XY);
        final LayoutParams lpPlaying = new LayoutParams(playingSize, playingSize);
        lpPlaying.addRule(RelativeLayout.ALIGN_LEFT, ID_BACKGROUND);
        lpPlaying.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpPlaying.leftMargin = paddingLeft;
        ivPlaying.setLayoutParams(lpPlaying);
        addView(ivPlaying);

        // Inflated with no parent, so its XML layout params are dropped and replaced by the ones
        // set below.
        progressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.progress_bar_default, null);
        progressBar.setId(ID_PROGRESS_BAR);
        progressBar.setVisibility(View.GONE);
        final LayoutParams lpProgressBar = new LayoutParams(playingSize, playingSize);
        // The spinner sits right of the icon, top-aligned with it, and shows only while
        // downloading.
        lpProgressBar.addRule(RelativeLayout.ALIGN_TOP, ID_PLAYING);
        lpProgressBar.addRule(RelativeLayout.RIGHT_OF, ID_PLAYING);
        lpProgressBar.leftMargin = paddingLittle;
        progressBar.setLayoutParams(lpProgressBar);
        addView(progressBar);

        tvLength = new TextView(mContext);
        tvLength.setId(ID_VOICE_LENGTH);
        tvLength.setGravity(Gravity.CENTER);
        tvLength.setTextColor(getResources().getColor(R.color.white));
        tvLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Full parent height with centred gravity keeps the text vertically centred in this
        // layout.
        final LayoutParams lpLength = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpLength.addRule(RelativeLayout.ALIGN_RIGHT, ID_BACKGROUND);
        lpLength.rightMargin = paddingRight;
        tvLength.setLayoutParams(lpLength);
        addView(tvLength);
    }

    /**
     * Only the background's width changes; the icon and label move with it because they are
     * aligned to its left and right edges.
     */
    public void setVoiceBarWidth(int width) {
        LayoutParams lp = (LayoutParams) viewBackground.getLayoutParams();
        lp.width = width;
        viewBackground.setLayoutParams(lp);
    }

    /**
     * Only path is kept, in a new Voice, while length goes straight into the label text; a null
     * voice leaves the previous label and path in place.
     */
    public void bindVoice(Voice voice) {
        if(voice != null) {
            mVoice = new Voice();
            mVoice.path = voice.path;
            tvLength.setText(TextUtil.formatString(mContext, R.string.voice_comment_length, voice.length));
        }
    }

    public void setDownloadingState() {
        progressBar.setVisibility(View.VISIBLE);
        // Shows a static image in place of the icon while the spinner is visible.
        ivPlaying.setImageResource(R.drawable.voice_playing_white_4);
    }

    public void setDownloadCompleteState() {
        progressBar.setVisibility(View.GONE);
    }

    public void setPlayingState() {
        if(animDrawable != null) {
            ivPlaying.setImageDrawable(animDrawable);
            // The animation drawable stays the icon until setPlayCompleteState stops it and swaps
            // in the static image.
            animDrawable.start();
        }
        Log.e("test", "setPlayingState");
    }

    public void setPlayCompleteState() {
        if(animDrawable != null) {
            animDrawable.stop();
        }
        ivPlaying.setImageResource(R.drawable.voice_playing_white_1);
    }

    /**
     * Resets to idle: animation stopped, static icon shown, spinner hidden.
     */
    public void setInitialState() {
        setPlayCompleteState();
        setDownloadCompleteState();
    }

    private int dp2px(int dp) {
        return ResourceUtil.dp2px(mContext, dp);
    }

    public String getVoicePath() {
        // An empty string when no voice has been bound.
        return mVoice == null ? "" : mVoice.path;
    }

    /**
     * Plain mutable holder; bindVoice reads its path and length.
     */
    public static final class Voice {
        /**
         * 语音本地路径或远程地址
         */
        public String path;
        /**
         * 语音时长
         */
        public String length;
        /**
         * 语音备注
         */
        public String mark;
    }
}
