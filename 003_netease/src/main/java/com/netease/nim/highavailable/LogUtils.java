/*
 * Static logging front end that mirrors the android Log level methods. Each call goes to
 * sLogDelegate when one is set, and the initial delegate maps every level to
 * HighAvailableRuntime.log, so the installed Adapter decides the final output. Only after
 * setLogDelegate(null) do the methods fall back to android.util.Log directly. Even then they print
 * only when HighAvailableRuntime.printToLogcat() is true, and otherwise return 0.
 */
package com.netease.nim.highavailable;

import android.util.Log;

public class LogUtils {

	/**
	 * The default delegate converts each method to its Log priority constant and forwards the tag,
	 * message and throwable unchanged.
	 */
	private static HighAvailableLogDelegate sLogDelegate = new HighAvailableLogDelegate(){
		@Override
		public int v(String tag, String msg) {
			return HighAvailableRuntime.log(Log.VERBOSE, tag, msg, null);
		}

		@Override
		public int v(String tag, String msg, Throwable tr) {
			return HighAvailableRuntime.log(Log.VERBOSE, tag, msg, tr);
		}

		@Override
		public int d(String tag, String msg) {
			return HighAvailableRuntime.log(Log.DEBUG, tag, msg, null);
		}

		@Override
		public int d(String tag, String msg, Throwable tr) {
			return HighAvailableRuntime.log(Log.DEBUG, tag, msg, tr);
		}

		@Override
		public int i(String tag, String msg) {
			return HighAvailableRuntime.log(Log.INFO, tag, msg, null);
		}

		@Override
		public int i(String tag, String msg, Throwable tr) {
			return HighAvailableRuntime.log(Log.INFO, tag, msg, tr);
		}

		@Override
		public int w(String tag, String msg) {
			return HighAvailableRuntime.log(Log.WARN, tag, msg, null);
		}

		@Override
		public int w(String tag, String msg, Throwable tr) {
			return HighAvailableRuntime.log(Log.WARN, tag, msg, tr);
		}

		@Override
		public int w(String tag, Throwable tr) {
			// No message here, so it passes null, which the default adapter turns into an empty
			// message before the stack trace.
			return HighAvailableRuntime.log(Log.WARN, tag, null, tr);
		}

		@Override
		public int e(String tag, String msg) {
			return HighAvailableRuntime.log(Log.ERROR, tag, msg, null);
		}

		@Override
		public int e(String tag, String msg, Throwable tr) {
			return HighAvailableRuntime.log(Log.ERROR, tag, msg, tr);
		}
	};

	/**
	 * Passing null switches every method to the direct Log fallback; a custom delegate bypasses
	 * HighAvailableRuntime entirely.
	 */
	public static void setLogDelegate(HighAvailableLogDelegate logDelegate) {
		sLogDelegate = logDelegate;
	}

	public static int v(String tag, String msg) {
		// Delegate first; the return value is whatever the delegate or Log reports, or 0 when
		// nothing is printed.
		if (sLogDelegate != null) {
			return sLogDelegate.v(tag, msg);
		}
		// Fallback path, reached only when the delegate is null.
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.v(tag, msg);
		}
		return 0;
	}

	/**
	 * The three-argument variants pass the throwable through, so its stack trace reaches the same
	 * sink as the message.
	 */
	public static int v(String tag, String msg, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.v(tag, msg, tr);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.v(tag, msg, tr);
		}
		return 0;
	}

	public static int d(String tag, String msg) {
		if (sLogDelegate != null) {
			return sLogDelegate.d(tag, msg);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.d(tag, msg);
		}
		return 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.d(tag, msg, tr);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.d(tag, msg, tr);
		}
		return 0;
	}

	public static int i(String tag, String msg) {
		if (sLogDelegate != null) {
			return sLogDelegate.i(tag, msg);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.i(tag, msg);
		}
		return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.i(tag, msg, tr);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.i(tag, msg, tr);
		}
		return 0;
	}

	public static int w(String tag, String msg) {
		if (sLogDelegate != null) {
			return sLogDelegate.w(tag, msg);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.w(tag, msg);
		}
		return 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.w(tag, msg, tr);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.w(tag, msg, tr);
		}
		return 0;
	}

	public static int w(String tag, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.w(tag, tr);
		}
		// Log.w(tag, tr) logs only the throwable, with no message text.
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.w(tag, tr);
		}
		return 0;
	}

	public static int e(String tag, String msg) {
		if (sLogDelegate != null) {
			return sLogDelegate.e(tag, msg);
		}
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.e(tag, msg);
		}
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (sLogDelegate != null) {
			return sLogDelegate.e(tag, msg, tr);
		}
		// Same order as every method above: the delegate, then Log gated by printToLogcat, then 0.
		if (HighAvailableRuntime.printToLogcat()) {
			return Log.e(tag, msg, tr);
		}
		return 0;
	}
}
