package com.pritevio.cmmn.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * <p>로그인 아이디별 세션. 같은 아이디로 다시 로그인하면 앞 세션을 끝낸다.</p>
 */
public class EgovMultiLoginPreventor {

	public static final Map<String, HttpSession> loginUsers = new ConcurrentHashMap<>();

	public static boolean findByLoginId(String loginId) {
		return loginUsers.containsKey(loginId);
	}

	public static void invalidateByLoginId(String loginId) {
		HttpSession session = loginUsers.get(loginId);
		if (session == null) return;
		try {
			session.invalidate();
		} catch (IllegalStateException e) {
			// 이미 끝난 세션
			loginUsers.remove(loginId, session);
		}
	}
}
