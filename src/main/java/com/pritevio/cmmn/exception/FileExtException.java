/*
 * Checked exception whose only content is the message string its caller passes.
 */
package com.pritevio.cmmn.exception;

public class FileExtException extends Exception {
	private static final long serialVersionUID = 3659442625092222470L;
	public FileExtException(String extError) {
		super(extError);
	}
}
