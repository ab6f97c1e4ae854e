/*
 * DefController.authorityCheck reads this at runtime when the PROGRAM_LIST pool has no entry for
 * the method.
 */
package com.pritevio.common.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 기능(FUNC_ID)의 LIST 권한이 필요한 서비스 메소드 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListMethod {
	/**
	 * Function ID; the caller needs an authority for it with listAuth set to "Y".
	 */
	String value();
}
