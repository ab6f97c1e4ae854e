/*
 * Exercises the admin authority, role and program-mapping endpoints through MockMvc and checks
 * that a role's per-function flags decide whether a request gets through. setRoleOneAuthority
 * writes role 1's flags directly through SecurityBean. setAuth, newRole and pgm go through the
 * HTTP endpoints instead. ok asserts a SUCCESS status in the JSON body, and assertModel reads one
 * entry from a map held in the view model. Tests that lower role 1's CODE_MNG list flag, or that
 * add program mappings, undo the change in finally blocks so later tests see full flags again.
 */
package com.pritevio.adm;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.jayway.jsonpath.JsonPath;
import com.pritevio.WebTestBase;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.tools.SecurityBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class AuthorityTest extends WebTestBase {

	/**
	 * Writes role flags directly rather than through the authMng endpoint, so a test can set them
	 * before it opens any session.
	 */
	@Autowired
	SecurityBean securityBean;

	/** 역할 1의 CODE_MNG 권한: 목록만 listAuth로, 나머지는 Y */
	private void setCodeMng(String listAuth) {
		setRoleOneAuthority("CODE_MNG", listAuth, "Y");
	}

	/** 역할 1의 funcId 권한: 목록과 등록만 주어진 값으로, 나머지는 Y */
	private void setRoleOneAuthority(String funcId, String listAuth, String createAuth) {
		AuthorityVo vo = new AuthorityVo();
		vo.setRoleId(1);
		vo.setFuncId(funcId);
		vo.setListAuth(listAuth);
		vo.setViewAuth("Y");
		vo.setCreateAuth(createAuth);
		vo.setUpdateAuth("Y");
		vo.setDeleteAuth("Y");
		vo.setUploadAuth("Y");
		vo.setDownloadAuth("Y");
		// Every caller does this before opening the session it checks, since an open session keeps
		// the flags it started with.
		securityBean.setRoleAuthority(vo);
	}

	/**
	 * Fails the test unless status.code is SUCCESS, and returns the actions so callers can add
	 * more expectations.
	 */
	private ResultActions ok(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andExpect(jsonPath("$.status.code").value("SUCCESS"));
	}

	/** fields: "listValid", "listAuth", … 각각 "Y" */
	private ResultActions setAuth(MockHttpSession s, Object roleId, String funcId, String... fields) throws Exception {
		MockHttpServletRequestBuilder request = post("/adm/authMng/setRoleAuthority.do").session(s)
				.param("roleId", "" + roleId).param("funcId", funcId);
		// Each field becomes a parameter prefixed with the function id, e.g. CODE_MNG_listAuth=Y;
		// fields left out are not sent at all.
		for (String field : fields) request.param(funcId + "_" + field, "Y");
		return ok(request);
	}

	private int newRole(MockHttpSession s, String name) throws Exception {
		ok(post("/adm/roleMng/insertRole.do").session(s).param("roleNm", name).param("roleDc", "h3"));
		List<Integer> ids = JsonPath.read(ok(get("/adm/roleMng/getRoleList.do").session(s)).andReturn().getResponse()
				.getContentAsString(), "$.roleList[?(@.roleNm=='" + name + "')].roleId");
		// Several roles may share the name, so the last match is taken; this relies on the new
		// role coming last in the list.
		return ids.get(ids.size() - 1);
	}

	/**
	 * Sends boardId "*" on every call and asserts nothing, so callers check the status themselves.
	 */
	private ResultActions pgm(MockHttpSession s, String handler, String service, String method, String funcId, String trId) throws Exception {
		return mvc.perform(post("/adm/pgmMng/" + handler + ".do").session(s).param("service", service).param("boardId", "*")
				.param("method", method).param("funcId", funcId).param("trId", trId));
	}

	/**
	 * If the attribute is missing, the cast gives null and get throws NullPointerException.
	 */
	private void assertModel(ResultActions result, String name, String key, Object value) {
		assertEquals(value, ((Map<?, ?>) result.andReturn().getModelAndView().getModel().get(name)).get(key));
	}

	@Test
	public void missingListAuthorityGives403UntilGrantedAndSignedInAgain() throws Exception {
		try {
			setCodeMng("N");
			MockHttpSession s = admin();
			// With listAuth N, the index page is refused with 403.
			mvc.perform(get("/adm/codeMng/index.do").session(s)).andExpect(status().isForbidden());
			// The save succeeds even though the session used for it is still refused below.
			setAuth(s, 1, "CODE_MNG", "listValid", "listAuth", "viewValid", "viewAuth", "createValid", "createAuth",
					"updateValid", "updateAuth", "deleteValid", "deleteAuth", "uploadValid", "uploadAuth", "downloadValid", "downloadAuth");
			// 세션에 둔 권한은 다시 로그인할 때까지 그대로
			mvc.perform(get("/adm/codeMng/index.do").session(s)).andExpect(status().isForbidden());
			// A fresh admin() session picks up the saved flags and reaches the page.
			mvc.perform(get("/adm/codeMng/index.do").session(admin())).andExpect(view().name("adm/code/index"));
		} finally {
			// Runs even when an assertion fails, so role 1 is not left without the list flag.
			setCodeMng("Y");
		}
	}

	@Test
	public void memberCreationNeedsCreateAuthority() throws Exception {
		try {
			// Create flag N while list stays Y, so only the insert is refused.
			setRoleOneAuthority("MEM_MNGR", "Y", "N");
			mvc.perform(post("/adm/memMng/addMem.do").session(admin()).param("loginId", "h15-create").param("loginPwd", "pw1!")
					.param("loginPwd_confirm", "pw1!").param("memberNm", "h15").param("memberType", "U")).andExpect(status().isForbidden());
		} finally {
			setRoleOneAuthority("MEM_MNGR", "Y", "Y");
		}
	}

	@Test
	public void authorityManagementSavesFlags() throws Exception {
		MockHttpSession s = admin();
		mvc.perform(get("/adm/authMng/index.do").session(s)).andExpect(view().name("adm/auth/index"));
		int roleId = newRole(s, "h3-auth");
		setAuth(s, roleId, "DEPT_MNG", "listValid", "listAuth", "viewValid");
		// Per these filters, a flag sent with both Valid and Auth is saved as Y and one sent with
		// Valid only is saved as N. A flag with neither is null, and a function never set, such as
		// CODE_MNG here, appears with null flags.
		ok(get("/adm/authMng/getAuthList.do").session(s).param("roleId", "" + roleId))
				.andExpect(jsonPath("$.authList[?(@.funcId=='DEPT_MNG' && @.listAuth=='Y' && @.viewAuth=='N' && @.createAuth==null)]").exists())
				.andExpect(jsonPath("$.authList[?(@.funcId=='CODE_MNG' && @.funcNm=='코드관리' && @.listAuth==null)]").exists());
	}

	@Test
	public void roleManagement() throws Exception {
		MockHttpSession s = admin();
		mvc.perform(get("/adm/roleMng/index.do").session(s)).andExpect(view().name("adm/role/index"));
		mvc.perform(get("/adm/roleMng/addRolePop.do").session(s)).andExpect(view().name("adm/role/addRolePop.layer"));
		int a = newRole(s, "h3-role-a"), b = newRole(s, "h3-role-b");
		ok(post("/adm/roleMng/updateRole.do").session(s).param("roleId", "" + a).param("roleNm", "h3-role-c").param("roleDc", "changed"));
		ok(get("/adm/roleMng/selectRole.do").session(s).param("roleId", "" + a)).andExpect(jsonPath("$.role.roleNm").value("h3-role-c"));
		assertModel(mvc.perform(get("/adm/roleMng/modRolePop.do").session(s).param("roleId", "" + a))
				.andExpect(view().name("adm/role/modRolePop.layer")), "role", "roleDc", "changed");
		// roleId is sent twice; rows counts the roles removed.
		ok(post("/adm/roleMng/removeRole.do").session(s).param("roleId", "" + a, "" + b)).andExpect(jsonPath("$.rows").value(2));
		mvc.perform(get("/adm/roleMng/selectRole.do").session(s).param("roleId", "" + b))
				.andExpect(jsonPath("$.status.code").value("FAIL")).andExpect(jsonPath("$.status.message").value("조회된 역할이 없습니다."));
	}

	@Test
	public void programManagementTakesEffectAtOnce() throws Exception {
		try {
			// From here, role 1 has CODE_MNG list N, which the mappings below are judged against.
			setCodeMng("N");
			MockHttpSession s = admin();
			mvc.perform(get("/adm/pgmMng/index.do").session(s)).andExpect(view().name("adm/program/index"));
			assertModel(mvc.perform(get("/adm/pgmMng/addPgmPop.do").session(s)).andExpect(view().name("adm/program/addPgmPop.layer")),
					"trIdList", "LIST", "목록");
			ok(get("/adm/roleMng/getRoleList.do").session(s));
			pgm(s, "addPgm", "admRoleMngService", "getRoleList", "CODE_MNG", "LIST").andExpect(jsonPath("$.status.code").value("SUCCESS"));
			// Once getRoleList is mapped to CODE_MNG LIST, the same session is refused at once,
			// with no new sign-in or pool reset.
			mvc.perform(get("/adm/roleMng/getRoleList.do").session(s)).andExpect(status().isForbidden());
			ok(get("/adm/pgmMng/getPgmList.do").session(s))
					.andExpect(jsonPath("$.pgmList[?(@.programId=='admRoleMngService.getRoleList' && @.trId=='LIST')]").exists());
			assertModel(mvc.perform(get("/adm/pgmMng/modPgmPop.do").session(s).param("service", "admRoleMngService").param("method", "getRoleList"))
					.andExpect(view().name("adm/program/modPgmPop.layer")), "pgm", "funcId", "CODE_MNG");
			// Switching the mapping to VIEW, which role 1 still has as Y, opens the call again.
			pgm(s, "updatePgm", "admRoleMngService", "getRoleList", "CODE_MNG", "VIEW").andExpect(jsonPath("$.status.code").value("SUCCESS"));
			ok(get("/adm/roleMng/getRoleList.do").session(s));
			// 없는 프로그램의 수정은 실패한다
			pgm(s, "updatePgm", "admRoleMngService", "selectRole", "CODE_MNG", "LIST").andExpect(jsonPath("$.status.code").value("FAIL"));
			// 프로그램 목록이 메소드의 어노테이션보다 앞선다
			pgm(s, "addPgm", "admCodeMngService", "index", "AUTH_MNG", "VIEW");
			// The page opens because its mapping now points at AUTH_MNG rather than at the
			// CODE_MNG list flag set to N.
			mvc.perform(get("/adm/codeMng/index.do").session(s)).andExpect(view().name("adm/code/index"));
			// 게시판 없는 프로그램은 "서비스.메소드"로도 지운다
			ok(post("/adm/pgmMng/removePgm.do").session(s).param("pgmId", "admRoleMngService.*.getRoleList", "admCodeMngService.index"));
			// 지운 프로그램은 메모리 풀을 다시 읽으면 빠진다
			ok(get("/adm/resetMemoryPool.do").session(s));
			// With both mappings gone, the page is judged by CODE_MNG list N again and refused.
			mvc.perform(get("/adm/codeMng/index.do").session(s)).andExpect(status().isForbidden());
		} finally {
			setCodeMng("Y");
		}
	}

	@Test
	public void userSiteAnswersFailStatus() throws Exception {
		MockHttpSession s = admin();
		pgm(s, "addPgm", "mainService", "main", "CODE_MNG", "LIST");
		try {
			// On the user site the mapped call answers FAIL in the JSON body rather than an HTTP
			// error.
			mvc.perform(get("/ko/main.do").session(user())).andExpect(jsonPath("$.status.code").value("FAIL"));
		} finally {
			// The id takes the service.boardId.method form, with the "*" board id that pgm sent.
			ok(post("/adm/pgmMng/removePgm.do").session(s).param("pgmId", "mainService.*.main"));
		}
	}
}
