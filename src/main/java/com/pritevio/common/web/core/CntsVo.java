/*
 * One stored version of a content item. BaseVo.setMap fills it from request parameters by field
 * name.
 */
package com.pritevio.common.web.core;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CntsVo extends BaseVo {

	private int cntsIdx;
	/** CNTS_ID 코드 */
	private String cntsId;
	private String cntsCn;
	private String activeYn;
	private int rgtrIdx;
	private String regDt;
	/** 목록 조회의 전체 건수 */
	private int totRows;
}
