/*
 * Truncates the millisecond clock to whole seconds, then adds the offset; a null offset throws on
 * unboxing.
 */
package com.raltedex.utils;

public class DateTimeUtil {
	// unix seconds
	public static Long getEndTime(Integer seconds) {
		return System.currentTimeMillis() / 1000 + seconds;
	}
}
