/*
 * Has just an empty no-argument constructor and no fields.
 */
package com.brivezo.model;

/**
 * 电影状态，JSON对象movieStatus
 */
public class MovieStatus {

	public MovieStatus() {
		super();
	}
}
