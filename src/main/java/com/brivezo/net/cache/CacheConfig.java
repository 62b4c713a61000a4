/*
 * Only stores one cache rule: the request key, its lifetime, and three optional key lists. Lookup,
 * expiry and response checks are done by other code.
 */
package com.brivezo.net.cache;

import java.util.List;

/**
 * 一条请求缓存配置，读自资源文件cacheConfig（见{@link RequestCacheManager}）。
 * <ul>
 * <li>action: 缓存键，即RequestParams的urlKey，如"movie_detail_query"</li>
 * <li>valid: 缓存有效期，毫秒</li>
 * <li>fields/objects/arrays: 响应中必须是非空字符串/对象/数组的顶层键，满足时才缓存；null表示不检查</li>
 * </ul>
 */
public class CacheConfig {
	private String action;
	/**
	 * Milliseconds, so 300000 keeps an entry for five minutes.
	 */
	private long valid;
	private List<String> fields;
	private List<String> objects;
	private List<String> arrays;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getValid() {
		return valid;
	}

	public void setValid(long valid) {
		this.valid = valid;
	}

	public List<String> getFields() {
		return fields;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getFields.
	 */
	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	public List<String> getObjects() {
		return objects;
	}

	public void setObjects(List<String> objects) {
		this.objects = objects;
	}

	public List<String> getArrays() {
		return arrays;
	}

	public void setArrays(List<String> arrays) {
		this.arrays = arrays;
	}
}
