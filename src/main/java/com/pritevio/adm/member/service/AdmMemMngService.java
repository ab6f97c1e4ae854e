/*
 * Admin member-management handlers that each take the request parameter map and return a result
 * map, either naming a view under the "jsp" key together with its data, or carrying a "status" map
 * whose "code" is Constant.SUCCESS or Constant.FAIL. Page handlers (index, manager, viewMemPop,
 * modMemPop, addMemPop) gather code lists, PoolData code pools, department and role lists for
 * their views. Data handlers (memList, updateMem, addMem, loginIdDupCheck, removeMem, getDeptList)
 * go through MemberService or DeptService. The write handlers catch every exception, mark the
 * current Spring transaction rollback-only and report the exception message as a FAIL status
 * instead of rethrowing.
 */
package com.pritevio.adm.member.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.tools.utility.ShaEncryption;
import com.pritevio.common.web.PoolName;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.core.DeptVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.CodeService;
import com.pritevio.common.web.service.DeptService;
import com.pritevio.common.web.service.MemberService;
import com.pritevio.common.web.service.RoleService;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.ui.ModelMap;

@Service
public class AdmMemMngService {
	
	/**
	 * Injected services shared by all handlers: codeService supplies code lists, memberService
	 * member and role data, deptService the department trees, roleService the full role list.
	 */
	@Autowired CodeService 		codeService;
	@Autowired MemberService	memberService;
	@Autowired DeptService		deptService;
	@Autowired RoleService		roleService;
	
	@ListMethod("MEM_MNGR")
	public Map<String, Object> index(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response) {
		// Supplies the MEMBER_TYPE and MEMBER_LEVEL code lists to the member list page; "jsp"
		// names the view to render.
		Map<String, Object> resultMap = new LinkedHashMap<>();
		
		List<Map<String,Object>> memberTypeList  = codeService.getCodeList("MEMBER_TYPE");
		List<Map<String,Object>> memberLevelList = codeService.getCodeList("MEMBER_LEVEL");
		
		resultMap.put("memberType", memberTypeList);
		resultMap.put("memberLevel", memberLevelList);
		
		resultMap.put("jsp", "memMng/index");
		return resultMap;
	}

	@ListMethod("MEM_ADM_MNGR")
	public Map<String, Object> manager(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response) {
		// Same code lists as index, but the result names the manager view instead.
		Map<String, Object> resultMap = new LinkedHashMap<>();
		
		List<Map<String,Object>> memberTypeList  = codeService.getCodeList("MEMBER_TYPE");
		List<Map<String,Object>> memberLevelList = codeService.getCodeList("MEMBER_LEVEL");
		
		resultMap.put("memberType", memberTypeList);
		resultMap.put("memberLevel", memberLevelList);
		
		resultMap.put("jsp", "memMng/manager");
		return resultMap;
	}

	@ListMethod("MEM_MNGR")
	public Map<String, Object> memList(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		
		// Works on a copy so the caller's map is untouched; pageNo is dropped from the query map
		// because the Page object below carries the paging instead.
		Map<String, Object> p = new LinkedHashMap<>();
		
		p.putAll(param);
		p.remove("pageNo");
		
		Page page = new Page();
		page.setRowsCountPerPage(5);
		// A missing or non-numeric pageNo falls back to page 1, e.g. "3" gives page 3 and no value
		// gives 1.
		page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
		
		p.put("page", page);
		p.put("srchAliveMember", "Y");
		
		List<MemberVo> memList = memberService.getMemberList(p);
		// The total row count is read from the first returned row's memberCount, so each row is
		// expected to carry the overall count; an empty or null list gives a total of 0.
		page.setTotRows(memList != null && memList.size() > 0 ? memList.get(0).getMemberCount() : 0);
		
		resultMap.put("page", page);
		resultMap.put("memList", memList);
		return resultMap;
	}
	
	@ViewMethod("MEM_MNGR")
	public Map<String, Object> viewMemPop(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		MemberVo memVo = new MemberVo();
		
		// memberIdx defaults to 0 when absent; the lookup then uses this index with the requested
		// memberType.
		memVo.setMemberIdx(NumUtil.toInt(param.get("memberIdx"), 0));
		memVo.setMemberType((String)param.get("memberType"));
		
		memVo = memberService.getMemberInfo(memVo);
		// Turns stored codes into display names by looking each code up in its PoolData pool,
		// giving a null name when a code is missing from the pool.
		memVo.setMemberTypeName((String)PoolData.get(PoolName.MEMBER_TYPE,memVo.getMemberType()));
		memVo.setMemberLevelName((String)PoolData.get(PoolName.MEMBER_LEVEL,memVo.getMemberLevel()));
		memVo.setMemStatusName((String)PoolData.get(PoolName.MEM_STATUS,memVo.getMemStatus()));
		memVo.setPersonRegTypeName((String)PoolData.get(PoolName.PERSON_REG_TYPE, memVo.getPersonRegType()));
		
		List<Map<String,Object>> roleList = memberService.getMemberRoleList(memVo.getMemberIdx());
		resultMap.put("memInfo", memVo);
		resultMap.put("roleList", roleList);
		resultMap.put("jsp", "memMng/viewMem.layer");
		return resultMap;
	}
	
	
	@UpdateMethod("MEM_MNGR")
	public Map<String, Object> modMemPop(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		MemberVo memVo = new MemberVo();
		
		memVo.setMemberIdx(NumUtil.toInt(param.get("memberIdx"), 0));
		memVo.setMemberType((String)param.get("memberType"));
		
		memVo = memberService.getMemberInfo(memVo);
		List<Map<String,Object>> roleList = memberService.getMemberRoleList(memVo.getMemberIdx());
		
		// Whole code pools are passed, not just names, so the edit form can offer every choice for
		// type, level, status and registration type.
		Map<String, Object> memberType = PoolData.get(PoolName.MEMBER_TYPE);
		Map<String, Object> memberLevel= PoolData.get(PoolName.MEMBER_LEVEL);
		
		Map<String, Object> personRegType = PoolData.get(PoolName.PERSON_REG_TYPE);
		Map<String, Object> memStatus = PoolData.get(PoolName.MEM_STATUS);
		
		// Parent 0 gives the top-level departments; their children are fetched later through
		// getDeptList.
		List<DeptVo> orgList = deptService.getChildDeptList(0);
		List<Map<String,Object>> allRoleList = roleService.list(new LinkedHashMap<String,Object>());
		
		resultMap.put("memInfo", memVo);
		resultMap.put("roleList", roleList);
		resultMap.put("memberType", memberType);
		resultMap.put("memberLevel", memberLevel);
		resultMap.put("memStatus", memStatus);
		resultMap.put("personRegType", personRegType);
		resultMap.put("orgList", orgList);
		resultMap.put("allRoleList",allRoleList);
		
		resultMap.put("jsp", "memMng/modMem.layer");
		return resultMap;
	}
	
	@UpdateMethod("MEM_MNGR")
	public Map<String, Object> updateMem(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try{
			MemberVo memberVo = new MemberVo();
			// The request map is first used only to identify the member to load.
			memberVo.setMap(param);
			
			String roleIds = (String)param.get("roleIds");
			MemberVo memVo = memberService.getMemberInfo(memberVo);
			// Overlays the submitted values on the stored record, so fields absent from the
			// request keep their stored values before the update.
			memVo.setMap(param);
			int row = memberService.updateMemberInfo(memVo);
			
			Map<String, Object> p= new LinkedHashMap<>();
			p.put("memIdx", memVo.getMemberIdx());
			// roleIds is passed through as received, in the same parameter map for both the role
			// insert and the role expiry.
			p.put("roleIds", roleIds);
			
			// 회원역할 등록
			row += memberService.insertMemberRoles(p);
			// 회원역할 만료
			row += memberService.expireMemberRoles(p);
			
			// row adds the updated member rows to the inserted and expired role counts, so any
			// change at all (e.g. 0 + 2 + 0 = 2) counts as success; only 0 in total gives FAIL.
			if(row > 0){
				status.put("code",Constant.SUCCESS);
			}else{
				status.put("code",Constant.FAIL);
				status.put("message","저장된 회원정보가 없습니다.");
			}
		}catch(Exception e){
			// Marking rollback-only undoes the member update and role changes made so far; this
			// call needs a Spring transaction to be active around the method.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}
		
		resultMap.put("status",status);
		return resultMap;
	}
	
	
	@CreateMethod("MEM_MNGR")
	public Map<String, Object> addMemPop(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		MemberVo memVo = new MemberVo();
		// Only memberType is preset on the empty member, so the add form opens on the requested
		// type.
		memVo.setMemberType((String)param.get("memberType"));
		
		Map<String, Object> memberType = PoolData.get(PoolName.MEMBER_TYPE);
		Map<String, Object> memberLevel= PoolData.get(PoolName.MEMBER_LEVEL);
		
		Map<String, Object> personRegType = PoolData.get(PoolName.PERSON_REG_TYPE);
		Map<String, Object> memStatus = PoolData.get(PoolName.MEM_STATUS);
		
		List<DeptVo> orgList = deptService.getChildDeptList(0);
		
		resultMap.put("memInfo", memVo);
		resultMap.put("memberType", memberType);
		resultMap.put("memberLevel", memberLevel);
		resultMap.put("memStatus", memStatus);
		resultMap.put("personRegType", personRegType);
		resultMap.put("orgList", orgList);
		
		resultMap.put("jsp", "memMng/addMem.layer");
		return resultMap;
	}
	
	@CreateMethod("MEM_MNGR")
	public Map<String, Object> addMem(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try{
			MemberVo memVo = new MemberVo();
			memVo.setMap(param);
			// The logged-in admin's index is recorded as the registering member.
			memVo.setRegMemIdx(SessionUtil.getAdminIdx());
			
			// The password is checked and hashed only when loginPwd is sent; a mismatch with
			// loginPwd_confirm throws, which the catch turns into a FAIL status carrying the
			// mismatch message.
			if(param.containsKey("loginPwd")){
				if(!((String)param.get("loginPwd")).equals(param.get("loginPwd_confirm"))){
					throw new Exception("비밀번호와 비밀번호 확인이 일치하지 않습니다.");
				}
				// The hash is computed by ShaEncryption from the password and the loginId, so the
				// same login id must be passed again when checking this password later.
				memVo.setLoginPwd(ShaEncryption.encryption((String)param.get("loginPwd"), (String)param.get("loginId")));
			}
			
			memVo = memberService.insertMemberInfo(memVo);
			
			// A null return from the insert is treated as nothing saved.
			if(memVo != null){
				status.put("code",Constant.SUCCESS);
			}else{
				status.put("code",Constant.FAIL);
				status.put("message","저장된 회원정보가 없습니다.");
			}
		}catch(Exception e){
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}
		
		resultMap.put("status",status);
		return resultMap;
	}
	
	@ViewMethod("MEM_MNGR")
	public Map<String, Object> loginIdDupCheck(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		// Any existing member with this loginId, i.e. a count above 0, reports FAIL; a count of 0
		// reports SUCCESS.
		int rows = memberService.getMemberIdCount((String)param.get("loginId"));
		if(rows > 0){
			status.put("code",Constant.FAIL);
			status.put("message","아이디가 중복입니다.");
		}else{
			status.put("code",Constant.SUCCESS);
		}
		resultMap.put("status",status);
		return resultMap;
	}
	
	@UpdateMethod("MEM_MNGR")
	public Map<String, Object> removeMem(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try{
			MemberVo memVo = new MemberVo();
			// memberIdx is taken from the request through setMap; FAIL is reported when the expiry
			// changes no row.
			memVo.setMap(param);
			
			int rows = memberService.expireMember(memVo.getMemberIdx());
			if(rows > 0){
				status.put("code",Constant.SUCCESS);
			}else{
				status.put("code",Constant.FAIL);
				status.put("message","삭제된 회원정보가 없습니다.");
			}
		}catch(Exception e){
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}
		
		resultMap.put("status",status);
		return resultMap;
	}
	
	@CreateMethod("MEM_MNGR")
	@UpdateMethod("MEM_MNGR")
	public Map<String, Object> getDeptList(Map<String, Object> param, ModelMap model , HttpServletRequest request, HttpServletResponse response){
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		
		try {
			// orgIdx defaults to 0 when absent or non-numeric; the department tree below that
			// index is returned under "deptList".
			List<DeptVo> deptList = deptService.getSubDeptTreeList(NumUtil.toInt(param.get("orgIdx"), 0));
			resultMap.put("deptList", deptList);
			status.put("code",Constant.SUCCESS);
		} catch (Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code",Constant.FAIL);
			status.put("message",e.getMessage());
		}

		resultMap.put("status",status);
		return resultMap;
	}
	
}
