/*
 * Hashes the salt followed by the password with SHA-256 and returns 64 lowercase hex characters.
 */
package com.pritevio.common.tools.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaEncryption {

	/** SHA-256(salt + password)의 16진수 문자열. 로그인 아이디를 salt로 쓴다. */
	public static String encryption(String password, String salt) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			// %02x keeps leading zeros, so every byte becomes exactly two characters; byte 0x0a
			// gives "0a", not "a".
			for (byte b : digest) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
