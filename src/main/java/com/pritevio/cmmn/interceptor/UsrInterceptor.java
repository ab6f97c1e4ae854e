/*
 * Builds shared menu data for user-facing pages, whether or not anyone is logged in. preHandle
 * admits every request. postHandle adds the member session when one is present. For ordinary page
 * views, it fetches header, top, bottom, current and left menus from MenuService for a site code
 * derived from the request URI. The header menu switches between TOP_MEM and TOP_GUEST depending
 * on whether a member is logged in, and no board entries are added.
 */
package com.pritevio.cmmn.interceptor;

import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.service.MenuService;
import com.pritevio.common.web.tools.SessionUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * ======================================================<br>
 * NAME : UsrInterceptor.java<br>
 * DESC : 사용자 인터셉터 로그인 비로그인기능 모두 사용가능
 *   <p>
 * ======================================================
 */
public class UsrInterceptor extends HandlerInterceptorAdapter {
	
	Logger log = Logger.getLogger(getClass());
	
	@Autowired
	MenuService menuService;
	
	/**
	 * <p>TITLE : preHandle</p>
	 * <p>DESC : 모든 요청을 통과시킨다</p>
	 * @param request
	 * @param response
	 * @param handler
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean preHandle(HttpServletRequest request,HttpServletResponse response, Object handler)
	throws Exception {
		return true;
	}
	@Override
	public void postHandle(HttpServletRequest request,HttpServletResponse response, Object handler, ModelAndView modelAndView) {
		if(modelAndView==null) return;
		// This is set before the view checks, so JSON, download and redirect responses also get
		// the session.
		MemberVo memberVo = SessionUtil.getMember();
		if(memberVo!=null) {
			modelAndView.addObject("session", memberVo);
		}
		String view = modelAndView.getViewName();

		//리다이렉트나 forward에는 공통모델을 지정할 필요가 없다.
		if("jsonView".equals(view)) return;
		if("body".equals(view)) return;
		if("download".equals(view)) return;
		if("downloadView".equals(view)) return;
		if(view!=null && view.startsWith("redirect:")) return;
		if(view!=null && view.startsWith("forward:")) return;
		if(view!=null && view.endsWith(".layer")) return;
		if(view!=null && view.endsWith(".contents")) return;
		if(view!=null && view.endsWith(".full")) return;
		
		String uri = request.getRequestURI();
		
		// The site code comes from two StringUtil.substringIndex calls on the URI and is used for
		// every menu lookup below.
		String siteCd = StringUtil.substringIndex(StringUtil.substringIndex(uri, "/", 2),"/",-1);
		
		MenuVo menuVo = new MenuVo();
		menuVo.setSiteCd(siteCd);
		// The current-menu key keeps only the menuId parameter, for example
		// "/main/list.do?menuId=3".
		menuVo.setLnkgUrlAddr(
				request.getRequestURI()+(request.getParameter("menuId")!=null?"?menuId="+request.getParameter("menuId"):"")
				);

		//메뉴구성
		modelAndView.addObject("headerMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), SessionUtil.isMember()?"TOP_MEM":"TOP_GUEST"));
		modelAndView.addObject("topMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), "TOP"));
		modelAndView.addObject("bottomMenuList",menuService.getMenuPstnTreeList(menuVo.getSiteCd(), "BOTTOM"));
		modelAndView.addObject("curMenuInfo",menuService.getCurrentMenuInfo(menuVo));
		
		//full 뷰이면 사이드 메뉴 제외
		if(view!=null && view.endsWith(".full")) return;
		
		// Anonymous visitors get the left menu for member level "" and login id null.
		modelAndView.addObject("menuTreeList",menuService.getMbrMenuPstnTreeList(menuVo.getSiteCd(), "LEFT", 
				memberVo!=null?memberVo.getMemberLevel():"",memberVo!=null?memberVo.getLoginId():null));
		
		return;
	}
}
