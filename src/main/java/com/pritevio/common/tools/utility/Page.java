/*
 * Holds paging state for list queries and works out the row offset and page count.
 */
package com.pritevio.common.tools.utility;

import lombok.Getter;
import lombok.Setter;

/**
 * 목록 페이징. 페이징 SQL은 startRow, rowsCountPerPage를 읽는다.
 */
@Getter
@Setter
public class Page {

	private int curPage = 1;
	private int rowsCountPerPage = 10;
	private int totRows;

	public int getStartRow() {
		// Page 3 at 10 rows gives offset 20. Pages below 1 count as page 1.
		return (Math.max(curPage, 1) - 1) * rowsCountPerPage;
	}

	public int getTotPages() {
		// Ceiling division: 25 rows at 10 per page gives 3 pages.
		return (totRows + rowsCountPerPage - 1) / rowsCountPerPage;
	}
}
