package com.pritevio.common.web.board.service;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.board.vo.BoardVo;

import java.util.List;

/** 게시판 설정 서비스의 기반 */
public abstract class AbsBoardService extends MorenAbstractMapper {

	/** 사용 중인 게시판 목록 */
	public abstract List<BoardVo> boardList();
}
