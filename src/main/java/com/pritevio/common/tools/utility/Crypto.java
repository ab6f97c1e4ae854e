package com.pritevio.common.tools.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns Base64. A random key that
 * lives only for the current process is offered.
 */
public class Crypto {

	/** 실행마다 새로 만드는 32자(AES-256) 키 */
	public static final String key = UUID.randomUUID().toString().replace("-", "");

	public static String encryptAES256(String key, String text) throws Exception {
		// The key's UTF-8 bytes must number 16, 24 or 32; the 32 hex characters of Crypto.key give
		// 32 bytes.
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
