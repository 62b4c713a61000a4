/*
 * Empty type whose sole member is a no-argument constructor.
 */
package com.brivezo.model;

/**
 * 电影榜单条目，JSON数组items
 */
public class MovieListItem {

	public MovieListItem() {
		super();
	}
}
