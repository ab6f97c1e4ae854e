/*
 * Admin board-management actions built on CoBoardService. Each method calls an inherited helper
 * (boardList, boardInfo, boardUpdate, boardInsert or boardDelete) and adds view names, option
 * lists or a status entry to the map it returns. Data-changing methods first stamp the session
 * admin's index into param as "rgtrIdx". They then copy the helper's result and attach a "status"
 * map, so a failure comes back as a FAIL code rather than an exception.
 */
package com.pritevio.adm.board.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.board.service.CoBoardService;
import com.pritevio.common.web.board.util.PoolName;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmBoardMngService extends CoBoardService{
	
	@Autowired
	AdmBoardMngDao admBbsMngDao;
	
	@ListMethod(value="BOARD_MNG")
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// index and list return the same boardList data; index only adds the "jsp" view name, so a
		// change in boardList affects both.
		Map<String, Object> resultMap = boardList(param, model, request, response);
		resultMap.put("jsp", "board/index");
		
		return resultMap;
	}
	
	@ListMethod(value="BOARD_MNG")
	public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		return boardList(param, model, request, response);
	}
	
	@ViewMethod(value="BOARD_MNG")
	public Map<String, Object> viewBoard(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		Map<String, Object> resultMap = boardInfo(param, model, request, response);
		resultMap.put("jsp", "board/viewBoard.layer");
		
		return resultMap;
	}
	
	@UpdateMethod(value="BOARD_MNG")
	public Map<String, Object> modBoardForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		Map<String, Object> resultMap = boardInfo(param, model, request, response);
		// modBoardForm and addBoardForm put the same five PoolData lists under the same keys and
		// differ only in their jsp value, so a new option list must be added to both.
		resultMap.put("boardTyepList", PoolData.get(PoolName.BOARD_TYPE));
		resultMap.put("prevAftFlagList", PoolData.get(PoolName.BOARD_PREV_AFT_FLAG));
		resultMap.put("openFlagList", PoolData.get(PoolName.BOARD_OPEN_FLAG));
		resultMap.put("cmntFlagList", PoolData.get(PoolName.BOARD_CMNT_FLAG));
		resultMap.put("rplyFlagList", PoolData.get(PoolName.BOARD_RPLY_FLAG));
		resultMap.put("jsp", "board/modBoard.layer");
		return resultMap;
	}
	
	@UpdateMethod(value="BOARD_MNG")
	public Map<String, Object> modBoard(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try{
			// Any rgtrIdx sent by the client is overwritten with the session admin's index before
			// boardUpdate reads param.
			param.put("rgtrIdx", SessionUtil.getAdminIdx());
			// The helper's entries are copied first and "status" is added afterwards, so a
			// "status" key returned by the helper would be replaced.
			resultMap.putAll(boardUpdate(param, model, request, response));
			status.put("code", Constant.SUCCESS);
		}catch(Exception e){
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			// Errors are only printed here, not passed to ExceptionUtil as in the authority
			// service. Despite the throws clause, the method returns normally with FAIL.
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	@CreateMethod(value="BOARD_MNG")
	public Map<String, Object> addBoardForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		Map<String, Object> resultMap = boardInfo(param, model, request, response);
		resultMap.put("boardTyepList", PoolData.get(PoolName.BOARD_TYPE));
		resultMap.put("prevAftFlagList", PoolData.get(PoolName.BOARD_PREV_AFT_FLAG));
		resultMap.put("openFlagList", PoolData.get(PoolName.BOARD_OPEN_FLAG));
		resultMap.put("cmntFlagList", PoolData.get(PoolName.BOARD_CMNT_FLAG));
		resultMap.put("rplyFlagList", PoolData.get(PoolName.BOARD_RPLY_FLAG));
		resultMap.put("jsp", "board/addBoard.layer");
		return resultMap;
	}
	
	@CreateMethod(value="BOARD_MNG")
	public Map<String, Object> addBoard(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try{
			// As in modBoard, the registrant index comes from the session, not the request.
			param.put("rgtrIdx", SessionUtil.getAdminIdx());
			resultMap.putAll(boardInsert(param, model, request, response));
			status.put("code", Constant.SUCCESS);
		}catch(Exception e){
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
	
	@DeleteMethod(value="BOARD_MNG")
	public Map<String, Object> delBoard(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		
		try{
			// Deletion also stamps rgtrIdx from the session before boardDelete runs. A failure is
			// reported through the FAIL status, not thrown.
			param.put("rgtrIdx", SessionUtil.getAdminIdx());
			resultMap.putAll(boardDelete(param, model, request, response));
			status.put("code", Constant.SUCCESS);
		}catch(Exception e){
			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
			e.printStackTrace();
		}
		resultMap.put("status", status);
		return resultMap;
	}
}
