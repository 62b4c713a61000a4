/*
 * The two order kinds: ticket orders and coupon orders.
 */
package com.brivezo.model.order;

public enum OrderType {
    Ticket, Coupon
}
