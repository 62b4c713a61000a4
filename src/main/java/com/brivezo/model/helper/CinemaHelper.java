/*
 * Builds a list of CinemaGroup objects from a flat cinema list, one step per requested group type,
 * in the order the groups array gives. groupCinemas walks that array and takes the sort type at
 * the same index in sorts, or Buyable when sorts is shorter. It then calls an add2Group method
 * that appends to the shared result list. The All group holds a sorted copy of every cinema.
 * District builds one group per non-empty district name, counts seat and coupon platforms for each
 * group, and then orders the groups by those counts.
 */
package com.brivezo.model.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.model.Cinema;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 帮助对影院进行分组或排序的工具类. <br>
 * <br>
 * 参考: {@link #groupCinemas(Context, List, Groups[], SortType[], SortType, int)} 设置影院的分组和排序, <br>
 * 其中
 * {@link Groups}是分组类型, <br>
 * {@link SortType}是排序类型
 */
public final class CinemaHelper {

	private static final int MAX_DISTANCE_NEARBY_DEFAULT = 3000;
	private static final SortType SORT_TYPE_DEFAULT = SortType.Buyable;

	/**
	 * 分组类型.
	 */
	public enum Groups {
		/**
		 * Each constant carries a lowercase key; add2GroupAll uses the key of All as that group's
		 * name.
		 */
		All("all"), Often("often"), Nearby("nearby"), District("district");
		public String name;

		private Groups(String name) {
			this.name = name;
		}
	};

	/**
	 * 排序类型.
	 */
	public enum SortType {
		Null,
		/** 按照可购买排序 */
		Buyable,
		/** 按照距离排序 */
		Distance
	};

	/**
	 * 对影院列表进行分组.
	 * 
	 * @see #groupCinemas(Context, List, Groups[], SortType[], SortType, int)
	 */
	public static List<CinemaGroup> groupCinemas(
			Context context, 
			List<Cinema> cinemas,
			final Groups[] groups, 
			SortType[] sorts, 
			SortType sortDistrict) {
		return groupCinemas(context, cinemas, groups, sorts, sortDistrict, MAX_DISTANCE_NEARBY_DEFAULT);
	}

	/**
	 * 对影院列表进行分组.
	 * 
	 * @param cinemas
	 *            影院列表
	 * @param groups
	 *            分组类型
	 * @param sorts
	 *            每组的排序方式, 按照{@code groups}的分组顺序, 配置每组的排序方式<br>
	 *            如果没有, 则使用{@link #SORT_TYPE_DEFAULT}
	 * @param sortDistrict
	 *            区域分组的排序方式
	 * @param maxDistanceNearby
	 *            分组为附近时的距离范围
	 * @return 影院的分组列表
	 */
	public static List<CinemaGroup> groupCinemas(
			Context context, 
			List<Cinema> cinemas,
			Groups[] groups, 
			SortType[] sorts, 
			SortType sortDistrict, 
			int maxDistanceNearby) {
		List<CinemaGroup> result = null;

		// Both an empty cinema list and a missing or empty groups array yield an empty, non-null
		// list.
		if (CollectionUtil.isEmpty(cinemas)) {
			result = new ArrayList<CinemaGroup>();
		} else if (groups == null || groups.length == 0) {
			result = new ArrayList<CinemaGroup>();
		} else {
			result = new ArrayList<CinemaGroup>();

			int length = groups.length;
			int sortLength = sorts.length;

			for (int i = 0; i < length; i++) {
				final Groups group = groups[i];

				SortType sortType;
				// Sort types pair with groups by index. With groups {All, District} and sorts
				// {Distance}, All gets Distance and District falls back to Buyable.
				if (i < sortLength) {
					sortType = sorts[i];
				} else {
					sortType = SORT_TYPE_DEFAULT;
				}

				if (group == Groups.All) {
					add2GroupAll(context, result, cinemas, sortType);
				} else if (group == Groups.Often) {
					add2GroupOften(context, result, cinemas, sortType);
				} else if (group == Groups.District){
					add2GroupDistrict(context, result, cinemas, sortType, sortDistrict);
				}
			}
		}

		return result;

	}

	/**
	 * 对影院列表进行分组, 得到所有影院分组.
	 */
	private static void add2GroupAll(Context context, List<CinemaGroup> groups, List<Cinema> cinemas, SortType sortType) {
		// The copy lets the sort reorder the group's list without touching the caller's list.
		List<Cinema> allCinemas = new ArrayList<Cinema>(cinemas);
		sortCinemas(context, allCinemas, sortType);

		CinemaGroup all = new CinemaGroup();
		all.setGroupName(Groups.All.name);
		all.setCinemas(allCinemas);

		groups.add(all);
	}

	/**
	 * 常去影院分组, 当前不添加任何分组.
	 */
	private static void add2GroupOften(Context context, List<CinemaGroup> groups, List<Cinema> cinemas, SortType sortType) {
	}

	/**
	 * 对影院列表进行分组, 得到区域影院分组.
	 */
	private static void add2GroupDistrict(Context context, List<CinemaGroup> result, List<Cinema> cinemas, SortType sortType,
			SortType sortDistrict) {
		Map<String, CinemaGroup> helper = new HashMap<String, CinemaGroup>();

		// 复制一份影院数据, 用于分组
		List<Cinema> temp = new ArrayList<Cinema>(cinemas);

		int count = CollectionUtil.size(temp);
		for (int i = 0; i < count; i++) {
			Cinema cinema = temp.get(i);

			String districtName = cinema.getDistrictName();

			// Cinemas whose district name is null or empty are left out of every district group.
			if (!TextUtils.isEmpty(districtName)) {
				// The first cinema seen in a district creates that district's group; later cinemas
				// with the same name reach it through the map.
				if (!helper.containsKey(districtName)) {
					CinemaGroup cinemaGroup = new CinemaGroup();
					cinemaGroup.setGroupName(districtName);

					helper.put(districtName, cinemaGroup);
				}

				addCinema2Group(helper.get(districtName), cinema);
			}
		}

		// HashMap iteration order is unspecified, so the groups stay in arbitrary order unless
		// sortDistrict is non-null and sortCinemaGroup reorders them.
		List<CinemaGroup> grouped = new ArrayList<CinemaGroup>();
		Set<Map.Entry<String, CinemaGroup>> entrys = helper.entrySet();
		Iterator<Map.Entry<String, CinemaGroup>> iterator = entrys.iterator();

		while (iterator.hasNext()) {
			grouped.add(iterator.next().getValue());
		}

		// This orders the cinemas inside each district, while sortDistrict below orders the
		// districts themselves.
		if (sortType != null) {
			for (CinemaGroup cinemaGroup : grouped) {
				cinemaGroup.sort(sortType);
			}
		}

		// 对影院分组排序
		if (sortDistrict != null) {
			sortCinemaGroup(grouped, sortDistrict);
		}
		
		CollectionUtil.addAll(result, grouped);
	}

	/**
	 * 将影院添加到分组中, 并根据影院的属性为其设置分组的额外属性.
	 */
	private static void addCinema2Group(CinemaGroup cinemaGroup, Cinema cinema) {
		int platform = cinema.getPlatform();

		// The platform code decides the counter: BUYABLE_TICKET raises the seat count,
		// BUYABLE_COUPON raises the coupon count, and any other value raises neither.
		int buyable = PlatformHelper.getPlatformBuyable(platform);
		// 2: 可选座, 1: 可购券
		if (buyable == PlatformHelper.BUYABLE_TICKET) {
			cinemaGroup.addOrderSeatWeight();
		} else if (buyable == PlatformHelper.BUYABLE_COUPON) {
			cinemaGroup.addOrderCouponWeight();
		}

		// The name is set again on every add, but it equals the map key the group was created
		// under, so it stays the same.
		cinemaGroup.setGroupName(cinema.getDistrictName());
		cinemaGroup.addCinema(cinema);

	}

	/**
	 * 按照指定的类型对影院进行排序.
	 */
	private static void sortCinemas(Context context, List<Cinema> cinemas, SortType sortType) {
		// Only Buyable reorders the cinemas; every other sort type leaves the list as given.
		switch (sortType) {
		case Buyable:
			ModelHelper.sortCinemaByBuyable(cinemas);
			break;
		default:
			break;
		}
	}

	/**
	 * 对按区域分类的影院分组进行排序, 先按可选座影院数量, 再按可购券影院数量从多到少排列.<br>
	 */
	private static void sortCinemaGroup(List<CinemaGroup> groups, final SortType sortType) {
		if (groups != null) {
			if (sortType == SortType.Buyable) {
				Collections.sort(groups, new Comparator<CinemaGroup>() {
					public int compare(CinemaGroup lGroup, CinemaGroup rGroup) {
						int lSeatCount = lGroup.getOrderSeat();
						int rSeatCount = rGroup.getOrderSeat();

						// Compare (seat 3, coupon 0) as l with (seat 3, coupon 5) as r: 3-3 gives
						// 0, then 5-0 gives 5, which is positive, so r is placed first.
						int result = rSeatCount - lSeatCount;

						if (result == 0) {
							int lCouponCount = lGroup.getOrderCoupon();
							int rCouponCount = rGroup.getOrderCoupon();

							result = rCouponCount - lCouponCount;
						}

						return result;
					}
				});
			}
		}
	}

}
