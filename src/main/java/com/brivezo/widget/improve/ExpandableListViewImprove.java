/*
 * An ExpandableListView with only the three-argument constructor, so creators must pass context,
 * attributes and a default style attribute.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView base of the pull-refresh expandable lists.
 */
public class ExpandableListViewImprove extends ExpandableListView {

	public ExpandableListViewImprove(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
