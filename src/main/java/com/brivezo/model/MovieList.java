/*
 * Contains nothing but a no-argument constructor that calls Object's.
 */
package com.brivezo.model;

/**
 * 电影榜单，JSON数组lists
 */
public class MovieList {

	public MovieList() {
		super();
	}
}
