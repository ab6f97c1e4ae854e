/*
 * Gives subclasses short protected wrappers over an injected MyBatis SqlSessionTemplate. Each
 * passes one statement ID and one parameter object straight through.
 */
package com.pritevio.common.web;

import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * MyBatis 문장 실행 도우미. 문장 ID는 "매퍼 namespace.문장 id"이다.
 */
public abstract class MorenAbstractMapper {

	@Autowired
	protected SqlSessionTemplate sqlSession;

	protected <T> T selectOne(String statement, Object param) {
		// MyBatis returns null when no row comes back and throws TooManyResultsException when more
		// than one does.
		return sqlSession.selectOne(statement, param);
	}

	protected <E> List<E> selectList(String statement, Object param) {
		return sqlSession.selectList(statement, param);
	}

	protected int insert(String statement, Object param) {
		// Insert, update and delete return the affected row count that MyBatis reports.
		return sqlSession.insert(statement, param);
	}

	protected int update(String statement, Object param) {
		return sqlSession.update(statement, param);
	}

	protected int delete(String statement, Object param) {
		return sqlSession.delete(statement, param);
	}
}
