/*
 * No fields or methods; just the default-style constructor is written out.
 */
package com.brivezo.model;

/**
 * 电影搭配，JSON数组matches
 */
public class MovieMatch {

	public MovieMatch() {
		super();
	}
}
