/*
 * Turns loosely typed request or query values into numbers, returning a default instead of
 * throwing.
 */
package com.pritevio.common.tools.utility;

public class NumUtil {

	public static int toInt(Object value) {
		return toInt(value, 0);
	}

	public static int toInt(Object value, int dflt) {
		// Number values are narrowed, not parsed: a Double 4.9 gives 4. Text is trimmed first, so
		// " 42 " gives 42 and "4.2" gives dflt.
		if (value instanceof Number) return ((Number) value).intValue();
		try {
			return value != null ? Integer.parseInt(value.toString().trim()) : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static long toLong(String value, long dflt) {
		try {
			return value != null ? Long.parseLong(value.trim()) : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
