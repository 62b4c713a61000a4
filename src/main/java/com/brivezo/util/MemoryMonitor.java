/*
 * Logs the VM's maximum, currently allocated and free heap at debug level, each integer-divided
 * from bytes down to kilobytes.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

/**
 * 内存监控，打印虚拟机的内存使用情况。
 */
public final class MemoryMonitor {
	private static final String TAG = "util.MemoryMonitor";

	public static void logMemory() {
		Runtime runtime = Runtime.getRuntime();
		Log.d(TAG, "max memory: " + runtime.maxMemory() / 1024 + "KB"
				+ ", total memory: " + runtime.totalMemory() / 1024 + "KB"
				+ ", free memory: " + runtime.freeMemory() / 1024 + "KB");
	}
}
