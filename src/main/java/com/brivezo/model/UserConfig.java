/*
 * Contains only a no-argument constructor and stores nothing.
 */
package com.brivezo.model;

/**
 * 用户配置，JSON对象config
 */
public class UserConfig {

	public UserConfig() {
		super();
	}
}
