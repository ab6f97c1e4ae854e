/*
 * One department row, plus the chain of ancestor indexes that DeptService fills in while it builds
 * the tree.
 */
package com.pritevio.common.web.core;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeptVo extends BaseVo {

	public int deptIdx;
	public String deptName;
	/** DEPT_LEVEL 코드 */
	public String deptLevel;
	/** 상위부서들, 최상위부터 */
	public Integer deptIdx1, deptIdx2, deptIdx3, deptIdx4, deptIdx5, deptIdx6;
	private int deptDepth;
	private int upDeptIdx;
	private int rgtrIdx;

	/**
	 * Class.getField sees only public fields, so deptDepth, upDeptIdx and rgtrIdx throw
	 * NoSuchFieldException here.
	 */
	public Object getValue(String fieldName) throws NoSuchFieldException, IllegalAccessException {
		return DeptVo.class.getField(fieldName).get(this);
	}
}
