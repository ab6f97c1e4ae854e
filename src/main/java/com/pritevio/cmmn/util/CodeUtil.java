/*
 * Passes a group and code straight to PoolData.getString and returns its text.
 */
package com.pritevio.cmmn.util;

import com.pritevio.common.tools.data.PoolData;

public class CodeUtil {

	public static String codeText(String se, String code) {
		return PoolData.getString(se, code);
	}

}
