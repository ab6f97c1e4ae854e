/*
 * Makes the shared web constants available under this package, adding nothing of its own.
 */
package com.pritevio.cmmn;

public class Constant extends com.pritevio.common.web.Constant {
	
}
