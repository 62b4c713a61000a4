/*
 * Empty type: a no-argument constructor and nothing else to read.
 */
package com.brivezo.model;

/**
 * 广告横幅，JSON数组banners
 */
public class Banner {

	public Banner() {
		super();
	}
}
