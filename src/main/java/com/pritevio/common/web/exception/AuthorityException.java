/*
 * A checked exception that carries a message and nothing else.
 */
package com.pritevio.common.web.exception;

public class AuthorityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthorityException(String message) {
		super(message);
	}
}
