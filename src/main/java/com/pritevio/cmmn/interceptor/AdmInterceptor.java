/*
 * Restricts admin requests by client address and tags page models with a site code. preHandle
 * reads a map from PoolData under PoolName.PERMIT_IP and treats each key as a regular expression.
 * The first key that matches the whole remote address admits the request. With no map or no match,
 * the request is logged and answered with 404. postHandle adds _siteCd to all views except body,
 * download, redirect and forward views.
 */
package com.pritevio.cmmn.interceptor;

import com.pritevio.cmmn.PoolName;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.web.service.MenuService;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AdmInterceptor extends HandlerInterceptorAdapter {
	
	Logger log = Logger.getLogger(getClass());
	
	@Autowired
	MenuService menuService;
	
	/**
	 * 허용 IP 패턴에 맞지 않는 접근은 404로 거부한다.
	 */
	@Override
	public boolean preHandle(HttpServletRequest request,HttpServletResponse response, Object handler)
	throws Exception {
		boolean isPermit = false;
		
		Map<String, Object> adminIpMap = PoolData.get(PoolName.PERMIT_IP);
		Iterator<String> iter = adminIpMap!=null?adminIpMap.keySet().iterator():null;
		
		while(iter!=null && iter.hasNext()) {
			String regExp = iter.next();
			
			// Pattern.matches requires a full match, so each key must describe the entire address
			// string, not just part of it.
			if(Pattern.matches(regExp, request.getRemoteAddr())) {
				isPermit = true;
				break;
			}
		}
		
		if(!isPermit) {
			log.error(request.getRemoteAddr()+" Access Denyed.");
			response.sendError(HttpServletResponse.SC_NOT_FOUND,request.getRemoteAddr()+" Access Denyed.");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void postHandle(HttpServletRequest request,HttpServletResponse response, Object handler, ModelAndView modelAndView) {
		if(modelAndView==null) return;
		String view = modelAndView.getViewName();
		//리다이렉트나 forward에는 공통모델을 지정할 필요가 없다.
		if("body".equals(view)) return;
		if("download".equals(view)) return;
		if("downloadView".equals(view)) return;
		if(view!=null && view.startsWith("redirect:")) return;
		if(view!=null && view.startsWith("forward:")) return;
		
		String[] uris = request.getRequestURI()!=null?request.getRequestURI().split("/"):null;
		// Splitting "/adm/main.do" gives "", "adm" and "main.do", so index 1 is the first path
		// segment. The URI includes any context path.
		String siteCd = uris!=null&&uris.length>=2?uris[1]:null;
		
		modelAndView.addObject("_siteCd",siteCd);
	}
	
	
}
