/*
 * Loads globals.properties from the classpath root once, at class initialization, and answers
 * string lookups from it.
 */
package com.pritevio.common.tools.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * globals.properties 설정값. 같은 이름의 시스템 프로퍼티가 있으면 그 값을 쓴다.
 */
public class Config {

	private static final Properties props = new Properties();

	static {
		try (InputStream in = Config.class.getResourceAsStream("/globals.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("globals.properties can not be read.", e);
		}
	}

	public static String getProperty(String key) {
		// A JVM system property with the same key wins. The file value is only the fallback, and
		// the result is null when the key is in neither.
		return System.getProperty(key, props.getProperty(key));
	}
}
