/*
 * Has no fields or methods beyond a bare no-argument constructor.
 */
package com.brivezo.model;

/**
 * 版本更新信息，JSON对象version
 */
public class AppVersion {

	public AppVersion() {
		super();
	}
}
