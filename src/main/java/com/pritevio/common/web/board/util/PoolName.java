/*
 * Names of the board setting code pools. Each constant's value is the same as its own name, and
 * the shared pool names are inherited from the common web PoolName.
 */
package com.pritevio.common.web.board.util;

public class PoolName extends com.pritevio.common.web.PoolName {

	public static final String BOARD_TYPE = "BOARD_TYPE";
	public static final String BOARD_PREV_AFT_FLAG = "BOARD_PREV_AFT_FLAG";
	public static final String BOARD_OPEN_FLAG = "BOARD_OPEN_FLAG";
	public static final String BOARD_CMNT_FLAG = "BOARD_CMNT_FLAG";
	public static final String BOARD_RPLY_FLAG = "BOARD_RPLY_FLAG";
	public static final String BOARD_OPEN_YN = "BOARD_OPEN_YN";
	public static final String BOARD_NTC_FLAG = "BOARD_NTC_FLAG";
}
