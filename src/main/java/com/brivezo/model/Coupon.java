/*
 * Holds one coupon's display and ordering data as five strings behind plain getters and setters.
 * Being Serializable, the whole object can be written out and read back with Java serialization as
 * a unit.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 兑换券实体类
 */
public class Coupon implements Serializable {
	/**
	 * Changing this breaks reading coupons serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String cardType; //券类型，下单时作为coupon_type
	private String cardName; //券名称
	private String maskName; //显示名称
	private String description; //说明
	/**
	 * Kept as a string, so any arithmetic or formatting needs parsing by the caller.
	 */
	private String price; //价格

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getMaskName() {
		return maskName;
	}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
