/*
 * Holds a coupon purchase order as mapped by fastjson: the inherited order fields plus coupon
 * type, ids, count, unit price, validity dates, coupon details and cinema. JSONField annotations
 * bind the JSON keys orderMsg, info and cinema to fields whose names differ or that hold nested
 * objects. Two helpers turn the stored date strings into long values through TimeUtil.formatTime,
 * so validDate must follow yyyy-MM-dd and orderTime yyyy-MM-dd HH:mm:ss for them to parse.
 */
package com.brivezo.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.Cinema;
import com.brivezo.model.Coupon;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class CouponOrder extends Order implements Serializable {
	private static final long serialVersionUID = 3510473166778512420L;
	/**
	 * Bound to the JSON key orderMsg instead of the field name.
	 */
	@JSONField(name = "orderMsg")
	private String orderMessage;
	private String couponType;
	private String couponIds;
	private String activityId;
	private int count;
	private double unitPrice;
	private String couponName;
	private String validDate;
	//优惠券有效期
	private String couponInfoValidDate;
	//优惠券订单查询的编号
	private String maskName;
	/**
	 * The JSON key info carries the nested coupon details.
	 */
	@JSONField(name = "info")
	private Coupon coupon;
	@JSONField(name = "cinema")
	private Cinema cinema;

	/**
	 * Parses validDate with a date-only pattern, so a value with a time part does not match it.
	 */
	public long getValidLongTime(){
		return TimeUtil.formatTime(validDate,"yyyy-MM-dd");
	}

	public String getMaskName() {
		return maskName;
	}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}

	/**
	 * Parses the inherited orderTime with a pattern down to seconds, unlike the date-only
	 * validDate.
	 */
	public long getOrderTimeLong() {
		return TimeUtil.formatTime(orderTime,"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * These overrides only read and write the fields inherited from Order.
	 */
	@Override
	public String getOrderStatus() {
		return orderStatus;
	}

	@Override
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	@Override
	public String getOrderTime() {
		return orderTime;
	}

	@Override
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getCouponIds() {
		return couponIds;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

	@Override
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public String getCouponInfoValidDate() {
		return couponInfoValidDate;
	}

	public void setCouponInfoValidDate(String couponInfoValidDate) {
		this.couponInfoValidDate = couponInfoValidDate;
	}

	/**
	 * Prints the coupon fields and nested objects but none of the inherited ones such as orderId,
	 * orderStatus or orderTime.
	 */
	@Override
	public String toString() {
		return "BrivezoCouponOrder [orderMessage=" + orderMessage
				+ ", couponType=" + couponType + ", couponIds=" + couponIds
				+ ", activityId=" + activityId + ", count=" + count
				+ ", unitPrice=" + unitPrice + ", couponName=" + couponName
				+ ", validDate=" + validDate + ", couponInfoValidDate="
				+ couponInfoValidDate + ", maskName=" + maskName + ", coupon="
				+ coupon + ", cinema=" + cinema + "]";
	}

}
