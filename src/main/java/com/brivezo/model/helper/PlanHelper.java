/*
 * Buckets movie plans into a SparseArray keyed by TimeUtil's day offset from now, keeping input
 * order within each bucket. Callers read the plans for a given relative day n through key n.
 */
package com.brivezo.model.helper;

import android.util.SparseArray;

import com.brivezo.model.MoviePlan;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanHelper {

	/**
	 * 对场次按照相对当前时间的天数分组.<br>
	 * <br>
	 * 可根据相对天数{@code n}, 取键为{@code n}的列表.
	 */
	public static SparseArray<List<MoviePlan>> groupPlan(List<MoviePlan> features) {
		SparseArray<List<MoviePlan>> result = new SparseArray<List<MoviePlan>>();
		int size = CollectionUtil.size(features);

		for (int i = 0; i < size; i++) {
			MoviePlan feature = features.get(i);

			int dayDiff = TimeUtil.getDateRelativeNow(feature.getFeatureTimeLong());

			// The list for an offset is created the first time that offset appears; putting it
			// back stores the same list again for an offset already present.
			List<MoviePlan> lstFeature = result.get(dayDiff);
			if (lstFeature == null) {
				lstFeature = new ArrayList<MoviePlan>();
			}

			lstFeature.add(feature);
			result.put(dayDiff, lstFeature);
		}

		return result;
	}

}
