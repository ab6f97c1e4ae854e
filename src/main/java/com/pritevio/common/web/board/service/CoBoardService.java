/*
 * Reads and writes board settings through the board.* statements, and wraps each result in a map
 * for handlers with the (param, model, request, response) shape that ServiceUtil.getMethod looks
 * up by name. The list and info handlers each put one entry into a LinkedHashMap. Insert, update
 * and delete return a single "rows" count. Update and delete first pass the count through
 * checkRows, so a boardId that matches nothing raises an exception instead of returning 0. Delete
 * runs an update statement, not a delete.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.board.vo.BoardVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * 게시판 설정: 게시판 유형, 이전/다음글, 비밀글, 댓글, 답글. 삭제한 게시판은 del_yn = Y로 남는다.
 */
@Service
@Primary
public class CoBoardService extends AbsBoardService {

	public BoardVo getBoardInfo(String boardId) {
		return selectOne("board.selectBoard", boardId);
	}

	@Override
	public List<BoardVo> boardList() {
		return selectList("board.selectBoardList", null);
	}

	/**
	 * model, request and response go unused; they are here so the method matches the four fixed
	 * parameter types that ServiceUtil.getMethod requires.
	 */
	public Map<String, Object> boardList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		resultMap.put("boardList", boardList());
		return resultMap;
	}

	public Map<String, Object> boardInfo(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		// boardId is cast to String, so a non-String value throws ClassCastException, and a
		// missing key passes null to the query.
		resultMap.put("boardInfo", getBoardInfo((String) param.get("boardId")));
		return resultMap;
	}

	@CreateMethod("BOARD_MNG")
	public Map<String, Object> boardInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		// The insert count is returned as it is; unlike update and delete, zero is not checked.
		return rows(insert("board.insertBoard", param));
	}

	@UpdateMethod("BOARD_MNG")
	public Map<String, Object> boardUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return rows(checkRows(update("board.updateBoard", param), param));
	}

	@DeleteMethod("BOARD_MNG")
	public Map<String, Object> boardDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return rows(checkRows(update("board.deleteBoard", param), param));
	}

	/**
	 * Zero affected rows means no board has the boardId, and the message ends with the id, for
	 * example "[7]" for boardId 7. Any positive count passes through unchanged.
	 */
	private int checkRows(int rows, Map<String, Object> param) throws Exception {
		if (rows == 0) throw new Exception("게시판이 없습니다. [" + param.get("boardId") + "]");
		return rows;
	}

	private Map<String, Object> rows(int rows) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		resultMap.put("rows", rows);
		return resultMap;
	}
}
