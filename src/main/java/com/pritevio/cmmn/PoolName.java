/*
 * Makes the shared pool names available under this package, adding nothing of its own.
 */
package com.pritevio.cmmn;

public class PoolName extends com.pritevio.common.web.board.util.PoolName {

}
