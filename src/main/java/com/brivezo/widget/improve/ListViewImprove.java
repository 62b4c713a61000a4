package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.widget.adapter.AdapterBase;

/**
 * ListView base of the pull-refresh and load-more lists. It keeps the adapter when it is an
 * {@link AdapterBase}.
 */
public class ListViewImprove extends ListView {
	protected static final String TAG = "widget.ListViewImprove";

	/**
	 * The adapter given to setAdapter, or null when it is not an AdapterBase.
	 */
	protected AdapterBase<?> mKAdapter;

	public ListViewImprove(Context context) {
		super(context);
	}

	public ListViewImprove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mKAdapter = adapter instanceof AdapterBase ? (AdapterBase<?>) adapter : null;
		super.setAdapter(adapter);
	}
}
