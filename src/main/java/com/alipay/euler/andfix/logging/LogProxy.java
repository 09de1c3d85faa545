/*
 * Routes each static log call first to an optional delegate logger and falls back to the shared
 * logcat logger when no delegate is set or the delegate returns -1. setLevel applies to both
 * loggers, and setLogger copies the new delegate's level into the fallback, so they normally
 * filter at the same threshold. Plain messages go through the IfEnabled forms, while messages with
 * a Throwable use the overloads that check the level themselves.
 */
package com.alipay.euler.andfix.logging;

public final class LogProxy {
	/**
	 * Null until setLogger receives a non-null logger; a null argument leaves any existing
	 * delegate in place.
	 */
	private static AbstractLogger delegate;
	/**
	 * Obtained when the class loads and used as the fallback by every method.
	 */
	private static LogcatLogger defaultLogger = LogcatLogger.getInstance();

	private LogProxy() {
	}

	public static void setLevel(int level) {
		if (delegate != null) {
			delegate.setLevel(level);
		}
		defaultLogger.setLevel(level);
	}

	public static void setLogger(AbstractLogger logger) {
		if (logger != null) {
			delegate = logger;
			// With equal levels, a message the delegate filtered is filtered again by the fallback
			// rather than sent to logcat.
			defaultLogger.setLevel(logger.level);
		}
	}

	// Falls back to logcat when no delegate is set or the delegate returns -1.
	public static void footprint(String tag) {
		// The argument becomes the footprint message; the tag is always footprint.
		if (delegate == null || -1 == delegate.footprint(tag)) {
			defaultLogger.footprint(tag);
		}
	}

	public static void verbose(String tag, String msg) {
		// Any delegate return other than -1 ends the call without touching logcat; the same
		// pattern repeats in every method below.
		if (delegate == null || -1 == delegate.verboseIfEnabled(tag, msg)) {
			defaultLogger.verboseIfEnabled(tag, msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable throwable) {
		if (delegate == null || -1 == delegate.verbose(tag, msg, throwable)) {
			defaultLogger.verbose(tag, msg, throwable);
		}
	}

	public static void verbose(String tag, Throwable throwable) {
		if (delegate == null || -1 == delegate.verbose(tag, throwable)) {
			defaultLogger.verbose(tag, throwable);
		}
	}

	public static void debug(String tag, String msg) {
		if (delegate == null || -1 == delegate.debugIfEnabled(tag, msg)) {
			defaultLogger.debugIfEnabled(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable throwable) {
		if (delegate == null || -1 == delegate.debug(tag, msg, throwable)) {
			defaultLogger.debug(tag, msg, throwable);
		}
	}

	public static void debug(String tag, Throwable throwable) {
		if (delegate == null || -1 == delegate.debug(tag, throwable)) {
			defaultLogger.debug(tag, throwable);
		}
	}

	public static void info(String tag, String msg) {
		if (delegate == null || -1 == delegate.infoIfEnabled(tag, msg)) {
			defaultLogger.infoIfEnabled(tag, msg);
		}
	}

	public static void info(String tag, String msg, Throwable throwable) {
		if (delegate == null || -1 == delegate.info(tag, msg, throwable)) {
			defaultLogger.info(tag, msg, throwable);
		}
	}

	public static void info(String tag, Throwable throwable) {
		if (delegate == null || -1 == delegate.info(tag, throwable)) {
			defaultLogger.info(tag, throwable);
		}
	}

	public static void warn(String tag, String msg) {
		if (delegate == null || -1 == delegate.warnIfEnabled(tag, msg)) {
			defaultLogger.warnIfEnabled(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable throwable) {
		if (delegate == null || -1 == delegate.warn(tag, msg, throwable)) {
			defaultLogger.warn(tag, msg, throwable);
		}
	}

	public static void warn(String tag, Throwable throwable) {
		if (delegate == null || -1 == delegate.warn(tag, throwable)) {
			defaultLogger.warn(tag, throwable);
		}
	}

	public static void error(String tag, String msg) {
		if (delegate == null || -1 == delegate.errorIfEnabled(tag, msg)) {
			defaultLogger.errorIfEnabled(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable throwable) {
		if (delegate == null || -1 == delegate.error(tag, msg, throwable)) {
			defaultLogger.error(tag, msg, throwable);
		}
	}

	public static void error(String tag, Throwable throwable) {
		if (delegate == null || -1 == delegate.error(tag, throwable)) {
			defaultLogger.error(tag, throwable);
		}
	}	
}
