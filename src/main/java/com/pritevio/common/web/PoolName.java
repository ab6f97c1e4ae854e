/*
 * Code pool names for PoolData lookups. Changing a value also changes which code group and pool
 * every caller refers to.
 */
package com.pritevio.common.web;

/**
 * 코드 풀 이름. 값은 코드 구분(se)이며, 상수 이름과 같다.
 */
public class PoolName {

	public static final String DEPT_LEVEL = "DEPT_LEVEL";
	public static final String MEMBER_TYPE = "MEMBER_TYPE";
	public static final String MEMBER_LEVEL = "MEMBER_LEVEL";
	public static final String MEM_STATUS = "MEM_STATUS";
	public static final String PERSON_REG_TYPE = "PERSON_REG_TYPE";
	public static final String TR_ID = "TR_ID";
	public static final String FUNC_ID = "FUNC_ID";
	public static final String PERMIT_IP = "PERMIT_IP";
}
