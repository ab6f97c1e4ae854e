/*
 * A member record used for login lookup, member lists and the copy that SessionUtil keeps in the
 * session for an admin or a user.
 */
package com.pritevio.common.web.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberVo extends BaseVo {

	private int memberIdx;
	private String loginId;
	@JsonIgnore
	private String loginPwd;
	private String memberNm;
	/** A 관리자, U 사용자 */
	private String memberType;
	private String memberTypeName;
	private String memberLevel;
	private String memberLevelName;
	private String memStatus;
	private String memStatusName;
	private String personRegType;
	private String personRegTypeName;
	private int orgIdx;
	private int deptIdx;
	private String ipAddr;
	/** 목록 조회의 전체 건수 */
	private int memberCount;
	private int regMemIdx;
	private int modMemIdx;
	private String regDt;
}
