package com.pritevio.common.web.core;

import lombok.Getter;
import lombok.Setter;

/**
 * 역할의 기능별 권한. 각 권한은 "Y", "N", 해당 없으면 null.
 */
@Getter
@Setter
public class AuthorityVo {

	private int roleId;
	private String funcId;
	private String funcNm;
	private String trId;
	private String listAuth;
	private String viewAuth;
	private String createAuth;
	private String updateAuth;
	private String deleteAuth;
	private String uploadAuth;
	private String downloadAuth;
}
