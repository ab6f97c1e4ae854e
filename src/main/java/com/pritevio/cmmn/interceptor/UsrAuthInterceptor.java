/*
 * Admits only requests made with a member session. Other requests are redirected to the login page
 * of a site prefix taken from the request URI, with the full request URL passed as the redirect
 * parameter.
 */
package com.pritevio.cmmn.interceptor;

import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * ======================================================<br>
 * NAME : UsrAuthInterceptor.java<br>
 * DESC : 사용자인터셉터 로그인 이후에만 진입
 *   <p>
 * ======================================================
 */
public class UsrAuthInterceptor extends HandlerInterceptorAdapter {
	
	Logger log = Logger.getLogger(getClass());
	@Override
	public boolean preHandle(HttpServletRequest request,HttpServletResponse response, Object handler)
	throws Exception {
		
		if(!SessionUtil.isMember()) { // 사용자세션이 없으면 로그인 페이지로 넘김
			// getRequestURL holds the scheme, host and path but not the query string, so request
			// parameters are lost on the way back.
			String returnUrl = request.getRequestURL().toString();
			String siteCd = StringUtil.substringIndex(request.getRequestURI(), "/", 2);
			response.sendRedirect(request.getContextPath()+siteCd+"/login.do?redirect="+URLEncoder.encode(returnUrl,request.getCharacterEncoding()));
			return false;
		}
		
		return true;
	}
	
	
}
