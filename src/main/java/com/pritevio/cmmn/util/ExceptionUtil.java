/*
 * Prints a throwable's stack trace to standard error, nothing more.
 */
package com.pritevio.cmmn.util;

public class ExceptionUtil {

	public static void exceptionHandler(Throwable e) {

		e.printStackTrace();
		
	}

}
