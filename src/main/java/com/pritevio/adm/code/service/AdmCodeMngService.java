/*
 * Admin handlers for maintaining code rows, keyed by section se plus cd1–cd3, with values vl1–vl3
 * and a sort number. Also here are routines that rebuild the in-memory PoolData caches derived
 * from those rows. Create, update and delete go through CodeService and report a status map with a
 * code and an optional message; many failure paths also mark the current Spring transaction
 * rollback-only. Writes call resetCodePool, which reloads that section's forward (key to value)
 * and reverse (value to key) maps. initCodePool reloads every section named by a configured class,
 * and resetProgramList rebuilds the program-ID lookup.
 */
package com.pritevio.adm.code.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.cmmn.PoolName;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.service.CodeService;
import com.pritevio.common.web.service.PgmService;
import com.pritevio.common.web.tools.SessionUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.ui.ModelMap;

@Service
public class AdmCodeMngService {

	Logger log = Logger.getLogger(this.getClass());

	@Autowired
    CodeService codeService;
	@Autowired
	PgmService pgmService;

	@ListMethod("CODE_MNG")
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, 
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		
		resultMap.put("jsp", "code/index"); //jsp 지정
		return resultMap;
	}

	@ListMethod("CODE_MNG")
	public Map<String, Object> getCodeList(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String,Object>  status = new LinkedHashMap<String,Object>();
		try {
			List<Map<String,Object>> codeList = codeService.getCodeList((String)param.get("se"));
			resultMap.put("codeList", codeList);
			status.put("code", Constant.SUCCESS);
		} catch(Exception e) {
			// setRollbackOnly needs an active Spring transaction around this call; otherwise
			// currentTransactionStatus itself throws, and that exception escapes this catch.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}

	/* 코드 추가 팝업 */
    @CreateMethod("CODE_MNG")
	public Map<String, Object> addCodePop(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String, Object> code = new LinkedHashMap<String, Object>();
		code.put("se", param.get("se"));
		
		resultMap.put("code", code);
		resultMap.put("jsp", "code/addCode.layer");
		return resultMap;
	}

    @CreateMethod("CODE_MNG")
	public Map<String, Object> addCode(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String,Object>  status = new LinkedHashMap<String,Object>();
		try {
			int rows = codeService.insertCode(
					   (String)param.get("se")
					, (String)param.get("cd1")
					, (String)param.get("cd2")
					, (String)param.get("cd3")
					, (String)param.get("vl1")
					, (String)param.get("vl2")
					, (String)param.get("vl3")
					, NumUtil.toInt(param.get("sortNo"), 0), SessionUtil.getMemberIdx());
			// Any row count of at least one counts as success; zero rows also marks the
			// transaction for rollback.
			if(rows >= 1) {
				status.put("code", Constant.SUCCESS);
				// The cache is refreshed only after a successful insert. se is looked up as a
				// PoolName field name, so an se with no matching constant is only logged and
				// leaves the cache as it was.
				resetCodePool((String)param.get("se"));
			} else {
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				status.put("code", Constant.FAIL);
				status.put("message", "등록된 코드가 없습니다.["+rows+"]");
			}
		} catch(Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}

    /* 코드 수정 팝업 */
    @UpdateMethod("CODE_MNG")
	public Map<String, Object> modCodePop(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String,Object> code = null;
		Map<String,Object> status = new LinkedHashMap<String,Object>();
		// {se}/{cd1}/{cd2}/{cd3}
		String codeInfo = (String)param.get("cbCodeCheck");
		// The -1 limit keeps trailing empty parts, so "G/A//" splits into four parts
		// ["G","A","",""] rather than two.
		String[] codeInfoArr = codeInfo.split("/", -1);
		if(codeInfoArr.length != 4) {
			status.put("code", Constant.FAIL);
			status.put("message", "코드 Key정보가 4개이어야 합니다.");
			resultMap.put("status", status);
		} else {
			Map<String,Object> p = new LinkedHashMap<String,Object>();
			p.put("se", codeInfoArr[0]);
			p.put("cd1", codeInfoArr[1]);
			p.put("cd2", codeInfoArr[2]);
			p.put("cd3", codeInfoArr[3]);
			
			List<Map<String,Object>> codeList = codeService.getCodeList(p);
			// Exactly one matching row is required; zero or several matches fall to the failure
			// branch, which reports the size.
			code = codeList != null && codeList.size() == 1 ? codeList.get(0) : null;
			if(code != null) {
				resultMap.put("code", code);
				status.put("code", Constant.SUCCESS);
			} else {
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				status.put("code", Constant.FAIL);
				status.put("message", "code list size is " + (codeList != null ? codeList.size() : null));
			}
		}
		resultMap.put("status", status);
		resultMap.put("jsp", "code/modCode.layer");
		return resultMap;
	}

	@UpdateMethod("CODE_MNG")
	public Map<String, Object> updateCode(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String,Object>  status = new LinkedHashMap<String,Object>();
		try {
			int rows = codeService.updateCode(
					   (String)param.get("se")
					, (String)param.get("cd1")
					, (String)param.get("cd2")
					, (String)param.get("cd3")
					, (String)param.get("vl1")
					, (String)param.get("vl2")
					, (String)param.get("vl3")
					, NumUtil.toInt(param.get("sortNo"), 0)
					, SessionUtil.getMemberIdx());
			if(rows >= 1) {
				status.put("code", Constant.SUCCESS);
				resetCodePool((String)param.get("se"));
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "저장된 코드가 없습니다.["+rows+"]");
			}
		} catch(Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}

    @DeleteMethod("CODE_MNG")
	public Map<String, Object> removeCode(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<String,Object>();
		Map<String,Object>  status = new LinkedHashMap<String,Object>();
		try {
			// Each checked value is one "se/cd1/cd2/cd3" key; a value with fewer than four parts
			// throws inside the loop and is reported through the catch.
			String[] codeArr = request.getParameterValues("cbCodeCheck");
			int rows = 0;
			for(int i=0; codeArr != null && i<codeArr.length; i++) {
				String codeInfo = codeArr[i];
				String[] codeInfos = codeInfo.split("/", -1);
				rows += codeService.removeCode(codeInfos[0], codeInfos[1], codeInfos[2], codeInfos[3], SessionUtil.getMemberIdx());
				// The cache for each key's section is reset right after its delete, before the
				// overall outcome is known.
				resetCodePool(codeInfos[0]);
			}
			// Success requires the summed row count to equal the number of keys. For example,
			// three keys removing 1, 1 and 0 rows give 2, which is not 3, so the whole batch is
			// rolled back. No keys at all also fails.
			if(codeArr != null && rows == codeArr.length) {
				status.put("code", Constant.SUCCESS);
			} else {
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				status.put("code", Constant.FAIL);
				status.put("message", "코드삭제중 오류가 발생하였습니다.."+"["+rows+"]");
			}
		} catch(Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}
		resultMap.put("status", status);
		return resultMap;
	}

	/** 코드 Reload 호출 **/
	public void initCodePool() {
    	// The property names a class whose public fields list the pools to reload; an unset or
    	// empty property, or an unknown class, leaves fields null so nothing is reloaded.
    	String poolNameClass = Config.getProperty("Globals.pool.codeName.class");
    	
    	Field[] fields = null;
    	try {
    		if(poolNameClass != null && !"".equals(poolNameClass)) {
    			fields = Class.forName(poolNameClass).getFields();
    		}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	for(int i=0; fields != null && i<fields.length; i++){
    		String fieldName = fields[i].getName();
    		try {
    			Object v = fields[i].get(null);
    			if(v instanceof String && v != null) {
    				// The field name, not its value, is passed on, and resetCodePool resolves it
    				// against PoolName, so the configured class's field names must also exist
    				// there.
    				resetCodePool(fieldName);
    			}
				
			} catch (IllegalAccessException e) {
			}
    	}
	}

    /* 코드풀 데이터 Reset */
    protected void resetCodePool(String poolName) {

    	Field field = null;
    	String section = null;
    	try {
			// poolName must be the name of a public static field of PoolName, whose String value
			// is the code section to query.
			field = PoolName.class.getField(poolName);
			section = (String)field.get(null);
    	} catch(NoSuchFieldException e) {
    		log.error(e.getMessage()+" ["+poolName+"]");
    	} catch (IllegalAccessException e) {
			log.error(e.getMessage()+" ["+poolName+"]");
		}
    	// A failed field lookup leaves section null, so the method returns without touching either
    	// cached map.
    	if (poolName == null || section == null) return;
		List<Map<String,Object>> codeList = codeService.getCodeList(section);
		Map<String,Object> code = null;
		if(codeList != null && codeList.size() > 0) {
			
			// Both maps are removed before being rebuilt; an empty or null result leaves both
			// entries absent instead of empty.
			PoolData.remove(section);
			PoolData.remove(section+"_NAME");
			
			Map<String, Object> codeMap = new LinkedHashMap<String,Object>();
			Map<String, Object> codeNameMap = new LinkedHashMap<String,Object>();
			for(int x=0; codeList != null && x<codeList.size() ;x++) {
				code = codeList.get(x);
				// The key joins cd1 with any non-blank cd2 and cd3 using "/", and the value is the
				// last non-empty of vl1, vl2 and vl3. For example, cd1 "A", cd2 "B", cd3 " " with
				// vl1 "x", vl2 "", vl3 "z" stores "A/B" to "z".
				String key = "";
				String value = "";
				key += code.get("cd1");
				if(code.get("cd2") != null && !"".equals(((String)code.get("cd2")).trim())) key += "/"+code.get("cd2");
				if(code.get("cd3") != null && !"".equals(((String)code.get("cd3")).trim())) key += "/"+code.get("cd3");
				if(code.get("vl1") != null && !"".equals(code.get("vl1"))) value = (String)code.get("vl1");
				if(code.get("vl2") != null && !"".equals(code.get("vl2"))) value = (String)code.get("vl2");
				if(code.get("vl3") != null && !"".equals(code.get("vl3"))) value = (String)code.get("vl3");
				codeMap.put(key, value);
				// In the reverse map a value shared by several rows keeps only the key of the last
				// such row.
				codeNameMap.put(value, key);
			}
			PoolData.set(section, codeMap);
			PoolData.set(section+"_NAME", codeNameMap);
		} else {
			PoolData.remove(section);
			PoolData.remove(section+"_NAME");
		}
	}
    
    /* Program.ID = func_id / tr_id Reset */
    public void resetProgramList() {
    	
    	// An empty filter map is passed, and all rows returned are used to rebuild the lookup.
    	List<Map<String,Object>> pgmAuthList = pgmService.list(new LinkedHashMap<String,Object>());
    	PoolData.remove(Constant.PROGRAM_LIST);
    	
    	for(int i=0;pgmAuthList != null && i<pgmAuthList.size();i++) {
    		// Each programId maps to "funcId/trId", with StringUtil.nvl substituting "" for a null
    		// part; for example funcId "F1" with no trId is stored as "F1/".
    		PoolData.set(Constant.PROGRAM_LIST, (String)pgmAuthList.get(i).get("programId"), StringUtil.nvl((String)pgmAuthList.get(i).get("funcId"), "")+"/"+StringUtil.nvl((String)pgmAuthList.get(i).get("trId"),""));
    	}
    }
    
}
