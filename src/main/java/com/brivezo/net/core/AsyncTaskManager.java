/*
 * Runs network request, image-loading and download tasks on three separate bounded thread pools,
 * chosen by the start method that is called. All three pools share one thread factory and one
 * rejection policy. A null task is ignored. Below HONEYCOMB each task runs through its own
 * execute() instead of a pool. clearRequestTasks swaps the request pool and its queue for new
 * ones, so both request fields always refer to the pool currently in use.
 */
package com.brivezo.net.core;

import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.net.async.ImageLoader;
import com.brivezo.net.async.RequestTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务管理工具。
 * 
 */
public class AsyncTaskManager {

	/**
	 * Shared by all three pools, so one counter numbers the threads across them: the first thread
	 * created anywhere is "NonSyncTask #1", the next "NonSyncTask #2", and so on.
	 */
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		
		private final AtomicInteger mCount = new AtomicInteger(1);
		
		@Override
		public Thread newThread(Runnable r) {
			String threadName = "NonSyncTask #" + mCount.getAndIncrement();
			return new Thread(r, threadName);
		}
	};
	
	/**
	 * Applies when a pool's queue is full and it already runs its maximum threads: the oldest
	 * waiting task of that pool is dropped and never runs, and the new task is retried, so callers
	 * never get an exception.
	 */
	private static final RejectedExecutionHandler REJECT_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();

	/**
	 * Request pool sizing: 4 tasks start threads, the next 15 wait in the queue, and the 20th to
	 * 23rd add threads up to 8. With all of those busy, the 24th task pushes out the oldest queued
	 * one.
	 */
	private static final int CORE_REQUEST_POOL_SIZE = 4;
	private static final int MAX_REQUEST_POOL_SIZE = 8;
	private static final int KEEP_REQUEST_ALIVE_TIME = 10;
	private static BlockingQueue<Runnable> REQUEST_TASK_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(15);
	/**
	 * Not final, because clearRequestTasks replaces it.
	 */
	private static ExecutorService REQUEST_TASK_EXECUTOR = new ThreadPoolExecutor(CORE_REQUEST_POOL_SIZE, MAX_REQUEST_POOL_SIZE, 
            KEEP_REQUEST_ALIVE_TIME, TimeUnit.SECONDS,
            REQUEST_TASK_WORK_QUEUE, THREAD_FACTORY, REJECT_HANDLER);


	/**
	 * Image pool: 10 running plus 20 queued, then extra threads up to 40, so about 60 tasks are
	 * accepted before older queued ones are discarded.
	 */
	private static final int CORE_IMAGE_POOL_SIZE = 10;
	private static final int MAX_IMAGE_POOL_SIZE  = 40;
	private static final int KEEP_IMAGE_ALIVE_TIME = 3;
	private static final BlockingQueue<Runnable> IMAGE_TASK_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(20);
	private static final ExecutorService IMAGE_TASK_EXECUTOR = new ThreadPoolExecutor(CORE_IMAGE_POOL_SIZE, MAX_IMAGE_POOL_SIZE, 
            KEEP_IMAGE_ALIVE_TIME, TimeUnit.SECONDS,
            IMAGE_TASK_WORK_QUEUE, THREAD_FACTORY, REJECT_HANDLER);

	/**
	 * Reuses the request pool's sizes but has its own queue, so clearing request tasks leaves
	 * downloads untouched.
	 */
	private static final ExecutorService DOWNLOAD_TASK_EXECUTOR = new ThreadPoolExecutor(CORE_REQUEST_POOL_SIZE, MAX_REQUEST_POOL_SIZE,
			KEEP_REQUEST_ALIVE_TIME, TimeUnit.SECONDS, 
			new LinkedBlockingQueue<Runnable>(15), THREAD_FACTORY, REJECT_HANDLER);
	
	/**
	 * 用于取消任务时决定是否重新加载图片
	 */
	private static final boolean RELOAD_IMAGE_FOR_CANCELED = false;
	
	/**
	 * 开始下载任务。
	 * @param task
	 */
	public static void startDownloadTask(AsyncDownloadTask task) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (task != null)
				task.executeOnExecutor(DOWNLOAD_TASK_EXECUTOR);
		} else {
			if (task != null) {
				task.execute();
			}
		}
	}
	
	/**
	 * 运行请求任务。
	 */
	public static void startRequestTask(RequestTask<?,?> task) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (task != null)
				task.executeOnExecutor(REQUEST_TASK_EXECUTOR);
		} else {
			if (task != null)
				task.execute();
		}
	}
	
	/**
	 * 运行加载图片任务。
	 */
	public static void startImageTask(ImageLoader task) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (task != null)
				task.executeOnExecutor(IMAGE_TASK_EXECUTOR);
		} else {
			if (task != null)
				task.execute();
		}
	}	
	
	/**
	 * 取消任务时是否重新加载
	 * @return
	 */
	public static boolean isReloadImageForCanceled() {
		// The constant is false, so this always returns false.
		return RELOAD_IMAGE_FOR_CANCELED;
	}
	
	/**
	 * 清空请求任务等待队列，立即关闭请求任务线程池，之后的请求任务由新的线程池运行。
	 */
	public static void clearRequestTasks() {
		// Waiting tasks are dropped first; shutdownNow then interrupts the request tasks that are
		// still running, and later request tasks go to a new pool with its own queue.
		REQUEST_TASK_WORK_QUEUE.clear();
		REQUEST_TASK_EXECUTOR.shutdownNow();
		// The queue is replaced before the executor is built, so that the new executor is bound to
		// the queue this field names and the next clear empties the right one.
		REQUEST_TASK_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(15);
		REQUEST_TASK_EXECUTOR = new ThreadPoolExecutor(CORE_REQUEST_POOL_SIZE, MAX_REQUEST_POOL_SIZE,
				KEEP_REQUEST_ALIVE_TIME, TimeUnit.SECONDS,
				REQUEST_TASK_WORK_QUEUE, THREAD_FACTORY, REJECT_HANDLER);
	}

}
