/*
 * Serves the administrator's role-authority screen. index only names the view to render,
 * getAuthList reads one role's authority list through the shared SecurityBean, and
 * setRoleAuthority writes one authority record per submitted function. Both data methods return a
 * map whose "status" entry holds a Constant code, plus the exception message on failure, so
 * callers read the status instead of catching exceptions. The role comes from param, while
 * function IDs come from the request's repeated "funcId" parameter.
 */
package com.pritevio.adm.auth.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.tools.SecurityBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmAuthMngService{
	
	@Autowired
	SecurityBean securityBean;
	
	@ViewMethod(value="AUTH_MNG")
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		resultMap.put("jsp", "auth/index");
		
		return resultMap;
	}
	
	@ViewMethod(value="AUTH_MNG")
	public Map<String, Object> getAuthList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try{
			// A missing or unparseable roleId becomes -1, which is passed to the lookup and echoed
			// back under "roleId".
			int roleId = NumUtil.toInt(param.get("roleId"), -1);
			List<AuthorityVo> authList = securityBean.getRoleAuthorityList(roleId);
			
			result.put("authList", authList);
			result.put("roleId", roleId);
			status.put("code", Constant.SUCCESS);
		}catch(Exception e){
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			// After the FAIL status is recorded, the exception goes to the shared handler and the
			// method still returns its map normally.
			ExceptionUtil.exceptionHandler(e);
		}
		
		result.put("status", status);
		return result;
	}
	
	@CreateMethod(value="AUTH_MNG")
	public Map<String, Object> setRoleAuthority(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try{
			// Read from the raw request because funcId can repeat. If it is absent, the loop never
			// runs and SUCCESS is reported with nothing saved.
			String[] funcIds = request.getParameterValues("funcId");
			// One AuthorityVo is reused for every function. Each field, including trId cleared to
			// null, is reset on each pass, so no value carries over from the previous function.
			AuthorityVo authVo = new AuthorityVo();
			
			authVo.setRoleId(NumUtil.toInt(param.get("roleId"), -1));
			for(int i = 0; funcIds != null && i < funcIds.length; i++){
				authVo.setFuncId(funcIds[i]);
				authVo.setTrId(null);
				// Each permission has three states. If "<funcId>_listValid" is not "Y", the value
				// is null. Otherwise it is "Y" only when "<funcId>_listAuth" is "Y", else "N". For
				// example, F1_listValid=Y with F1_listAuth absent gives "N". The six lines below
				// follow the same rule.
				authVo.setListAuth("Y".equals(param.get(funcIds[i]+"_listValid")) ? "Y".equals(param.get(funcIds[i]+"_listAuth")) ? "Y" : "N" : null);
				authVo.setViewAuth("Y".equals(param.get(funcIds[i]+"_viewValid")) ? "Y".equals(param.get(funcIds[i]+"_viewAuth")) ? "Y" : "N" : null);
				authVo.setCreateAuth("Y".equals(param.get(funcIds[i]+"_createValid")) ? "Y".equals(param.get(funcIds[i]+"_createAuth")) ? "Y" : "N" : null);
				authVo.setUpdateAuth("Y".equals(param.get(funcIds[i]+"_updateValid")) ? "Y".equals(param.get(funcIds[i]+"_updateAuth")) ? "Y" : "N" : null);
				authVo.setDeleteAuth("Y".equals(param.get(funcIds[i]+"_deleteValid")) ? "Y".equals(param.get(funcIds[i]+"_deleteAuth")) ? "Y" : "N" : null);
				authVo.setUploadAuth("Y".equals(param.get(funcIds[i]+"_uploadValid")) ? "Y".equals(param.get(funcIds[i]+"_uploadAuth")) ? "Y" : "N" : null);
				authVo.setDownloadAuth("Y".equals(param.get(funcIds[i]+"_downloadValid")) ? "Y".equals(param.get(funcIds[i]+"_downloadAuth")) ? "Y" : "N" : null);
				// Each function is saved inside the loop. If one fails, the functions before it
				// have already been sent to setRoleAuthority.
				securityBean.setRoleAuthority(authVo);
			}
			
			status.put("code", Constant.SUCCESS);
		}catch(Exception e){
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			ExceptionUtil.exceptionHandler(e);
		}
		
		result.put("status", status);
		return result;
	}
	
}
