/*
 * Null-tolerant collection helpers: size and isEmpty treat a null collection as empty, and addAll
 * skips a null source while still requiring a non-null destination.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具类，null按空集合处理。
 */
public final class CollectionUtil {

	public static int size(Collection<?> c) {
		return c == null ? 0 : c.size();
	}

	public static boolean isEmpty(Collection<?> c) {
		return size(c) == 0;
	}

	/**
	 * 将src中的元素追加到dst，src为null时不做任何操作。
	 */
	public static <T> void addAll(List<T> dst, List<T> src) {
		if (src != null) {
			dst.addAll(src);
		}
	}
}
