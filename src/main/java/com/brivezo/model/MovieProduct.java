/*
 * Only a no-argument constructor is present; there is no state.
 */
package com.brivezo.model;

/**
 * 电影相关产品，JSON数组products
 */
public class MovieProduct {

	public MovieProduct() {
		super();
	}
}
