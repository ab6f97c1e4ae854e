package com.pritevio.adm.program.service;

import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.PoolName;
import com.pritevio.common.web.service.CodeService;
import com.pritevio.common.web.service.MenuService;
import com.pritevio.common.web.service.PgmService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * SUCCESS and FAIL here come from com.pritevio.common.web.Constant, not from
 * com.pritevio.cmmn.Constant.
 */
@Service
public class AdmPgmMngService {
	
	@Autowired
	CodeService codeService;
	
	@Autowired
	MenuService menuService;
	
	@Autowired
	PgmService pgmService;
	
	
	public Map<String,Object> index(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		resultMap.put("jsp", "program/index");
		return resultMap;
	}
	
	/**
	 * 프로그램목록 조회
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> getPgmList(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		try {
			List<Map<String,Object>> pgmList = pgmService.list(param);
			resultMap.put("pgmList", pgmList);
			status.put("code", Constant.SUCCESS);
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			// Besides returning the message, the stack trace is printed.
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 프로그램정보 수정팝업
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> modPgmPop(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		// The transaction and function id lists come from in-memory PoolData pools, not from
		// codeService.
		resultMap.put("trIdList", PoolData.get(PoolName.TR_ID));
		resultMap.put("funcIdList", PoolData.get(PoolName.FUNC_ID));
		resultMap.put("pgm", pgmService.select(param));
		resultMap.put("allMenuList", menuService.getAllMenuList());
		resultMap.put("jsp", "program/modPgmPop.layer");
		return resultMap;
	}
	
	/**
	 * 프로그램정보 등록팝업
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> addPgmPop(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		resultMap.put("trIdList", PoolData.get(PoolName.TR_ID));
		resultMap.put("funcIdList", PoolData.get(PoolName.FUNC_ID));
		resultMap.put("allMenuList", menuService.getAllMenuList());
		resultMap.put("jsp", "program/addPgmPop.layer");
		return resultMap;
	}
	
	/**
	 * 프로그램정보 수정 후 프로그램 권한정보 갱신
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> updatePgm(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		int row = 0;
		try {
			row = pgmService.update(param);
			// The update must match one row and both ids must be non-empty, or the PROGRAM_LIST
			// pool is left untouched.
			if(row == 1 && StringUtil.isNotEmpty(param.get("funcId")) && StringUtil.isNotEmpty(param.get("trId"))) {
				String service = (String)param.get("service");
				String boardId = (String)param.get("boardId");
				String method = (String)param.get("method");
				// For example, service "board", boardId "notice", method "list" gives
				// "board.notice.list". A boardId of "*" or empty gives "board.list". A null
				// service or method becomes the text "null".
				String programId = service + (("*".equals(boardId) || StringUtil.isEmpty(boardId))?"":("."+boardId)) + "." + method;
				// The pool value has the form "funcId/trId".
				PoolData.set(Constant.PROGRAM_LIST, programId, StringUtil.nvl((String)param.get("funcId"),"")+"/"+StringUtil.nvl((String)param.get("trId"),""));
			}
			// Only exactly one affected row is success. Zero or several rows give FAIL.
			if(row == 1) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "조건에 맞는 수정된 프로그램정보가 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 프로그램정보 등록 후 프로그램 권한정보 갱신
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> addPgm(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		int row = 0;
		try {
			row = pgmService.insert(param);
			if(StringUtil.isNotEmpty(param.get("funcId")) && StringUtil.isNotEmpty(param.get("trId"))) {
				String service = (String)param.get("service");
				String boardId = (String)param.get("boardId");
				String method = (String)param.get("method");
				// This uses the same program id rule as updatePgm, so both write the same pool
				// key.
				String programId = service + (("*".equals(boardId) || StringUtil.isEmpty(boardId))?"":("."+boardId)) + "." + method;
				PoolData.set(Constant.PROGRAM_LIST, programId, StringUtil.nvl((String)param.get("funcId"),"")+"/"+StringUtil.nvl((String)param.get("trId"),""));
			}
			if(row == 1) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "등록된 프로그램정보가 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	/**
	 * 선택한 프로그램정보(서비스.게시판ID.메소드) 만료 처리
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	public Map<String,Object> removePgm(Map<String,Object> param,ModelMap model,HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> resultMap = new LinkedHashMap<>();
		Map<String,Object> status = new LinkedHashMap<>();
		int row = 0;
		try {
			// The ids are read from the raw request and may repeat. If there are none, the loop is
			// skipped and the result is FAIL.
			String[] pgmIds = request.getParameterValues("pgmId");
			for(int i = 0; (pgmIds != null && i < pgmIds.length) ; i++) {
				if(pgmIds[i] != null) {
					// The split is on a literal dot. "board.notice.list" gives three parts,
					// "board.list" two (board "*"), "board" one, and trailing empty parts are dropped.
					String pgm[] = pgmIds[i].split("\\.");
					// The shared param map is overwritten on each pass, and the last id's values
					// stay in it after the loop.
					param.put("service", pgm[0]);
					param.put("boardId", pgm.length>=3?pgm[1]:"*");
					param.put("method", pgm.length>=2?pgm[pgm.length>=3?2:1]:"");
					// Counts add up over all ids, so expiring any one program reports success.
					row += pgmService.expire(param);
				}
			}
			if(row >= 1) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "삭제된 프로그램정보가 없습니다.");
			}
		} catch(Exception e) {
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
}
