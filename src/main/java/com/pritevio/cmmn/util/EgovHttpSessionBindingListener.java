/*
 * Keeps EgovMultiLoginPreventor.loginUsers in step with the session attributes this listener is
 * bound under, using the attribute name as the login id; when the name is already known, the
 * earlier session is invalidated first.
 */
package com.pritevio.cmmn.util;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * <p>로그인 사용자 HTTP 세션의 정보를 설정한다.</p>
 *
 */
public class EgovHttpSessionBindingListener implements HttpSessionBindingListener {

	public EgovHttpSessionBindingListener() {
	}

	public void valueBound(HttpSessionBindingEvent event) {

		//중복 Login 차단
		if (EgovMultiLoginPreventor.findByLoginId(event.getName())) {
			EgovMultiLoginPreventor.invalidateByLoginId(event.getName());
			//중복 Login 접속자 목록에 추가
			EgovMultiLoginPreventor.loginUsers.put(event.getName() + "_" + "DUPLICATE", event.getSession());
		}

		// Put after any invalidation above, so the plain name ends up mapped to this session.
		EgovMultiLoginPreventor.loginUsers.put(event.getName(), event.getSession());
		
	}

	public void valueUnbound(HttpSessionBindingEvent event) {

		// The two-argument remove drops the entry only while it still maps to this session, so an
		// entry already replaced by another session stays.
		EgovMultiLoginPreventor.loginUsers.remove(event.getName(), event.getSession());
		
	}

}
