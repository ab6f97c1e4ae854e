/*
 * Reads and writes roles through the role.* statements with map parameters. insert writes the
 * current admin's index into the caller's own map as rgtrIdx before inserting, so the caller sees
 * that key added. update and expire have the four-parameter shape that ServiceUtil.getMethod finds
 * by name, and carry ROLE_MNG annotations.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * 역할(roleId, roleNm, roleDc). 삭제는 만료(expr_dt)로 한다.
 */
@Service
public class RoleService extends MorenAbstractMapper {

	public List<Map<String, Object>> list(Map<String, Object> param) {
		return selectList("role.selectRoleList", param);
	}

	/** roleId의 유효한 역할, 없으면 null */
	public Map<String, Object> select(Map<String, Object> param) {
		return selectOne("role.selectRole", param);
	}

	public int insert(Map<String, Object> param) {
		// getAdminIdx returns 0 when no admin is logged in, so a role inserted outside an admin
		// session records rgtrIdx 0.
		param.put("rgtrIdx", SessionUtil.getAdminIdx());
		return insert("role.insertRole", param);
	}

	@UpdateMethod("ROLE_MNG")
	public int update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		return update("role.updateRole", param);
	}

	@DeleteMethod("ROLE_MNG")
	public int expire(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		return update("role.expireRole", param);
	}
}
