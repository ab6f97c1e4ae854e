package com.pritevio.common.web.board.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * 게시판 설정. 각 플래그는 Y/N (BOARD_*_FLAG 코드).
 */
@Getter
@Setter
public class BoardVo {

	private String boardId;
	private String boardName;
	/** BOARD_TYPE 코드: 게시판 서비스 빈 이름이 된다 */
	private String boardType;
	/** 이전글/다음글 */
	private String prevAftFlag;
	/** 비밀글 허용 */
	private String openFlag;
	/** 댓글 */
	private String cmntFlag;
	/** 답글 */
	private String rplyFlag;
}
