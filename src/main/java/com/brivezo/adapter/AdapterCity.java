/*
 * Shows each City's name in a tag-style row. Rows whose city name is empty are reported as
 * disabled, so the list does not treat them as clickable.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.City;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterCity extends AdapterBase<City> {

	public AdapterCity(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initView();
		}
		City city = getItem(position);
		TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
		if (city != null) {
			tvTag.setText(city.getCityName());
			// The City is kept as the row's plain tag so code holding the view can reach its item.
			// A null item leaves the previous text and tag on a recycled row.
			convertView.setTag(city);
		}
		return convertView;
	}

	public View initView() {
		return ViewUtil.inflate(mContext, R.layout.view_type_city_tag);
	}

	@Override
	public boolean isEnabled(int position) {
		boolean isEnabled = true;
		City city = getItem(position);
		if (TextUtil.isEmpty(city.getCityName())) {
			isEnabled = false;
		}
		return isEnabled;
	}
}
