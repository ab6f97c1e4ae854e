/*
 * Builds the responses for role management by delegating to RoleService. View-only methods return
 * just a "jsp" view name. Data methods always add a "status" map whose "code" is Constant.SUCCESS
 * or Constant.FAIL, with a "message" on failure. RoleService exceptions are caught and reported
 * through that status, so callers always get a map back. Every method takes the parameter map,
 * model, request and response that CoAdmController passes, and the bean's default name matches
 * what that controller composes for a "roleMng" service segment.
 */
package com.pritevio.adm.role.service;

import com.pritevio.common.web.Constant;
import com.pritevio.common.web.service.RoleService;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmRoleMngService {
	@Autowired
	RoleService		roleService;

	/**
	 * Returns only the page name; CoAdmController removes the "jsp" entry and prefixes the site,
	 * so the rendered view is "adm/role/index".
	 */
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		resultMap.put("jsp", "role/index");
		return resultMap;
	}

	/**
	 * No "jsp" entry is set, so the calling controller keeps its default "jsonView" and the whole
	 * map is rendered as JSON.
	 */
	public Map<String, Object> getRoleList(
			Map<String, Object> param
			, ModelMap model,HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		try {
			result.put("roleList", roleService.list(param));
			status.put("code", Constant.SUCCESS);
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		result.put("status", status);
		return result;
	}


	/**
	 * Same lookup as selectRole, but it always names the popup layer view, so the layer renders
	 * even when the role is missing or the lookup throws, with "role" null and a FAIL status.
	 */
	public Map<String, Object> modRolePop(
			Map<String, Object> param
			, ModelMap model,HttpServletRequest request,HttpServletResponse response) {

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();

		try {
			Map<String, Object> role = roleService.select(param);
			result.put("role", role);
			// A lookup that finds no row gives null rather than an exception, so it is turned into
			// a FAIL status with a fixed message here.
			if( role != null ) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "조회된 역할이 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		result.put("status", status);
		result.put("jsp", "role/modRolePop.layer");
		return result;
	}

	public Map<String, Object> addRolePop(
					Map<String, Object> param
					, ModelMap model,HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("jsp", "role/addRolePop.layer");
		return result;
	}

	/**
	 * JSON counterpart of modRolePop: the same "role" and "status" entries, with no view name.
	 */
	public Map<String, Object> selectRole(
			Map<String, Object> param
			, ModelMap model,HttpServletRequest request,HttpServletResponse response) {

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();

		try {
			Map<String, Object> role = roleService.select(param);
			result.put("role", role);
			if( role != null ) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "조회된 역할이 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		result.put("status", status);

		return result;
	}




	public Map<String, Object> insertRole(
					Map<String, Object> param
					, ModelMap model,HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		try {
			// The affected-row count is returned as "rows"; zero rows counts as a failure even
			// though nothing was thrown.
			int rc = roleService.insert(param);
			result.put("rows", rc);
			if( rc > 0 ) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "등록된 역할이 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		result.put("status", status);
		return result;
	}

	public Map<String, Object> updateRole(
					Map<String, Object> param
					, ModelMap model,HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		try {
			int rc =roleService.update(param, model, request, response);
			result.put("rows", rc);
			if( rc > 0 ) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "수정된 역할이 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		result.put("status", status);
		return result;
	}

	public Map<String, Object> removeRole(
					Map<String, Object> param
					, ModelMap model,HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		try {
			int rc = 0;
			// Ids are read straight from the request because a repeated parameter such as
			// roleId=a&roleId=b keeps only one value in the bound parameter map.
			String[] roleIds = request.getParameterValues("roleId");
			// With no roleId parameter the loop never runs, rc stays 0 and the result is FAIL.
			for(int i=0;roleIds != null && i< roleIds.length;i++) {
				// The shared param map is overwritten for each id, so after the loop it holds the
				// last one; two ids that each expire one row give rows = 2.
				param.put("roleId", roleIds[i]);
				rc += roleService.expire(param, model, request, response);
			}
			result.put("rows", rc);
			if( rc > 0 ) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "삭제된 역할이 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		result.put("status", status);
		return result;
	}
}
