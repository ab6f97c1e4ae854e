/*
 * Admin "my page" handlers that act on the admin held in the session instead of a member chosen by
 * request parameters. Page handlers only name a view, or add code pools and top-level departments
 * for the edit form. updateMyInfo saves profile changes and refreshes the session copy of the
 * admin; updatePwd checks the current password before storing a new one. Both write handlers
 * report a status map and, on any exception, mark the Spring transaction rollback-only and return
 * the exception message as a FAIL status.
 */
package com.pritevio.adm.member.service;

import com.pritevio.cmmn.PoolName;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.ShaEncryption;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.DeptService;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.ui.ModelMap;

@Service
public class AdmMyPageService{
	
	@Autowired MemberService	memberService;
	@Autowired
	DeptService deptService;
	
	public Map<String, Object> myInfo(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		resultMap.put("jsp", "myPage/myInfo.layer");
		return resultMap;
	}
	
	public Map<String, Object> modMyInfo(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		
		resultMap.put("memberType", PoolData.get(PoolName.MEMBER_TYPE));
		resultMap.put("memberLevel", PoolData.get(PoolName.MEMBER_LEVEL));
		resultMap.put("memStatus", PoolData.get(PoolName.MEM_STATUS));
		resultMap.put("personRegType", PoolData.get(PoolName.PERSON_REG_TYPE));
		resultMap.put("orgList", deptService.getChildDeptList(0));
		
		resultMap.put("jsp", "myPage/modMyInfo.layer");
		return resultMap;
	}
	
	public Map<String, Object> updateMyInfo(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try {
			MemberVo memVo = SessionUtil.getAdmin();
			// memberIdx is removed from the copied parameters so the update always targets the
			// session admin's own record and never an index sent in the request.
			Map<String, Object> p = new LinkedHashMap<>(param);
			p.remove("memberIdx");
			memVo.setMap(p);
			memVo.setModMemIdx(SessionUtil.getAdminIdx());
			
			// The modifier is the same admin being updated.
			int row = memberService.updateMemberInfo(memVo);
			
			if(row > 0){
				// The saved record is read back so the session holds the stored values; if that
				// read returns null, the in-memory values just written are stored in the session
				// instead.
				MemberVo memberVo = memberService.getMemberInfo(memVo);
				if(memberVo != null){
					SessionUtil.setAdmin(memberVo);
				}else{
					SessionUtil.setAdmin(memVo);
				}
				status.put("code",Constant.SUCCESS);
			}else{
				status.put("code",Constant.FAIL);
				status.put("message","저장된 회원정보가 없습니다.");
			}
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}
		 
		resultMap.put("status",status);
		return resultMap;
	}
	 
	 
	 public Map<String, Object> modPasswd(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		 Map<String, Object> resultMap = new LinkedHashMap<>();
		 resultMap.put("jsp", "myPage/modPwd.layer");
		 return resultMap;
	 }
	 
	 
	public Map<String, Object> updatePwd(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try {
			MemberVo memVo = SessionUtil.getAdmin();
			// The stored record is loaded so the current password is compared against the saved
			// hash and not against the session copy.
			MemberVo memberInfo = memberService.getMemberInfo(memVo); 
			
			// The submitted current password is hashed with the stored login id, the same way
			// addMem hashes it, so equal input yields the stored value.
			String passwd = ShaEncryption.encryption((String)param.get("password"), memberInfo.getLoginId());
			if(passwd.equals(memberInfo.getLoginPwd())) {
				// The new password is hashed the same way and saved; a wrong current password
				// leaves it unchanged and reports FAIL.
				String newPasswd = ShaEncryption.encryption((String)param.get("newPassword"), memberInfo.getLoginId());
				memberInfo.setLoginPwd(newPasswd);
				
				memberService.updateMemberPw(memberInfo);
				status.put("code",Constant.SUCCESS);
			}else {
				status.put("code",Constant.FAIL);
				status.put("message","비밀번호가 일치하지 않습니다.");
			}
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}
		
		resultMap.put("status",status);
		return resultMap;
	}
	
}
