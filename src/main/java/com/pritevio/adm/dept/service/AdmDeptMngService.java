/*
 * Handles department administration requests: each handler takes the request parameter map and
 * returns a result map whose "jsp" key names the view, plus data or a "status" map holding a code
 * and an optional message. getDeptTree turns the flat department list from DeptService into nested
 * id/text/children nodes. It uses findDeptOnTreeList to look up the parent node at each ancestor
 * level. The form handlers load a department and lookup data, while the create, update and delete
 * handlers write through DeptService and report failures in the status map instead of throwing.
 */
package com.pritevio.adm.dept.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.PoolName;
import com.pritevio.common.web.annotation.CreateMethod;
import com.pritevio.common.web.annotation.DeleteMethod;
import com.pritevio.common.web.annotation.ListMethod;
import com.pritevio.common.web.annotation.UpdateMethod;
import com.pritevio.common.web.annotation.ViewMethod;
import com.pritevio.common.web.core.DeptVo;
import com.pritevio.common.web.service.DeptService;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class AdmDeptMngService {

	@Autowired
	DeptService deptService;

	@ListMethod("DEPT_MNG")
	public Map<String, Object> index(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		resultMap.put("jsp", "dept/index");

		return resultMap;
	}

	@ListMethod("DEPT_MNG")
	public Map<String, Object> getDeptTree(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException, NoSuchFieldException, IllegalAccessException {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		List<Map<String, Object>> deptTreeList = new ArrayList<>();

		List<DeptVo> deptList = deptService.getFullDeptTreeList();

		// Ancestor columns are read by name through getValue, from the top level down to the
		// sixth, and this order drives the descent in the inner loop.
		String[] keyArr = "deptIdx1,deptIdx2,deptIdx3,deptIdx4,deptIdx5,deptIdx6".split(",");

		// A null list yields an empty tree. A node can only be attached under a parent already
		// placed, so a parent must come earlier in this list than its children; otherwise the
		// child is attached at the root.
		for (int i = 0; deptList != null && i < deptList.size(); i++) {
			DeptVo item = deptList.get(i);

			// Departments whose level is "DNG" are left out, so they are never available as
			// parents for later items.
			if ("DNG".equals(item.deptLevel)) continue;

			Map<String, Object> dept = new LinkedHashMap<>();
			Map<String, Object> parentDept = null;
			// The id is stored as a string so findDeptOnTreeList can match it with String.equals
			// against ancestor values converted the same way.
			dept.put("id", StringUtil.obj2String(item.deptIdx));
			dept.put("text", item.deptName);

			// Walk the ancestor path level by level to locate the parent node in the tree
			for (int k = 0; keyArr != null && k < keyArr.length; k++) {
				// Null levels are skipped. Level 1 searches the root list. Each deeper level
				// searches the children of the node found so far, but only when that node has
				// children and the value is positive; otherwise the current parent is kept. A
				// missed lookup sets the parent to null, and later levels then do nothing.
				// Example: deptIdx1=1, deptIdx2=5, rest null: find "1" at the root, then "5" among
				// its children; if node 1 has no children yet, node 1 stays the parent.
				if (item.getValue(keyArr[k]) != null) {
					if (k == 0) {
						parentDept = findDeptOnTreeList(deptTreeList, StringUtil.obj2String(item.getValue(keyArr[k])));
					} else if (parentDept != null && parentDept.get("children") != null
							&& NumUtil.toInt(item.getValue(keyArr[k]), 0) > 0) {
						parentDept = findDeptOnTreeList((List<Map<String, Object>>) parentDept.get("children"), StringUtil.obj2String(item.getValue(keyArr[k])));
					}
				}
			}

			// The children list is created lazily, so leaf nodes carry no "children" key.
			if (parentDept != null && parentDept.get("children") == null) parentDept.put("children", new ArrayList<>());

			// With no parent found, the node becomes a root entry.
			List<Map<String, Object>> childList = parentDept == null ? deptTreeList : (List<Map<String, Object>>) parentDept.get("children");
			childList.add(dept);
		}

		resultMap.put("list", deptTreeList);
		resultMap.put("jsp", "listJsonView");

		return resultMap;
	}

	@ViewMethod("DEPT_MNG")
	public Map<String, Object> viewDept(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		// A deptIdx value that cannot be converted falls back to the 0 passed as the default.
		DeptVo deptVo = deptService.getDeptInfo(NumUtil.toInt(param.get("deptIdx"), 0));

		resultMap.put("deptInfo", deptVo);
		resultMap.put("jsp", "dept/viewDept.layer");

		return resultMap;
	}

	@UpdateMethod("DEPT_MNG")
	public Map<String, Object> modDeptForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		DeptVo deptVo = deptService.getDeptInfo(NumUtil.toInt(param.get("deptIdx"), 0));

		// The form gets the department level lookup from the memory pool and the full department
		// list alongside the department itself.
		resultMap.put("deptLevels", PoolData.get(PoolName.DEPT_LEVEL));
		resultMap.put("deptFullList", deptService.getFullDeptTreeList());
		resultMap.put("deptInfo", deptVo);
		resultMap.put("jsp", "dept/modDept.layer");

		return resultMap;
	}

	@UpdateMethod("DEPT_MNG")
	public Map<String, Object> modDept(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		// Any exception from building or saving the department is caught and reported as a FAIL
		// status with its message, so the caller always receives a status map.
		try {
			DeptVo deptVo = new DeptVo();
			deptVo.setMap(param);
			// The logged-in admin from the session is recorded as the registrant.
			deptVo.setRgtrIdx(SessionUtil.getAdminIdx());

			deptService.updateDeptInfo(deptVo);

			status.put("code", Constant.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();

			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		resultMap.put("status", status);

		return resultMap;
	}

	@CreateMethod("DEPT_MNG")
	public Map<String, Object> addDeptForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();

		DeptVo deptVo = new DeptVo();
		// The requested deptIdx becomes the upper department of a new, unsaved record handed to
		// the form.
		deptVo.setUpDeptIdx(NumUtil.toInt(param.get("deptIdx"), 0));

		resultMap.put("deptFullList", deptService.getFullDeptTreeList());
		resultMap.put("deptLevels", PoolData.get(PoolName.DEPT_LEVEL));
		resultMap.put("deptInfo", deptVo);
		resultMap.put("jsp", "dept/addDept.layer");

		return resultMap;
	}

	@CreateMethod("DEPT_MNG")
	public Map<String, Object> addDept(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		try {
			// The parent is loaded first because the new department's depth is derived from it.
			DeptVo upDeptVo = deptService.getDeptInfo(NumUtil.toInt(param.get("upDeptIdx")));

			DeptVo deptVo = new DeptVo();
			deptVo.setMap(param);

			// The depth is one below the parent: a parent at depth 2 gives 3.
			deptVo.setDeptDepth(upDeptVo.getDeptDepth() + 1);
			deptVo.setRgtrIdx(SessionUtil.getAdminIdx());

			deptService.insertDeptInfo(deptVo);

			status.put("code", Constant.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();

			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		resultMap.put("status", status);

		return resultMap;
	}

	@DeleteMethod("DEPT_MNG")
	public Map<String, Object> removeDept(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws JsonProcessingException {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();

		try {
			// Deletion is refused while the department has any sub-departments; the thrown
			// exception is caught below and returned as a FAIL status with its message.
			List<DeptVo> deptList = deptService.getSubDeptTreeList(NumUtil.toInt(param.get("deptIdx")));

			if (deptList != null && deptList.size() > 0) {
				throw new Exception("하위부서가 없어야 삭제가 가능합니다.");
			}

			int rows = deptService.removeDeptInfo(NumUtil.toInt(param.get("deptIdx")));

			// Zero affected rows means nothing matched deptIdx, and this is reported as FAIL with
			// its own message rather than as success.
			if (rows > 0) {
				status.put("code", Constant.SUCCESS);
			} else {
				status.put("code", Constant.FAIL);
				status.put("message", "삭제된 부서정보가 없습니다.");
			}
		} catch (Exception e) {
			e.printStackTrace();

			status.put("code", Constant.FAIL);
			status.put("message", e.getMessage());
		}

		resultMap.put("status", status);

		return resultMap;
	}

	/**
	 * Linear search of a single tree level, not recursive. It returns the first node whose "id"
	 * equals the given string, or null when id or the list is null or nothing matches.
	 */
	protected Map<String, Object> findDeptOnTreeList(List<Map<String, Object>> deptList, String id) {
		Map<String, Object> dept = null;

		for (int i = 0; id != null && deptList != null && i < deptList.size(); i++) {
			Map<String, Object> item = deptList.get(i);

			if (id.equals(item.get("id"))) {
				dept = item;
				break;
			}
		}

		return dept;
	}

}
