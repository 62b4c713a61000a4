/*
 * Holds no data; the class body is one bare constructor.
 */
package com.brivezo.model;

/**
 * 电影歌曲，JSON数组songs
 */
public class MovieSong {

	public MovieSong() {
		super();
	}
}
