/*
 * Ticket order that adds the screening, pickup code, count, seats and unit price to the Order
 * fields. getOrderTimeLong parses the inherited orderTime through TimeUtil.formatTime. The class
 * keeps its own serialVersionUID, and the referenced MoviePlan is serialized along with the order.
 */
package com.brivezo.model.order;

import com.brivezo.model.MoviePlan;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 电影票订单
 */
public class TicketOrder extends Order implements Serializable {
	/**
	 * Changing this value stops previously serialized orders from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private MoviePlan plan; //场次，含电影和影院
	private String ticketNo; //取票验证码
	/**
	 * count and unitPrice are stored separately; nothing ties them to money, e.g. 2 tickets at
	 * 35.0 against a total of 70.0.
	 */
	private int count; //票数
	private String seatInfo; //座位，格式"区号_排_座,…"
	private double unitPrice; //单价

	public long getOrderTimeLong() {
		return TimeUtil.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss");
	}

	public MoviePlan getPlan() {
		return plan;
	}

	public void setPlan(MoviePlan plan) {
		this.plan = plan;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
}
