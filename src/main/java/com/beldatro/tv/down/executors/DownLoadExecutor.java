/*
 * Keeps a single static pool of three worker threads, created on the first execute and again after
 * stop() has discarded it; cancel can only pull tasks still waiting in the queue, not ones already
 * running.
 */
package com.beldatro.tv.down.executors;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载线程池：最多同时下载 3 个，其余排队；排队中的任务可以取消
 */
public class DownLoadExecutor {

	private static final int POOL_SIZE = 3;

	private static ThreadPoolExecutor executor;

	private static synchronized ThreadPoolExecutor getExecutor() {
		// Recreated after stop(), so downloads can start again later.
		if (executor == null || executor.isShutdown()) {
			// The queue is unbounded, so a fourth task waits instead of being rejected and the
			// pool never grows past three threads.
			executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		return executor;
	}

	/** 加入下载队列 */
	public static void execute(Runnable task) {
		getExecutor().execute(task);
	}

	/** 从队列移除还没开始的任务，移除成功返回 true */
	public static synchronized boolean cancel(Runnable task) {
		return executor != null && executor.remove(task);
	}

	/** 停止全部下载 */
	public static synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
