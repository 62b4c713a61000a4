/*
 * A bare constructor is all it declares: no fields, no accessors.
 */
package com.brivezo.model;

/**
 * 电影台词，JSON数组dialogues
 */
public class MovieDialogue {

	public MovieDialogue() {
		super();
	}
}
