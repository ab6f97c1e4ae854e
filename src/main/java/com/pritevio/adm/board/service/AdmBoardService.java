package com.pritevio.adm.board.service;

import com.pritevio.cmmn.exception.FileExtException;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.board.service.BaseBoardService;
import com.pritevio.common.web.board.service.CoBoardService;
import com.pritevio.common.web.board.util.PoolName;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.WebApplicationContext;

@Service
@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS) // 게시판 정보는 요청마다 따로 둔다
public class AdmBoardService {
	
	protected String boardId = null;
	protected BoardVo boardVo = null;

	@Autowired
	CoBoardService coBoardService;
	
	BaseBoardService boardService = null;
	
	/**
	 * BoardId 설정
	 * @param boardId
	 * @throws Exception 
	 */
	public void setBoardId(String boardId) throws Exception{
		this.boardId = boardId;
		boardVo = coBoardService.getBoardInfo(this.boardId);
		
		String beanName = StringUtil.snakeToCamelCase(boardVo.getBoardType(), false, '_') + "BoardService";
		
		this.boardService = (BaseBoardService)ServiceUtil.getServiceBean(beanName);
		this.boardService.setBoardId(this.boardId);
	}
	
	public String getBoardId(){
		return this.boardId;
	}
	
	public BoardVo getBoardVo(){
		return this.boardVo;
	}
	
	public BoardVo getBoardVo(String boardId) throws Exception{
		return coBoardService.getBoardInfo(boardId);
	}
	
	/**
	 * 게시물 목록
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		return boardService.list(param, model, request, response);
	}
	
	/**
	 * 게시물 상세보기.
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> view(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		return boardService.view(param, model, request, response);
	}
	
	/**
	 * 첨부파일 다운로드
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> fileDown(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		return boardService.fileDown(param, model, request, response);
	}
	
	public Map<String, Object> fileRemove(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		return boardService.fileRemove(param, model, request, response);
	}
	
	/**
	 * 게시물 수정폼
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> modForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		Map<String, Object> resultMap = boardService.modForm(param, model, request, response);
		resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
		resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
		
		return resultMap;
	}
	
	/**
	 * 게시물 등록폼
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception 
	 */
	public Map<String, Object> addForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		return boardService.addForm(param, model, request, response);
	}
	
	/**
	 * 게시물 등록
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws FileExtException
	 * @throws Exception
	 */
	public Map<String, Object> insert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws FileExtException, Exception{
		
		return boardService.insert(param, model, request, response);
	}
	
	/**
	 * 게시물 수정
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws FileExtException
	 * @throws Exception
	 */
	public Map<String, Object> update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, FileExtException, Exception{
		
		return boardService.update(param, model, request, response);
	}
	
	/**
	 * 게시물 삭제
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> delete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.delete(param, model, request, response);
	}
	
	/**
	 * 댓글 목록
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntList(param, model, request, response);
	}
	
	/**
	 * 댓글 보기
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntView(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntView(param, model, request, response);
	}
	
	/**
	 * 댓글 수정폼
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntModForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntModForm(param, model, request, response);
	}
	
	/**
	 * 댓글 답글폼
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntReplyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntReplyForm(param, model, request, response);
	}
	
	/**
	 * 댓글 등록
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntInsert(param, model, request, response);
	}
	
	/**
	 * 댓글 수정
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		return boardService.cmntUpdate(param, model, request, response);
	}
	
	/**
	 * 댓글 삭제
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> cmntDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		Map<String, Object> cmntView = boardService.cmntView(param, model, request, response);
        Map<String, Object> cmntInfo = (Map<String, Object>) (cmntView != null ? cmntView.get("cmntInfo") : null);
        MemberVo session = SessionUtil.getAdmin();
        if("A".equals(session.getMemberType()) || session.getMemberIdx() == NumUtil.toInt(cmntInfo.get("rgtrIdx"))){
            return boardService.cmntDelete(param, model, request, response);
        }
        throw new Exception("권한이 없는 사용자입니다.");
	}
	
	/**
	 * 게시판 서비스 실행
	 * @param param
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public Map<String, Object> invoke(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception{
		
		String method = (String)param.get("_method");
		if("cmntDelete".equals(method)){
			return cmntDelete(param, model, request, response);
		}
		return ServiceUtil.serviceMethodInvoke(boardService, method, param, model, request, response);
	}
}
