package com.brivezo.widget.improve;

import android.view.View;

/**
 * A header or footer waiting to be added to a list, like ListView.FixedViewInfo.
 */
public class FixedView {
	public View view;
	public Object data;
	public boolean isSelectable;
}
