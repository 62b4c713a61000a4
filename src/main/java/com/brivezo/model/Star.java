/*
 * No fields or behaviour, only a no-argument constructor.
 */
package com.brivezo.model;

/**
 * 影人资料，JSON对象star
 */
public class Star {

	public Star() {
		super();
	}
}
