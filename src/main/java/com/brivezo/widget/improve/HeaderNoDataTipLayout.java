package com.brivezo.widget.improve;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * List header that shows, at a given height, either a tip ("no data" or "network disabled") or a
 * loading spinner. Both are hidden at first, so the header takes no space.
 */
public class HeaderNoDataTipLayout extends LinearLayout implements View.OnClickListener {
	protected View mNoDataTipLayout;
	protected TextView mNoDataTipTextView;
	protected View mLoadingLayout;
	protected TextView mLoadingTextView;

	private String mNoDataTip;
	/**
	 * Null means the default text, which depends on mNetworkDisabledTipClickable.
	 */
	private String mNetworkDisabledTip;
	/**
	 * When true, a tap on the network-disabled tip opens the system network settings.
	 */
	private boolean mNetworkDisabledTipClickable;
	private boolean isNetworkDisabledTipShowing;
	private View.OnClickListener mNoDataTipOnClickListener;

	public HeaderNoDataTipLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		View tip = inflater.inflate(R.layout.lib_core_pull_refresh_no_data_tips, null);
		mNoDataTipLayout = tip.findViewById(R.id.lay_no_data_tip);
		mNoDataTipTextView = (TextView) tip.findViewById(R.id.tv_no_data_tip);
		addView(tip);

		View loading = inflater.inflate(R.layout.lib_core_pull_refresh_loading, null);
		mLoadingLayout = loading.findViewById(R.id.lay_progress_loading);
		mLoadingTextView = (TextView) loading.findViewById(R.id.tv_loading);
		addView(loading);

		mNoDataTip = context.getString(R.string.pull_refresh_no_data_default);
		mNoDataTipLayout.setOnClickListener(this);
		mNoDataTipLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (isNetworkDisabledTipShowing && mNetworkDisabledTipClickable) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} else if (mNoDataTipOnClickListener != null) {
			mNoDataTipOnClickListener.onClick(v);
		}
	}

	// ================== Tip ==================

	public void showNoDataTip() {
		isNetworkDisabledTipShowing = false;
		mNoDataTipTextView.setText(mNoDataTip);
		mLoadingLayout.setVisibility(View.GONE);
		mNoDataTipLayout.setVisibility(View.VISIBLE);
	}

	public void showNetworkDisabledTip() {
		isNetworkDisabledTipShowing = true;
		if (mNetworkDisabledTip != null) {
			mNoDataTipTextView.setText(mNetworkDisabledTip);
		} else {
			mNoDataTipTextView.setText(mNetworkDisabledTipClickable
					? R.string.msg_network_disabled_press_to_setting : R.string.msg_network_disabled);
		}
		mLoadingLayout.setVisibility(View.GONE);
		mNoDataTipLayout.setVisibility(View.VISIBLE);
	}

	public void hideNoDataTip() {
		mNoDataTipLayout.setVisibility(View.GONE);
	}

	public boolean isNoDataTipShowing() {
		return mNoDataTipLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * @param px
	 *            height of the tip
	 */
	public void setNoDataTipHeight(int px) {
		setHeight(mNoDataTipLayout, px);
	}

	public void setNoDataTextColor(int color) {
		mNoDataTipTextView.setTextColor(color);
	}

	public void setNoDataTip(int resId) {
		setNoDataTip(getContext().getString(resId));
	}

	public void setNoDataTip(String tip) {
		mNoDataTip = tip;
		if (isNoDataTipShowing() && !isNetworkDisabledTipShowing) {
			mNoDataTipTextView.setText(tip);
		}
	}

	public void setNetworkDisabledTip(int resId) {
		setNetworkDisabledTip(getContext().getString(resId));
	}

	public void setNetworkDisabledTip(String tip) {
		mNetworkDisabledTip = tip;
		if (isNoDataTipShowing() && isNetworkDisabledTipShowing) {
			mNoDataTipTextView.setText(tip);
		}
	}

	/**
	 * Background of the tip text.
	 */
	public void setNoDataTipBackground(int resId) {
		mNoDataTipTextView.setBackgroundResource(resId);
	}

	public void setNetworkDisabledTipClickable(boolean clickable) {
		mNetworkDisabledTipClickable = clickable;
	}

	/**
	 * Called on a tap on the tip, unless it is a clickable network-disabled tip.
	 */
	public void setNoDataTipOnClickListener(View.OnClickListener listener) {
		mNoDataTipOnClickListener = listener;
	}

	// ================== Loading ==================

	public void showLoadingProgress() {
		mNoDataTipLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	public void dismissLoadingProgress() {
		mLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * @param px
	 *            height of the loading view
	 */
	public void setLoadingHeight(int px) {
		setHeight(mLoadingLayout, px);
	}

	public void setLoadingTextColor(int color) {
		mLoadingTextView.setTextColor(color);
	}

	/**
	 * Text size of the tip and the loading text, in px.
	 */
	public void setTextSize(int px) {
		mNoDataTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		mLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	private static void setHeight(View view, int px) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = px;
		view.setLayoutParams(params);
	}
}
