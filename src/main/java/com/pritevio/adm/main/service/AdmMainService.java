/*
 * Serves the admin entry points: the login page, the main page, credential checking, logout, and a
 * reset of cached security and code data. loginProc looks up a member by login id, hashed password
 * and member type. It then either stores the member in the session or clears any admin already
 * there, and both paths remove the session authority attribute. Results are maps carrying a view
 * name or a status code and message.
 */
package com.pritevio.adm.main.service;

import com.pritevio.adm.code.service.AdmCodeMngService;
import com.pritevio.cmmn.Constant;
import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.tools.utility.ShaEncryption;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.tools.SecurityBean;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmMainService {

	@Autowired
	MemberService memberService;

	@Autowired
	SecurityBean securityBean;

	@Autowired
	AdmCodeMngService admCodeMngService;

	public Map<String, Object> index(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		// The index entry shows the login page by delegating to login.
		return login(param, model, request, response);
	}

	public Map<String, Object> main(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		resultMap.put("jsp", "main/index");

		return resultMap;
	}

	public Map<String, Object> login(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		resultMap.put("jsp", "main/login.full");

		return resultMap;
	}

	public Map<String, Object> loginProc(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		MemberVo memberVo = new MemberVo();
		memberVo.setLoginId((String)param.get("loginId"));
		// The password is hashed together with the login id before the lookup, so the raw password
		// is never set on the vo.
		memberVo.setLoginPwd(ShaEncryption.encryption((String)param.get("password"), (String)param.get("loginId")));
		// Member type defaults to "A" only when the key is absent; a key that is present with a
		// null value passes null.
		memberVo.setMemberType(param.containsKey("memberType") ? (String)param.get("memberType") : "A");

		MemberVo loginMemberVo = memberService.getMemberLoginInfo(memberVo);

		if (loginMemberVo != null) {
			// The client address is recorded on the member before it is stored in the session.
			loginMemberVo.setIpAddr(request.getRemoteAddr());

			SessionUtil.setAdmin(loginMemberVo);
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);

			// The redirect parameter is echoed back as given, or null if it is absent.
			resultMap.put("redirect", param.get("redirect"));

			status.put("code", Constant.SUCCESS);
		} else {
			// A failed attempt also clears any admin already in the session.
			SessionUtil.removeAdmin();
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);

			status.put("code", Constant.FAIL);
			status.put("message", "아이디 또는 비밀번호가 일치하지 않습니다.");
		}

		resultMap.put("status", status);

		return resultMap;
	}

	public Map<String, Object> logout(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		try {
			SessionUtil.removeAdmin();
			SessionUtil.removeAttribute(SessionUtil.AUTHORITY);

			status.put("code", Constant.SUCCESS);
		} catch (Exception e) {
			ExceptionUtil.exceptionHandler(e);

			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		resultMap.put("status", status);

		return resultMap;
	}

	public Map<String, Object> resetMemoryPool(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		// The auth functions, the code pool and the program list are reloaded in this order. There
		// is no try block, so a failure in any call propagates and no status is returned.
		securityBean.initializeAuthFunc();
		admCodeMngService.initCodePool();
		admCodeMngService.resetProgramList();

		status.put("code", Constant.SUCCESS);

		resultMap.put("status", status);

		return resultMap;
	}

}
