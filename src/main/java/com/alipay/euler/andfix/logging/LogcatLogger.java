/*
 * Singleton logger that writes each level's message to Android's Log under the given tag,
 * returning Log's result as the sink value.
 */
package com.alipay.euler.andfix.logging;

import android.util.Log;

public class LogcatLogger extends AbstractLogger {
	private static LogcatLogger instance;

	private LogcatLogger() {
	}

	public static LogcatLogger getInstance() {
		// The second null check under the class lock stops two threads from each building an
		// instance.
		if (instance == null) {
			synchronized (LogcatLogger.class) {
				if (instance == null) {
					instance = new LogcatLogger();
				}
			}
		}
		return instance;
	}

	@Override
	public int verbose(String tag, String msg) {
		return Log.v(tag, msg);
	}

	@Override
	public int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}

	@Override
	public int info(String tag, String msg) {
		return Log.i(tag, msg);
	}

	@Override
	public int warn(String tag, String msg) {
		return Log.w(tag, msg);
	}

	@Override
	public int error(String tag, String msg) {
		return Log.e(tag, msg);
	}
}
