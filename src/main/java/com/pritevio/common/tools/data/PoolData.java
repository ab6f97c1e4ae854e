/*
 * Keeps named lookup maps in one static registry shared by all threads. Callers fill a pool whole
 * or entry by entry, then read it back by pool name and key.
 */
package com.pritevio.common.tools.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 이름 붙은 메모리 풀(코드, 프로그램 목록 등). 풀 하나는 Map이다.
 */
public class PoolData {

	private static final Map<String, Map<String, Object>> pools = new ConcurrentHashMap<>();

	public static Map<String, Object> get(String pool) {
		return pools.get(pool);
	}

	public static Object get(String pool, String key) {
		Map<String, Object> map = pools.get(pool);
		// A missing pool or a null key gives null instead of reaching map.get, which a
		// ConcurrentHashMap pool would reject for a null key.
		return map != null && key != null ? map.get(key) : null;
	}

	public static String getString(String pool, String key) {
		Object value = get(pool, key);
		return value != null ? value.toString() : null;
	}

	public static void set(String pool, Map<String, Object> map) {
		// Stores the caller's map itself as the pool, so later changes to that map show through,
		// and its thread behaviour is the caller's map's own.
		pools.put(pool, map);
	}

	public static void set(String pool, String key, Object value) {
		// A missing pool is created as a ConcurrentHashMap, which rejects null keys and null
		// values.
		pools.computeIfAbsent(pool, k -> new ConcurrentHashMap<>()).put(key, value);
	}

	public static void remove(String pool) {
		pools.remove(pool);
	}
}
