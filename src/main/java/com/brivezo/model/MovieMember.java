/*
 * Declares only a no-argument constructor and carries no data.
 */
package com.brivezo.model;

/**
 * 电影与影人的关联（角色），JSON数组members，影人作品中为movies
 */
public class MovieMember {

	public MovieMember() {
		super();
	}
}
