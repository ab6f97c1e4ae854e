/*
 * Builds department trees in memory from one query for all departments, and also offers plain
 * single-row reads and writes. getSubDeptTreeList groups every row by upDeptIdx, then walks
 * depth-first from parent 0 with addSubDepts, which writes each department's ancestor chain into
 * deptIdx1..6. It then keeps only the rows whose chain contains the requested department.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.core.DeptVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 부서 트리. 최상위 부서(기관)의 상위부서 번호는 0이다.
 */
@Service
public class DeptService extends MorenAbstractMapper {

	/** 모든 부서를 트리 순서(상위부서 다음에 그 하위부서)로, 상위부서들(deptIdx1..6)을 채워서 */
	public List<DeptVo> getFullDeptTreeList() {
		return getSubDeptTreeList(0);
	}

	/** 부서의 모든 하위부서를 트리 순서로 (그 부서는 빼고), 상위부서들은 최상위부터 */
	public List<DeptVo> getSubDeptTreeList(int deptIdx) {
		Map<Integer, List<DeptVo>> children = new LinkedHashMap<>();
		for (DeptVo dept : this.<DeptVo>selectList("dept.selectDeptList", null)) {
			children.computeIfAbsent(dept.getUpDeptIdx(), k -> new ArrayList<>()).add(dept);
		}
		List<DeptVo> treeList = new ArrayList<>();
		addSubDepts(children, 0, new ArrayList<>(), treeList);
		// With deptIdx 0 every row is kept. For 5 in the tree 1 > 5 > 9, row 1 (chain empty) and
		// row 5 (chain [1]) are dropped, and row 9 (chain [1, 5]) stays.
		treeList.removeIf(dept -> deptIdx != 0 && !Arrays.asList(dept.deptIdx1, dept.deptIdx2, dept.deptIdx3,
				dept.deptIdx4, dept.deptIdx5, dept.deptIdx6).contains(deptIdx));
		return treeList;
	}

	private void addSubDepts(Map<Integer, List<DeptVo>> children, int upDeptIdx, List<Integer> ancestors, List<DeptVo> treeList) {
		for (DeptVo dept : children.getOrDefault(upDeptIdx, List.of())) {
			// toArray into a fresh six-slot array pads the missing levels with null, so ancestors
			// [1, 5] give 1, 5, null, null, null, null. A chain longer than six gets a larger
			// array, and the entries past the sixth are dropped.
			Integer[] path = ancestors.toArray(new Integer[6]);
			dept.deptIdx1 = path[0];
			dept.deptIdx2 = path[1];
			dept.deptIdx3 = path[2];
			dept.deptIdx4 = path[3];
			dept.deptIdx5 = path[4];
			dept.deptIdx6 = path[5];
			treeList.add(dept);
			// Each level copies the chain, so a department's siblings never see its index among
			// their own ancestors.
			List<Integer> subAncestors = new ArrayList<>(ancestors);
			subAncestors.add(dept.deptIdx);
			addSubDepts(children, dept.deptIdx, subAncestors, treeList);
		}
	}

	/** 바로 아래 부서들 */
	public List<DeptVo> getChildDeptList(int deptIdx) {
		// Uses the same statement as the full tree, passing deptIdx where the tree passes null.
		return selectList("dept.selectDeptList", deptIdx);
	}

	public DeptVo getDeptInfo(int deptIdx) {
		return selectOne("dept.selectDept", deptIdx);
	}

	public int insertDeptInfo(DeptVo deptVo) {
		return insert("dept.insertDept", deptVo);
	}

	public int updateDeptInfo(DeptVo deptVo) {
		return update("dept.updateDept", deptVo);
	}

	public int removeDeptInfo(int deptIdx) {
		return delete("dept.deleteDept", deptIdx);
	}
}
