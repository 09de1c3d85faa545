/*
 * Runs background tasks on two lazily created single-thread executors, one for loading and one for
 * reporting. Each executor is built on first use and then reused for later calls. Work queued on
 * the same executor runs one task at a time in submission order. When an executor has no work, its
 * thread exits and is started again for the next task.
 */
package com.taobao.hotfix.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

	// 加载线程池大小为1
	private volatile static ScheduledThreadPoolExecutor loadExecutor;

	/**
	 * Problems with submitting a task, such as rejection, are logged rather than thrown;
	 * exceptions raised inside the task run on the worker thread and are not caught here.
	 */
	public static void executeLoad(Runnable runnable) {

		try {
			getLoadExecutor().execute(runnable);
		} catch (Throwable e) {
			LogTool.error("ThreadPoolExecutorFactory", "ThreadPoolExecutorFactory executeSingle exception",
					e);
		}
	}

	/**
	 * Double-checked locking: once the executor exists, the volatile read skips the lock, and the
	 * second check inside the lock stops two first callers from each building an executor.
	 */
	private static ScheduledThreadPoolExecutor getLoadExecutor() {
		if (loadExecutor == null) {
			synchronized (ExecutorFactory.class) {
				if (loadExecutor == null) {
					loadExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("HotFix-Load"));
					// Because core threads may time out, the single worker stops after 10 idle
					// seconds instead of staying alive for the life of the process.
					loadExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
					loadExecutor.allowCoreThreadTimeOut(true);
				}
			}
		}
		return loadExecutor;
	}


	private volatile static ScheduledThreadPoolExecutor reportExecutor;

	public static void executeReport(Runnable runnable) {

		try {
			getReportExecutor().execute(runnable);
		} catch (Throwable e) {
			LogTool.error("ThreadPoolExecutorFactory", "ThreadPoolExecutorFactory executeSingle exception",
					e);
		}
	}

	private static ScheduledThreadPoolExecutor getReportExecutor() {
		if (reportExecutor == null) {
			synchronized (ExecutorFactory.class) {
				if (reportExecutor == null) {
					reportExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("HotFix-Report"));
					reportExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
					reportExecutor.allowCoreThreadTimeOut(true);
				}
			}
		}
		return reportExecutor;
	}


	final static AtomicInteger threadCounter = new AtomicInteger();

}
