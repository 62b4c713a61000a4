/*
 * Static logging wrapper over android.util.Log that prints only while Configurators.isDebuggable()
 * returns true. The one-argument overloads use the default tag and prefix the message with the
 * calling class and method, which buildMessage reads from the current stack. The tag overloads
 * pass everything to log(int, String, Object), which splits text longer than 3000 characters over
 * several println calls. The error overloads can also append a throwable's stack trace on a new
 * line.
 */
package com.brivezo.log;

import com.brivezo.core.Configurators;

public class Log {

	/**
	 * Tag used by every one-argument overload and by log(int, Object).
	 */
	private static final String TAG_DEFAULT = "brivezo";
	/**
	 * Printed in place of a null message, so a null never reaches toString or println.
	 */
	private static final String NULL_MESSAGE = "NULL MESSAGE";
	
	/**
	 * Maximum length of log text printed to Logcat.
	 */
	private static final int MAX_LOG_TEXT_LENGTH = 3 * 1000;
	
	/**
	 * Every public method checks this first and returns early, so nothing is printed when the
	 * build is not debuggable and buildMessage never captures a stack trace.
	 */
	public static boolean isEnabled() {
		return Configurators.isDebuggable();
	}
	
	/**
	 * Logcat.println, splitting long text into parts of at most
	 * {@link #MAX_LOG_TEXT_LENGTH} characters.
	 */
	public static void log(int priority, String tag, Object message) {
		if (!isEnabled()) {
			return;
		}

		String text;
		if (message == null) {
			text = NULL_MESSAGE;
		} else {
			text = message.toString();
		}
		
		int length = text.length();
		// Example: 7000 characters gives partsNum 3 and prints 0-3000, 3000-6000 and 6000-7000.
		if (length > MAX_LOG_TEXT_LENGTH) {
			String part;
			int partsNum = length / MAX_LOG_TEXT_LENGTH + 1;
			for (int i = 0; i < partsNum; i++) {
				int start = i * MAX_LOG_TEXT_LENGTH;
				// When the length is an exact multiple, such as 6000, partsNum is still 3 but the
				// third start equals the length, so this return prevents an empty part from being
				// printed.
				if (start >= length) {
					return;
				}
				// For the last part, end passes the length and is cut back below, so that part is
				// shorter.
				int end = (i + 1) * MAX_LOG_TEXT_LENGTH;
				if (end < length) {
					part = text.substring(start, end);
				} else {
					part = text.substring(start, length);
				}
				android.util.Log.println(priority, tag, part);
			}
		} else {
			android.util.Log.println(priority, tag, text);
		}
	}
	
	public static void log(int priority, Object message) {
		if (!isEnabled()) {
			return;
		}
		
		// buildMessage is called directly from here so that its stack frame two levels up is this
		// method's caller.
		log(priority, TAG_DEFAULT, buildMessage(message));
	}

	public static void v(Object message) {
		if (!isEnabled()) {
			return;
		}
		
		v(TAG_DEFAULT, buildMessage(message));
	}
	
	public static void v(String tag, Object message) {
		if (!isEnabled()) {
			return;
		}
		
		log(android.util.Log.VERBOSE, tag, message);
	}
	
	public static void d(Object message) {
		if (!isEnabled()) {
			return;
		}

		d(TAG_DEFAULT, buildMessage(message));
	}
	
	public static void d(String tag, Object message) {
		if (!isEnabled()) {
			return;
		}
		
		log(android.util.Log.DEBUG, tag, message);
	}
	
	public static void i(Object message) {
		if (!isEnabled()) {
			return;
		}

		i(TAG_DEFAULT, buildMessage(message));
	}
	
	public static void i(String tag, Object message) {
		if (!isEnabled()) {
			return;
		}

		log(android.util.Log.INFO, tag, message);
	}
	
	public static void w(Object message) {
		if (!isEnabled()) {
			return;
		}

		w(TAG_DEFAULT, buildMessage(message));
	}
	
	public static void w(String tag, Object message) {
		if (!isEnabled()) {
			return;
		}

		log(android.util.Log.WARN, tag, message);
	}
	
	public static void e(Object message) {
		if (!isEnabled()) {
			return;
		}

		e(TAG_DEFAULT, buildMessage(message));
	}
	
	public static void e(String tag, Object message) {
		if (!isEnabled()) {
			return;
		}

		// A null throwable means only the message is logged.
		e(tag, message, null);
	}

	public static void e(String tag, Object message, Throwable tr) {
		if (!isEnabled()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		// The builder itself is passed to log as the Object and turned into text there by
		// toString.
		sb.append(message == null ? NULL_MESSAGE : message.toString());
		if (tr != null) {
			sb.append("\n");
			sb.append(android.util.Log.getStackTraceString(tr));
		}
		log(android.util.Log.ERROR, tag, sb);
	}
	
	private static String buildMessage(Object message) {
		String text;
		if (message == null) {
			text = NULL_MESSAGE;
		} else {
			// Get the stack trace.
			StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
			// Get element before the log.
			StackTraceElement ste = trace[2];
			// The result has the form "com.example.Foo.bar(): message".
			StringBuffer result = new StringBuffer();
			result.append(ste.getClassName())
				.append(".").append(ste.getMethodName())
				.append("(): ").append(message);
			text = result.toString();
		}
		return text;
	}
	
}
