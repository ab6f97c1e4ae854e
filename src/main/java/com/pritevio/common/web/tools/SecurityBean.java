/*
 * Caches each role's authority rows in a map keyed by roleId. A lookup loads a missing role the
 * first time it is asked for. setRoleAuthority writes to the database and drops that role's entry
 * so the next lookup reloads it. initializeAuthFunc rebuilds the whole map from one query and
 * swaps it in.
 */
package com.pritevio.common.web.tools;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.core.AuthorityVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 역할별 기능 권한. 메모리에 두고 initializeAuthFunc()로 다시 읽는다.
 */
@Component
public class SecurityBean extends MorenAbstractMapper {

	private Map<Integer, List<AuthorityVo>> roleAuthMap = new ConcurrentHashMap<>();

	/** 역할의 기능별 권한 (기능 코드마다 한 건) */
	public List<AuthorityVo> getRoleAuthorityList(int roleId) {
		// Passes the single roleId to the same statement that initializeAuthFunc runs with null.
		return roleAuthMap.computeIfAbsent(roleId, id -> selectList("security.selectRoleAuthorityList", id));
	}

	public void setRoleAuthority(AuthorityVo authorityVo) {
		insert("security.mergeRoleAuthority", authorityVo);
		// The entry is removed after the write, so the next getRoleAuthorityList reads the merged
		// row.
		roleAuthMap.remove(authorityVo.getRoleId());
	}

	public void initializeAuthFunc() {
		Map<Integer, List<AuthorityVo>> map = new ConcurrentHashMap<>();
		for (AuthorityVo authorityVo : this.<AuthorityVo>selectList("security.selectRoleAuthorityList", null)) {
			map.computeIfAbsent(authorityVo.getRoleId(), id -> new ArrayList<>()).add(authorityVo);
		}
		// The old map is replaced in one assignment rather than cleared and refilled.
		roleAuthMap = map;
	}
}
