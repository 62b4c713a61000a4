/*
 * Declares no fields or behaviour, only a no-argument constructor calling Object's.
 */
package com.brivezo.model;

/**
 * 推荐应用，JSON数组apps
 */
public class AppInfo {

	public AppInfo() {
		super();
	}
}
