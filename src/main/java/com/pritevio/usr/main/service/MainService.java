/*
 * Handles the main page, login page, login and logout by returning result maps. The page methods
 * return only a jsp view name, while loginProc and logout return a status map. loginProc hashes
 * the submitted password together with the login id through ShaEncryption, asks MemberService for
 * a matching member, and on a match stores it in the session through SessionUtil; otherwise it
 * removes any session member. Both branches, and logout, clear the AUTHORITY session attribute.
 */
package com.pritevio.usr.main.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.tools.utility.ShaEncryption;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class MainService {
	
	@Autowired
	MemberService memberService;
	
	/**
	 * 메인페이지 로딩
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		resultMap.put("jsp", "main/index");
		
		return resultMap;
		
	}
	
	/**
	 * 메인페이지 로딩
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> main(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		// Same view as index, so both entry points render main/index.
		resultMap.put("jsp", "main/index");
		
		return resultMap;
		
	}
	
	
	/**
	 * 로그인 페이지 로딩
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> login(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		resultMap.put("jsp", "main/login");
		
		return resultMap;
		
	}
	
	/**
	 * 로그인처리
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> loginProc(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		MemberVo memberVo = new MemberVo();
		
		memberVo.setLoginId((String)param.get("loginId"));
		// The login id goes in as the second argument, so the value sent for lookup depends on
		// both the password and the id.
		memberVo.setLoginPwd(ShaEncryption.encryption((String)param.get("password"), (String)param.get("loginId")));
		// Defaults to U only when the key is absent; a key present with a null value passes null.
		memberVo.setMemberType(param.containsKey("memberType") ? (String)param.get("memberType") : "U");
		
		// Null means no member matched; nothing here is caught, so an exception from the lookup
		// propagates to the caller.
		MemberVo loginMemberVo = memberService.getMemberLoginInfo(memberVo);
		
		if (loginMemberVo != null) {
			
			SessionUtil.setMember(loginMemberVo);
			// AUTHORITY is cleared on success as well as failure, so nothing stored there before
			// this login survives it.
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);
			
			status.put("code", Constant.SUCCESS);
			
		} else {
			
			// A failed attempt also removes any member already in the session, ending the previous
			// login.
			SessionUtil.removeMember();
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);
			
			status.put("code", Constant.FAIL);
			status.put("message", "아이디 또는 비밀번호가 일치하지 않습니다.");
			
		}
		
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
	/**
	 * 로그아웃 처리
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> logout(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try {
			
			SessionUtil.removeMember();
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);
			
			status.put("code", Constant.SUCCESS);
			
		} catch (Exception e) {
			
			// Unlike loginProc, logout prints the trace and reports the failure through status
			// instead of throwing.
			ExceptionUtil.exceptionHandler(e);
			
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			
		}
		
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
	
}
