/*
 * Result codes shared by services, and the name of the pool that maps program IDs to required
 * function and action.
 */
package com.pritevio.common.web;

public class Constant {

	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";

	/** 프로그램 ID(service[.boardId].method) → "funcId/trId" 풀 */
	public static final String PROGRAM_LIST = "PROGRAM_LIST";
}
