/*
 * Abstract base for list adapters whose rows come in several layouts: subclasses give the type
 * count, each position's type, a fresh view per type, and the bound row.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.widget.adapter.AdapterBase;

public abstract class AbsAdapterViewType<T> extends AdapterBase<T> {

	public AbsAdapterViewType(Context context) {
		super(context);
	}

	public abstract View initView(int type);

	public abstract int getViewTypeCount();

	public abstract int getItemViewType(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
