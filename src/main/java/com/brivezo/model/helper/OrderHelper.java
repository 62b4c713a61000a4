/*
 * Reduces an order's raw status string and its overdue check to one integer code. The type
 * argument decides whether ModelHelper's ticket rule or coupon rule supplies the overdue result.
 */
package com.brivezo.model.helper;

import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;

/**
 * 订单助手
 */
public class OrderHelper {

	/**
	 * 获取订单的状态.
	 */
	public static int getOrderStatus(Order order, OrderType type) {
		int result = -2;
		if (order == null || type == null) {
			return result;
		} else {
			String orderStatus = order.getOrderStatus();
			// 判断订单是否超时
			boolean overdue = false;
			if (type == OrderType.Ticket) {
				overdue = ModelHelper.isTicketOrderOverdue((TicketOrder) order);
			} else {
				overdue = ModelHelper.isCouponOrderOverdue((CouponOrder) order);
			}
			// The codes are -2 for any other status, -1 for "1" when not overdue, 1 for "4" when
			// not overdue, and 0 for either status once overdue.
			if ("1".equals(orderStatus)) {
				// 待支付状态: 未超时为-1, 超时为0
				result = overdue ? 0 : -1;
			} else if ("4".equals(orderStatus)) {
				// 未超时为1, 超时为0
				result = overdue ? 0 : 1;
			} else {
				result = -2;
			}
		}

		return result;
	}

	/**
	 * 订单类型为{@code type}的订单{@code order}是否已经支付
	 */
	public static boolean isPayed(Order order, OrderType type) {
		// Every code except -1 counts as paid, including -2 from null input and 0 for an overdue
		// order.
		return getOrderStatus(order, type) != -1;
	}
}
