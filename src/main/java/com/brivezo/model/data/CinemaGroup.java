/*
 * Collects cinemas under one named group and keeps two counters, which the caller raises once per
 * cinema through addOrderSeatWeight or addOrderCouponWeight. The cinema list is created lazily on
 * the first non-null addCinema, so a group that never received a cinema returns null from
 * getCinemas. Sorting orders the cinemas by PlatformHelper.getBuyableSort, highest value first.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.model.helper.PlatformHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用于影院分组的数据
 */
public class CinemaGroup {

	/** 所属选座平台影院的个数 */
	private int orderSeat;
	// 所属选券平台影院的个数
	private int orderCoupon;
	/** 分组ID */
	private String groupId;
	/** 分组名 */
	private String groupName;
	
	/**
	 * Null until setCinemas or the first non-null addCinema; both sort methods do nothing while it
	 * is null.
	 */
	private List<Cinema> cinemas;

	public int getOrderSeat() {
		return orderSeat;
	}

	public void setOrderSeat(int orderSeat) {
		this.orderSeat = orderSeat;
	}

	public int getOrderCoupon() {
		return orderCoupon;
	}

	public void setOrderCoupon(int orderCoupon) {
		this.orderCoupon = orderCoupon;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Cinema> getCinemas() {
		return cinemas;
	}

	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
	}
	
	/**
	 * The counters only go up through these two methods; only the setters can lower or reset them.
	 */
	public void addOrderCouponWeight(){
		this.orderCoupon++;
	}
	
	public void addOrderSeatWeight(){
		this.orderSeat++;
	}

	@Override
	public String toString() {
		return "CinemaGroup [orderSeat=" + orderSeat + ", orderCoupon="
				+ orderCoupon + ", groupId=" + groupId + ", groupName="
				+ groupName + ", cinemas=" + cinemas + "]";
	}
	
	/**
	 * 添加影院
	 */
	public void addCinema(Cinema cinema){
		if (cinema != null){
			if (cinemas == null){
				cinemas = new ArrayList<>();
			}
			cinemas.add(cinema);
		}
	}
	
	/**
	 * 对其中包含的影院进行排序.
	 */
	public void sortCinema() {
		if (cinemas != null){
			sortByBuyable();
		}
	}
	
	/**
	 * 根据{@link CinemaHelper.SortType}对其中包含的影院进行排序
	 */
	public void sort(CinemaHelper.SortType sortType) {
		// Only Buyable reorders the list; any other sort type leaves the cinemas in their current
		// order.
		if (cinemas != null){
			if (sortType == CinemaHelper.SortType.Buyable){
				sortByBuyable();
			}
		}
	}
	
	private void sortByBuyable(){
		Collections.sort(cinemas, new Comparator<Cinema>() {
			@Override
			public int compare(Cinema lCinema, Cinema rCinema) {
				int lBuyable = PlatformHelper.getBuyableSort(lCinema);
				int rBuyable = PlatformHelper.getBuyableSort(rCinema);
				// Right minus left puts higher values first: compare(l=2, r=1) gives 1-2=-1, so l
				// comes first. Collections.sort is stable, so equal values keep their insertion
				// order.
				return rBuyable - lBuyable;
			}
		});
	}
}
