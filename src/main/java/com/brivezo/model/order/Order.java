/*
 * Serializable base for orders holding identity, status, time, pricing and contact fields. The
 * fields are protected so subclasses such as TicketOrder read them directly, while other code goes
 * through the getters and setters. Status is a string code and amounts are doubles, and nothing
 * here checks or derives them.
 */
package com.brivezo.model.order;

import java.io.Serializable;

/**
 * 订单基类，订单状态"1"为待支付，"4"为已支付
 */
public class Order implements Serializable {
	/**
	 * Changing this value stops previously serialized orders from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	// Subclasses read these fields directly.
	protected String orderId; //订单编号
	protected String orderStatus; //订单状态
	/**
	 * Stored as text; TicketOrder.getOrderTimeLong parses it with this same layout.
	 */
	protected String orderTime; //下单时间，yyyy-MM-dd HH:mm:ss
	protected String activityId; //活动ID
	/**
	 * agio and money are stored independently; the class never computes one from the other.
	 */
	protected double agio; //折扣
	protected double money; //订单总价
	protected String userId; //用户ID
	protected String mobile; //手机号码

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public double getAgio() {
		return agio;
	}

	public void setAgio(double agio) {
		this.agio = agio;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
