/*
 * Static helpers over the session of the request bound to the current thread, so they work only
 * while a request is being handled. Admin and user logins are stored under separate keys. Each
 * login also stores a listener under the login id itself, and logout removes that entry together
 * with the stored member.
 */
package com.pritevio.common.web.tools;

import com.pritevio.cmmn.util.EgovHttpSessionBindingListener;
import com.pritevio.common.web.core.MemberVo;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 현재 요청의 세션. 관리자와 사용자 로그인 정보를 따로 둔다.
 */
public class SessionUtil {

	/** 로그인한 사람의 권한 목록(캐시) */
	public static final String AUTHORITY = "_AUTHORITY";

	private static final String ADMIN = "_ADMIN";
	private static final String MEMBER = "_MEMBER";

	private static HttpSession getSession(boolean create) {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession(create);
	}

	public static Object getAttribute(String name) {
		// Reading with create false never starts a session; only setAttribute creates one.
		HttpSession session = getSession(false);
		return session != null ? session.getAttribute(name) : null;
	}

	public static void setAttribute(String name, Object value) {
		getSession(true).setAttribute(name, value);
	}

	public static void removeAttribute(String name) {
		HttpSession session = getSession(false);
		if (session != null) session.removeAttribute(name);
	}

	/** 같은 아이디의 다른 세션을 끝내도록 로그인 아이디 이름으로 리스너를 건다. 이 세션에 이미 있으면 두지 않는다. */
	private static void login(String key, MemberVo memberVo) {
		if (getAttribute(memberVo.getLoginId()) == null) {
			setAttribute(memberVo.getLoginId(), new EgovHttpSessionBindingListener());
		}
		setAttribute(key, memberVo);
	}

	private static void logout(String key) {
		MemberVo memberVo = (MemberVo) getAttribute(key);
		// Uses the login id from the stored member to remove the listener entry that login added,
		// then removes the member itself. With nothing stored, only the key removal runs.
		if (memberVo != null) removeAttribute(memberVo.getLoginId());
		removeAttribute(key);
	}

	public static MemberVo getAdmin() {
		return (MemberVo) getAttribute(ADMIN);
	}

	public static void setAdmin(MemberVo memberVo) {
		login(ADMIN, memberVo);
	}

	public static void removeAdmin() {
		logout(ADMIN);
	}

	public static boolean isAdmin() {
		return getAdmin() != null;
	}

	public static int getAdminIdx() {
		// 0 stands for no admin logged in, and callers such as CntsService.insertCnts and
		// RoleService.insert store that value as the registrant.
		return isAdmin() ? getAdmin().getMemberIdx() : 0;
	}

	public static MemberVo getMember() {
		return (MemberVo) getAttribute(MEMBER);
	}

	public static void setMember(MemberVo memberVo) {
		login(MEMBER, memberVo);
	}

	public static void removeMember() {
		logout(MEMBER);
	}

	public static boolean isMember() {
		return getMember() != null;
	}

	public static int getMemberIdx() {
		// Same rule as getAdminIdx, read from the user key: 0 when no user is logged in.
		return isMember() ? getMember().getMemberIdx() : 0;
	}
}
