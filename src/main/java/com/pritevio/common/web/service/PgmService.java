/*
 * A thin layer over the pgm.* statements for program records, with plain maps as parameters and
 * results. select reuses the list statement and takes its first row, or null when nothing matches.
 * expire runs an update, not a delete.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 프로그램(service, boardId, method)의 기능(funcId)과 동작(trId). 프로그램 ID는 service[.boardId].method,
 * 게시판이 없으면 boardId는 "*"이다. 삭제는 만료(expr_dt)로 한다.
 */
@Service
public class PgmService extends MorenAbstractMapper {

	public List<Map<String, Object>> list(Map<String, Object> param) {
		return selectList("pgm.selectPgmList", param);
	}

	public Map<String, Object> select(Map<String, Object> param) {
		List<Map<String, Object>> pgmList = selectList("pgm.selectPgmList", param);
		return pgmList.isEmpty() ? null : pgmList.get(0);
	}

	/**
	 * These one-argument methods call the inherited two-argument insert and update with their own
	 * statement names.
	 */
	public int insert(Map<String, Object> param) {
		return insert("pgm.insertPgm", param);
	}

	public int update(Map<String, Object> param) {
		return update("pgm.updatePgm", param);
	}

	public int expire(Map<String, Object> param) {
		return update("pgm.expirePgm", param);
	}
}
