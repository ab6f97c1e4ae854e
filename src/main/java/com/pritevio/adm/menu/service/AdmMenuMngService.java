/*
 * Handles the admin screens for managing menus. It shows the menu page and the add and edit
 * popups, and it creates, updates and deletes menus and their links to member levels. Each action
 * copies the request parameter map into a MenuVo and calls MenuService. View and popup actions
 * return a "jsp" view path, plus code lists and a MenuVo for the form. Write actions instead
 * return a "status" map: its "code" is Constant.SUCCESS or Constant.FAIL, and a "message" is added
 * on failure. Write actions catch every exception and report it as FAIL with the exception's
 * message.
 */
package com.pritevio.adm.menu.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.common.web.service.CodeService;
import com.pritevio.common.web.service.MenuService;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmMenuMngService {
	
	@Autowired
	MenuService menuService;
	
	@Autowired
	CodeService codeService;
	
	@ViewMethod("MENU_MNG")
	public Map<String,Object> index(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		// Only the view path is returned here, because the page loads no data on the server side.
		Map<String,Object> resultMap = new LinkedHashMap<>();
		resultMap.put("jsp", "menu/index");
		return resultMap;
	}
	
	/**
	 * 회원 레벨을 선택한 후 해당 회원레벨에 대해서 메뉴를 추가한다.
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@CreateMethod("MENU_MNG")
	public Map<String,Object> addMenuToLevel(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();		
		try {
			MenuVo menuVo = new MenuVo();
			menuVo.setMap(param);
			// The registrant index comes from the admin session, not from the request parameters.
			menuVo.setRgtrIdx(SessionUtil.getAdminIdx());
			menuService.addMemLevelMenu(menuVo);
			status.put("code", Constant.SUCCESS);
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 회원 레벨에서 메뉴를 제거한다.
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@DeleteMethod("MENU_MNG")
	public Map<String,Object> removeMenuFromLevel(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();	
		try {
			MenuVo menuVo = new MenuVo();
			menuVo.setMap(param);
			// Success here means only that no exception was thrown, because no row count is
			// checked. removeMenu does check its row count.
			menuVo = menuService.removeMemLevelMenu(menuVo);
			status.put("code", Constant.SUCCESS);
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 메뉴관리 등록팝업
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@CreateMethod("MENU_MNG")
	public Map<String,Object> addMenuPop(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		resultMap.put("jsp", "menu/addMenu.layer");
		MenuVo menu = new MenuVo();
		// The menuId the popup was opened with is set as the new menu's upper menu id, not as its
		// own id.
		menu.setUpMenuId((String)param.get("menuId"));
		// When no siteCd parameter is sent (null), the form starts on site code "ko".
		menu.setSiteCd(StringUtil.nvl((String)param.get("siteCd"),"ko"));
		// A new menu's form starts with the posting flag set to "Y".
		menu.setPstgYn("Y");
		// These four code lists fill the form's dropdowns. modMenuPop puts the same four keys, so
		// both popups receive the same list data.
		resultMap.put("siteCdList", codeService.getCodeList("SITE_CD"));
		resultMap.put("menuPstnList", codeService.getCodeList("MENU_PSTN"));
		resultMap.put("menuTypeList", codeService.getCodeList("MENU_TYPE"));
		resultMap.put("pstgYnList", codeService.getCodeList("PSTG_YN"));
		resultMap.put("menu", menu);
		return resultMap;
	}
	
	/**
	 * 메뉴관리 등록
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@CreateMethod("MENU_MNG")
	public Map<String,Object> addMenu(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		try {
			MenuVo menuVo = new MenuVo();
			menuVo.setMap(param);
			int rows = menuService.insertMenu(menuVo);
			// Any row count of one or more is success. A count of 0 gives FAIL with the count in
			// brackets, e.g. "[0]".
			if(rows >= 1) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "등록된 메뉴가 없습니다.["+rows+"]");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 메뉴관리 삭제
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@DeleteMethod("MENU_MNG")
	public Map<String,Object> removeMenu(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		try {
			MenuVo menuVo = new MenuVo();
			menuVo.setMap(param);
			int rows = menuService.deleteMenu(menuVo);
			// For an int, rows > 0 is the same test as the rows >= 1 in addMenu, so the two report
			// success on the same counts.
			if(rows > 0) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "삭제된 메뉴가 없습니다.["+rows+"]");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 메뉴관리 수정팝업
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@UpdateMethod("MENU_MNG")
	public Map<String,Object> modMenuPop(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		resultMap.put("jsp", "menu/modMenu.layer");
		String menuId = (String)param.get("menuId");
		// The popups have no try/catch, so an exception from getMenu or getCodeList goes to the
		// caller and no status map is built. The fetched MenuVo is put into the result as it is
		// returned.
		MenuVo menu = menuService.getMenu(menuId);
		resultMap.put("siteCdList", codeService.getCodeList("SITE_CD"));
		resultMap.put("menuPstnList", codeService.getCodeList("MENU_PSTN"));
		resultMap.put("menuTypeList", codeService.getCodeList("MENU_TYPE"));
		resultMap.put("pstgYnList", codeService.getCodeList("PSTG_YN"));
		resultMap.put("menu", menu);
		return resultMap;
	}
	
	/**
	 * 메뉴관리 수정
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@UpdateMethod("MENU_MNG")
	public Map<String,Object> updateMenu(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		try {
			MenuVo menuVo = new MenuVo();
			menuVo.setMap(param);
			int rows = menuService.updateMenu(menuVo);
			// A count of 0 means no menu matched the parameters, and that gives FAIL with "[0]" in
			// the message, not an exception.
			if(rows > 0) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "수정된 메뉴가 없습니다.["+rows+"]");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
}
