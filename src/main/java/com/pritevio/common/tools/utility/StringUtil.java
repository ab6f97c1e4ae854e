/*
 * Null-tolerant string helpers: defaults, blank tests, camel and snake case conversion, and a
 * SQL-style split on a delimiter.
 */
package com.pritevio.common.tools.utility;

import org.apache.commons.text.CaseUtils;

public class StringUtil {

	public static String nvl(String value, String dflt) {
		return value != null ? value : dflt;
	}

	public static boolean isEmpty(Object value) {
		// Whitespace-only values count as empty. Values that are not strings are tested through
		// their toString.
		return value == null || "".equals(value.toString().trim());
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static String obj2String(Object value) {
		return value != null ? value.toString() : null;
	}

	/** "noticeBoard" → "NOTICE_BOARD" (upper = true) */
	public static String camelToSnakeCase(String value, boolean upper, char delimiter) {
		if (value == null) return null;
		// The delimiter goes only between a lowercase letter or digit and the capital after it. So
		// "userID" gives "USER_ID", while "URLName" gives "URLNAME".
		String snake = value.replaceAll("([a-z0-9])([A-Z])", "$1" + delimiter + "$2");
		return upper ? snake.toUpperCase() : snake.toLowerCase();
	}

	/** "NOTICE_BOARD" → "noticeBoard" (capitalizeFirst = false) */
	public static String snakeToCamelCase(String value, boolean capitalizeFirst, char delimiter) {
		return CaseUtils.toCamelCase(value, capitalizeFirst, delimiter);
	}

	/** SQL SUBSTRING_INDEX: count > 0 이면 count번째 구분자 앞까지, count < 0 이면 뒤에서 -count번째 구분자 뒤부터. */
	public static String substringIndex(String value, String delimiter, int count) {
		// A count of 0 gives an empty string even for a null value. Any other count gives null for
		// a null value.
		if (value == null || count == 0) return count == 0 ? "" : null;
		int idx = count > 0 ? -1 : value.length();
		for (int i = 0; i < Math.abs(count); i++) {
			idx = count > 0 ? value.indexOf(delimiter, idx + 1) : value.lastIndexOf(delimiter, idx - 1);
			// When there are fewer delimiters than the count asks for, the whole value comes back
			// unchanged.
			if (idx < 0) return value;
		}
		// Example: "/portal/board/list.do" with "/" and 2 gives "/portal", and "/portal" with "/"
		// and -1 gives "portal".
		return count > 0 ? value.substring(0, idx) : value.substring(idx + delimiter.length());
	}
}
