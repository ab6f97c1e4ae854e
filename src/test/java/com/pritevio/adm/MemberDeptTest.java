/*
 * Covers member, my-page and department management under /adm through MockMvc, using the admin
 * session opened before each test. call posts name/value pairs, page checks the view name and
 * returns its model, and ok and fail check the JSON status. addMember builds on these to create a
 * member and find its index. Some department results are read straight from DeptService instead of
 * through a page.
 */
package com.pritevio.adm;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.pritevio.WebTestBase;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.DeptService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.servlet.ModelAndView;

public class MemberDeptTest extends WebTestBase {

	@Autowired DeptService deptService;
	/**
	 * Set by signIn before each test and used by the two-argument call.
	 */
	MockHttpSession adm;

	@Before
	public void signIn() throws Exception {
		adm = admin();
	}

	ResultActions call(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = MockMvcRequestBuilders.post(url).session(session);
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for (int i = 0; i < params.length; i += 2) req.param(params[i], params[i + 1]);
		return mvc.perform(req);
	}

	ResultActions call(String url, String... params) throws Exception {
		return call(adm, url, params);
	}

	/** 화면 이름을 보고 모델을 준다 */
	Map<String, Object> page(MockHttpSession session, String view, String url, String... params) throws Exception {
		ModelAndView mav = call(session, url, params).andReturn().getModelAndView();
		assertEquals(view, mav.getViewName());
		return mav.getModel();
	}

	/**
	 * Returns the same actions so further expectations can be chained.
	 */
	ResultActions ok(ResultActions result) throws Exception {
		return result.andExpect(jsonPath("$.status.code").value("SUCCESS"));
	}

	void fail(ResultActions result, String message) throws Exception {
		result.andExpect(jsonPath("$.status.code").value("FAIL")).andExpect(jsonPath("$.status.message").value(message));
	}

	/** 새 회원(비밀번호 pw1!), 관리자(A)면 역할 1을 준다 */
	String addMember(String loginId, String type) throws Exception {
		ok(call("/adm/memMng/addMem.do", "loginId", loginId, "loginPwd", "pw1!", "loginPwd_confirm", "pw1!", "memberNm", loginId, "memberType", type));
		// Takes the first row of memList as the new member, so the list must put the newest member
		// first.
		String idx = "" + JsonPath.read(call("/adm/memMng/memList.do").andReturn().getResponse().getContentAsString(), "$.memList[0].memberIdx");
		// Admin-type members also get role 1 through updateMem.
		if ("A".equals(type)) ok(call("/adm/memMng/updateMem.do", "memberIdx", idx, "roleIds", "1"));
		return idx;
	}

	Map<String, Object> member(String idx) throws Exception {
		return page(adm, "adm/memMng/viewMem.layer", "/adm/memMng/viewMemPop.do", "memberIdx", idx);
	}

	@Test
	public void memberIndexAndManagerGiveTypesAndLevels() throws Exception {
		// The index gives two member types and the manager page gives two levels.
		assertEquals(2, ((List<?>) page(adm, "adm/memMng/index", "/adm/memMng/index.do").get("memberType")).size());
		assertEquals(2, ((List<?>) page(adm, "adm/memMng/manager", "/adm/memMng/manager.do").get("memberLevel")).size());
	}

	@Test
	public void memListPagesLiveMembersByFilter() throws Exception {
		for (int i = 0; i < 4; i++) addMember("h5list" + i, "U");
		String json = call("/adm/memMng/memList.do", "pageNo", "2").andReturn().getResponse().getContentAsString();
		// Page 2 must hold totRows minus 5 rows, which works with five rows per page and six to
		// ten members; with 7 members, page 2 has 2.
		assertEquals((int) JsonPath.read(json, "$.page.totRows") - 5, (int) JsonPath.read(json, "$.memList.length()"));
		// Filtering by type U returns only U members.
		call("/adm/memMng/memList.do", "memberType", "U").andExpect(jsonPath("$.memList[*].memberType", everyItem(is("U"))));
	}

	@Test
	public void viewMemPopGivesNamesAndRoles() throws Exception {
		Map<String, Object> model = member("1");
		MemberVo mem = (MemberVo) model.get("memInfo");
		assertEquals("관리자 관리자 정상 관리자등록", String.join(" ", mem.getMemberTypeName(), mem.getMemberLevelName(), mem.getMemStatusName(), mem.getPersonRegTypeName()));
		// Member 1 holds role 1 only, as a map of roleId and roleNm.
		assertEquals(List.of(Map.of("roleId", 1, "roleNm", "전체권한")), model.get("roleList"));
	}

	@Test
	public void addMemPopGivesCodesAndOrgs() throws Exception {
		Map<String, Object> model = page(adm, "adm/memMng/addMem.layer", "/adm/memMng/addMemPop.do");
		// Here memberType is a map from code to name, while index.do gives it as a list.
		assertEquals("관리자", ((Map<?, ?>) model.get("memberType")).get("A"));
		assertEquals(1, ((List<?>) model.get("orgList")).size());
	}

	@Test
	public void loginIdDupCheck() throws Exception {
		fail(call("/adm/memMng/loginIdDupCheck.do", "loginId", "admin"), "아이디가 중복입니다.");
		ok(call("/adm/memMng/loginIdDupCheck.do", "loginId", "h5nobody"));
	}

	@Test
	public void addMemChecksPasswordAndNewMemberSignsIn() throws Exception {
		// A mismatched confirmation fails before anything is saved, so the same login id can be
		// added next.
		fail(call("/adm/memMng/addMem.do", "loginId", "h5add", "loginPwd", "pw1!", "loginPwd_confirm", "pw2!", "memberType", "A"),
				"비밀번호와 비밀번호 확인이 일치하지 않습니다.");
		addMember("h5add", "A");
		// The new admin member can sign in with its password.
		login("/adm", "h5add", "pw1!");
	}

	@Test
	public void modMemPopGivesRoles() throws Exception {
		Map<String, Object> model = page(adm, "adm/memMng/modMem.layer", "/adm/memMng/modMemPop.do", "memberIdx", "1");
		assertEquals(1, ((List<?>) model.get("roleList")).size());
		// allRoleList holds every role, while roleList holds only the member's own.
		assertEquals(2, ((List<?>) model.get("allRoleList")).size());
	}

	@Test
	public void updateMemAddsAndExpiresRoles() throws Exception {
		String idx = addMember("h5role", "U");
		// roleIds is a comma-separated list.
		ok(call("/adm/memMng/updateMem.do", "memberIdx", idx, "memberNm", "역할", "roleIds", "1,2"));
		assertEquals(2, ((List<?>) member(idx).get("roleList")).size());
		// Sending only role 2 drops role 1; memberNm is not sent and keeps its earlier value.
		ok(call("/adm/memMng/updateMem.do", "memberIdx", idx, "roleIds", "2"));
		Map<String, Object> model = member(idx);
		assertEquals(List.of(Map.of("roleId", 2, "roleNm", "사용자")), model.get("roleList"));
		assertEquals("역할", ((MemberVo) model.get("memInfo")).getMemberNm());
	}

	@Test
	public void removeMemLeavesList() throws Exception {
		String idx = addMember("h5rm", "U");
		ok(call("/adm/memMng/removeMem.do", "memberIdx", idx));
		call("/adm/memMng/memList.do").andExpect(jsonPath("$.memList[*].loginId", not(hasItem("h5rm"))));
		// A removed member can't be removed twice.
		fail(call("/adm/memMng/removeMem.do", "memberIdx", idx), "삭제된 회원정보가 없습니다.");
	}

	@Test
	public void getDeptListGivesSubTreeWithAncestors() throws Exception {
		// For org 2, dept 3 comes back with its ancestors 1 and 2 in deptIdx1 and deptIdx2.
		ok(call("/adm/memMng/getDeptList.do", "orgIdx", "2")).andExpect(jsonPath("$.deptList[0].deptIdx").value(3))
				.andExpect(jsonPath("$.deptList[0].deptIdx1").value(1)).andExpect(jsonPath("$.deptList[0].deptIdx2").value(2));
	}

	@Test
	public void myPageForms() throws Exception {
		page(adm, "adm/myPage/myInfo.layer", "/adm/myPage/myInfo.do");
		page(adm, "adm/myPage/modMyInfo.layer", "/adm/myPage/modMyInfo.do");
		page(adm, "adm/myPage/modPwd.layer", "/adm/myPage/modPasswd.do");
	}

	@Test
	public void updateMyInfoKeepsSessionUpToDate() throws Exception {
		addMember("h5info", "A");
		MockHttpSession me = login("/adm", "h5info", "pw1!");
		// memberIdx 1 is sent, but the change lands on the signed-in member: the session echoes
		// h5info with the new name, and member 1 keeps its own name.
		ok(call(me, "/adm/myPage/updateMyInfo.do", "memberIdx", "1", "memberNm", "새이름", "deptIdx", "4"))
				.andExpect(jsonPath("$.session.loginId").value("h5info")).andExpect(jsonPath("$.session.memberNm").value("새이름"));
		// The server-side session also carries the new department.
		assertEquals(4, ((MemberVo) page(me, "adm/myPage/myInfo.layer", "/adm/myPage/myInfo.do").get("session")).getDeptIdx());
		assertEquals("관리자", ((MemberVo) member("1").get("memInfo")).getMemberNm());
	}

	@Test
	public void updatePwdChecksCurrentPassword() throws Exception {
		addMember("h5pwd", "A");
		MockHttpSession me = login("/adm", "h5pwd", "pw1!");
		// A wrong current password is refused and the old one stays, so the next change with pw1!
		// works.
		fail(call(me, "/adm/myPage/updatePwd.do", "password", "wrong", "newPassword", "new1!"), "비밀번호가 일치하지 않습니다.");
		ok(call(me, "/adm/myPage/updatePwd.do", "password", "pw1!", "newPassword", "new1!"));
		// Signing in with the new password shows it was saved.
		login("/adm", "h5pwd", "new1!");
	}

	@Test
	public void deptIndexAndTree() throws Exception {
		page(adm, "adm/dept/index", "/adm/deptMng/index.do");
		// Nodes use string ids and the department name as text; dept 3 is two levels under the
		// root and dept 4 one level.
		call("/adm/deptMng/getDeptTree.do").andExpect(jsonPath("$[0].text").value("본사"))
				.andExpect(jsonPath("$[0].children[0].children[0].id").value("3")).andExpect(jsonPath("$[0].children[1].id").value("4"));
	}

	@Test
	public void deptForms() throws Exception {
		page(adm, "adm/dept/viewDept.layer", "/adm/deptMng/viewDept.do", "deptIdx", "3");
		page(adm, "adm/dept/modDept.layer", "/adm/deptMng/modDeptForm.do", "deptIdx", "3");
		page(adm, "adm/dept/addDept.layer", "/adm/deptMng/addDeptForm.do", "deptIdx", "3");
	}

	@Test
	public void addModAndRemoveDept() throws Exception {
		ok(call("/adm/deptMng/addDept.do", "upDeptIdx", "3", "deptName", "h5팀", "deptLevel", "TEAM"));
		// The first child of dept 3 is taken as the new team, so no other child may be listed
		// before it.
		int idx = deptService.getChildDeptList(3).get(0).deptIdx;
		// A child of dept 3 gets depth 4.
		assertEquals(4, deptService.getDeptInfo(idx).getDeptDepth());
		ok(call("/adm/deptMng/modDept.do", "deptIdx", "" + idx, "deptName", "h5새팀", "deptLevel", "TEAM"));
		assertEquals("h5새팀", deptService.getDeptInfo(idx).deptName);
		// Dept 3 can't be removed while the new team sits under it.
		fail(call("/adm/deptMng/removeDept.do", "deptIdx", "3"), "하위부서가 없어야 삭제가 가능합니다.");
		ok(call("/adm/deptMng/removeDept.do", "deptIdx", "" + idx));
	}
}
