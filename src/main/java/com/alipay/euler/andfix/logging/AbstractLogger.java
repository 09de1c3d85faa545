/*
 * Filters log requests by a numeric severity level and forwards those that pass to five abstract
 * sinks that subclasses implement. Each Throwable overload and each IfEnabled method compares the
 * shared level with its own constant, returning -1 when the request is filtered and otherwise the
 * sink's result. throwableToString turns a Throwable into text, which is appended after a newline.
 */
package com.alipay.euler.andfix.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Base logger; the level-checked methods return -1 when the message is below
 * the current level.
 */
public abstract class AbstractLogger {
	public static final int LEVEL_VERBOSE = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_INFO = 4;
	public static final int LEVEL_WARN = 5;
	public static final int LEVEL_ERROR = 6;
	public static final int LEVEL_ASSERT = 7;

	/**
	 * Minimum severity that passes; package-private so LogProxy can copy it into its fallback
	 * logger.
	 */
	int level = LEVEL_VERBOSE;

	public AbstractLogger() {
	}

	/**
	 * Returns the stack trace of the throwable as a string, or an empty string
	 * if it is null or caused by an {@link UnknownHostException}.
	 */
	public static String throwableToString(Throwable e) {
		if (e == null) {
			return "";
		}

		// An UnknownHostException anywhere in the cause chain, not only at the top, suppresses the
		// whole trace.
		Throwable t = e;
		while (t != null) {
			if (t instanceof UnknownHostException) {
				return "";
			}
			t = t.getCause();
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Prints the outer throwable, so the text includes its full cause chain.
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Logs at info level under the fixed tag footprint, using the argument as the message, and
	 * returns -1 when info is filtered.
	 */
	public int footprint(String format) {
		return infoIfEnabled("footprint", format);
	}

	/**
	 * Sink for messages: the level-checked overloads call it only after filtering, but calling it
	 * directly skips the check.
	 */
	public abstract int verbose(String tag, String msg);

	public int verbose(String tag, String msg, Throwable e) {
		// When e is null the suffix is empty, so the sink gets msg followed by a lone newline.
		if (level <= LEVEL_VERBOSE)
			return verbose(tag, msg + '\n' + throwableToString(e));
		return -1;
	}

	public int verbose(String tag, Throwable e) {
		if (level <= LEVEL_VERBOSE)
			return verbose(tag, throwableToString(e));
		return -1;
	}

	public void setLevel(int level) {
		// Accepts 2 through 7 inclusive; setLevel(5) makes verbose, debug and info return -1 while
		// warn and error pass, and 7 filters every method here.
		if (level < LEVEL_VERBOSE || level > LEVEL_ASSERT)
			throw new RuntimeException("level should between [" + LEVEL_VERBOSE
					+ " , " + LEVEL_ASSERT + "]");
		this.level = level;
	}

	public abstract int debug(String tag, String msg);

	public int debug(String tag, String msg, Throwable e) {
		if (level <= LEVEL_DEBUG)
			return debug(tag, msg + '\n' + throwableToString(e));
		return -1;
	}

	public int debug(String tag, Throwable e) {
		if (level <= LEVEL_DEBUG)
			return debug(tag, throwableToString(e));
		return -1;
	}

	public abstract int info(String tag, String msg);

	public int info(String tag, String msg, Throwable e) {
		if (level <= LEVEL_INFO)
			return info(tag, msg + '\n' + throwableToString(e));
		return -1;
	}

	public int info(String tag, Throwable e) {
		if (level <= LEVEL_INFO)
			return info(tag, throwableToString(e));
		return -1;
	}

	public abstract int warn(String tag, String msg);

	public int warn(String tag, String msg, Throwable e) {
		if (level <= LEVEL_WARN)
			return warn(tag, msg + '\n' + throwableToString(e));
		return -1;
	}

	public int warn(String tag, Throwable e) {
		if (level <= LEVEL_WARN)
			return warn(tag, throwableToString(e));
		return -1;
	}

	public abstract int error(String tag, String msg);

	public int error(String tag, String msg, Throwable e) {
		if (level <= LEVEL_ERROR)
			return error(tag, msg + '\n' + throwableToString(e));
		return -1;
	}

	public int error(String tag, Throwable e) {
		if (level <= LEVEL_ERROR)
			return error(tag, throwableToString(e));
		return -1;
	}

	public int verboseIfEnabled(String tag, String msg) {
		if (level <= LEVEL_VERBOSE)
			return verbose(tag, msg);
		return -1;
	}

	public int debugIfEnabled(String tag, String msg) {
		if (level <= LEVEL_DEBUG)
			return debug(tag, msg);
		return -1;
	}

	public int infoIfEnabled(String tag, String msg) {
		if (level <= LEVEL_INFO)
			return info(tag, msg);
		return -1;
	}

	public int warnIfEnabled(String tag, String msg) {
		if (level <= LEVEL_WARN)
			return warn(tag, msg);
		return -1;
	}

	public int errorIfEnabled(String tag, String msg) {
		if (level <= LEVEL_ERROR)
			return error(tag, msg);
		return -1;
	}
}
