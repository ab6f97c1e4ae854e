/*
 * Serves code lists and a menu tree as result maps that carry a status entry. Each method puts its
 * data under one key plus a status map whose code is Constant.SUCCESS when the lookup returns, or
 * Constant.FAIL with the exception message when it throws. The three code-list methods differ only
 * in the group passed to CodeService.getCodeList and the key used. Only getMenuTree reads the
 * param map, forwarding its siteCd, menuPstn, memberLevel and loginId values to MenuService. The
 * model, request and response arguments are not used, and the class keeps no state between calls.
 */
package com.pritevio.co.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.service.CodeService;
import com.pritevio.common.web.service.MenuService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class CoMainService {
	
	@Autowired
	CodeService codeService;
	
	@Autowired
	MenuService menuService;
	
	/**
	 * 회원레벨조회
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getMemberLevel(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		// LinkedHashMap keeps insertion order, so the data key precedes status when iterated; on
		// failure the data key is absent and only status remains.
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try {
			
			List<Map<String, Object>> memberLevel = codeService.getCodeList("MEMBER_LEVEL");
			
			resultMap.put("memberLevel", memberLevel);
			
			status.put("code", Constant.SUCCESS);
			
		} catch (Exception e) {
			
			// Exceptions are caught rather than rethrown, so callers learn of failure only through
			// status; the message may be null if the exception has none.
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			
		}
		
		// Added outside the try so that both outcomes carry a status.
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
	/**
	 * 사이트구분조회
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getSiteCd(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try {
			
			// Same pattern as getMemberLevel, reading the SITE_CD group into the siteCd key.
			List<Map<String, Object>> siteCd = codeService.getCodeList("SITE_CD");
			
			resultMap.put("siteCd", siteCd);
			
			status.put("code", Constant.SUCCESS);
			
		} catch (Exception e) {
			
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			
		}
		
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
	/**
	 * 메뉴위치조회
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getMenuPstn(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try {
			
			// Same pattern again, with the MENU_PSTN group under the menuPstn key.
			List<Map<String, Object>> menuPstn = codeService.getCodeList("MENU_PSTN");
			
			resultMap.put("menuPstn", menuPstn);
			
			status.put("code", Constant.SUCCESS);
			
		} catch (Exception e) {
			
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			
		}
		
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
	/**
	 * 메뉴트리 조회
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return Map<String, Object>
	 */
	public Map<String, Object> getMenuTree(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try {
			
			// Each value is cast to String: a missing key passes null, and a non-String value
			// throws ClassCastException, which the catch below turns into a FAIL status.
			List<MenuVo> menuList = menuService
					.getMbrMenuPstnTreeList((String)param.get("siteCd"), (String)param.get("menuPstn"), 
											(String)param.get("memberLevel"), (String)param.get("loginId"));
			
			resultMap.put("menuList", menuList);
			status.put("code", Constant.SUCCESS);
			
		} catch (Exception e) {
			
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			
		}
		
		resultMap.put("status", status);
		
		return resultMap;
		
	}
	
}
