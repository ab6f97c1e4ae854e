/*
 * Drives the admin code, menu and contents screens and the shared /co lookups through MockMvc,
 * checking JSON status, view names and model attributes. ok asserts a SUCCESS status, and model
 * returns the view model, which tests cast to the types each page stores there. Each test works on
 * its own ids, such as H4 and H4_M. The PERMIT_IP test removes its code in a finally block,
 * because while that code exists it opens the admin login to another address.
 */
package com.pritevio.adm;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.pritevio.WebTestBase;
import com.pritevio.cmmn.PoolName;
import com.pritevio.cmmn.util.CodeUtil;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.web.core.CntsVo;
import com.pritevio.common.web.core.MenuVo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.ResultActions;

public class CodeMenuCntsTest extends WebTestBase {

	private ResultActions ok(RequestBuilder request) throws Exception {
		return mvc.perform(request).andExpect(jsonPath("$.status.code").value("SUCCESS"));
	}

	/**
	 * Returns the model even for failed calls, so a status map placed in the model, as modCodePop
	 * does for a bad key, can be read.
	 */
	private Map<String, Object> model(RequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getModelAndView().getModel();
	}

	@Test
	public void codeManagement() throws Exception {
		MockHttpSession s = admin();
		// The index page marks A_CODE as the current menu.
		assertEquals("A_CODE", ((MenuVo) model(get("/adm/codeMng/index.do").session(s)).get("curMenuInfo")).getMenuId());
		ok(get("/adm/codeMng/getCodeList.do").session(s).param("se", "MEMBER_TYPE")).andExpect(jsonPath("$.codeList[0].vl1").value("관리자"));
		mvc.perform(get("/adm/codeMng/addCodePop.do").session(s).param("se", "H4")).andExpect(view().name("adm/code/addCode.layer"));
		ok(post("/adm/codeMng/addCode.do").session(s).param("se", "H4").param("cd1", "A").param("vl1", "가").param("sortNo", "1"));
		ok(post("/adm/codeMng/addCode.do").session(s).param("se", "H4").param("cd1", "B").param("cd2", "X").param("vl1", "나"));
		// The key is four '/'-separated parts: se, cd1, cd2 and one more. Empty parts stay as
		// empty fields, so code A with no cd2 is "H4/A//".
		Map<String, Object> m = model(get("/adm/codeMng/modCodePop.do").session(s).param("cbCodeCheck", "H4/A//"));
		assertEquals("가", ((Map<?, ?>) m.get("code")).get("vl1"));
		// Three parts are rejected, and the message arrives in the model's status map, not as
		// JSON.
		m = model(get("/adm/codeMng/modCodePop.do").session(s).param("cbCodeCheck", "H4/A/"));
		assertEquals("코드 Key정보가 4개이어야 합니다.", ((Map<?, ?>) m.get("status")).get("message"));
		// The row is found by se and cd1; no cd2 is sent.
		ok(post("/adm/codeMng/updateCode.do").session(s).param("se", "H4").param("cd1", "A").param("vl1", "다"));
		ok(get("/adm/codeMng/getCodeList.do").session(s).param("se", "H4")).andExpect(jsonPath("$.codeList[0].vl1").value("다"));
		// 없는 코드가 하나라도 있으면 모두 되돌린다
		mvc.perform(post("/adm/codeMng/removeCode.do").session(s).param("cbCodeCheck", "H4/A//", "H4/none//"))
				.andExpect(jsonPath("$.status.code").value("FAIL"));
		// A survived the failed removal, so this call removes it along with B, whose key carries
		// cd2 X.
		ok(post("/adm/codeMng/removeCode.do").session(s).param("cbCodeCheck", "H4/A//", "H4/B/X/"));
		ok(get("/adm/codeMng/getCodeList.do").session(s).param("se", "H4")).andExpect(jsonPath("$.codeList.length()").value(0));
	}

	@Test
	public void permitIpCodeOpensAdminAtOnce() throws Exception {
		MockHttpSession s = admin();
		// with() sets the remote address the server sees, so this login request comes from an
		// address outside the permitted list.
		RequestBuilder fromOther = get("/adm/login.do").with(r -> { r.setRemoteAddr("10.9.9.9"); return r; });
		// An address not yet permitted gets 404 from the admin login, not 403.
		mvc.perform(fromOther).andExpect(status().isNotFound());
		// The code key is the address with each dot escaped by a backslash; the same string is
		// used for the lookup and the removal below.
		ok(post("/adm/codeMng/addCode.do").session(s).param("se", "PERMIT_IP").param("cd1", "10\\.9\\.9\\.9").param("vl1", "시험"));
		try {
			// The address is let in at once, with no pool reset, and CodeUtil already returns the
			// code's text.
			mvc.perform(fromOther).andExpect(status().isOk());
			assertEquals("시험", CodeUtil.codeText(PoolName.PERMIT_IP, "10\\.9\\.9\\.9"));
		} finally {
			ok(post("/adm/codeMng/removeCode.do").session(s).param("cbCodeCheck", "PERMIT_IP/10\\.9\\.9\\.9//"));
		}
		// After the removal, the address is refused again.
		mvc.perform(fromOther).andExpect(status().isNotFound());
	}

	@SuppressWarnings("unchecked")
	private boolean inLeftMenu(MockHttpSession s, String menuId) throws Exception {
		// Only top-level entries of the left menu tree are searched, which suits H4_M because it
		// was added without a parent.
		return ((List<MenuVo>) model(get("/adm/main.do").session(s)).get("menuTreeList")).stream().anyMatch(menu -> menuId.equals(menu.getMenuId()));
	}

	@Test
	public void menuManagement() throws Exception {
		MockHttpSession s = admin();
		mvc.perform(get("/adm/menuMng/index.do").session(s)).andExpect(view().name("adm/menu/index"));
		// Opening the add popup on A_SYS prepares a menu whose parent is A_SYS.
		assertEquals("A_SYS", ((MenuVo) model(get("/adm/menuMng/addMenuPop.do").session(s).param("menuId", "A_SYS")).get("menu")).getUpMenuId());
		ok(post("/adm/menuMng/addMenu.do").session(s).param("menuId", "H4_M").param("menuNm", "시험").param("menuType", "URL")
				.param("siteCd", "adm").param("menuPstn", "LEFT").param("sortNo", "9"));
		assertEquals("시험", ((MenuVo) model(get("/adm/menuMng/modMenuPop.do").session(s).param("menuId", "H4_M")).get("menu")).getMenuNm());
		ok(post("/adm/menuMng/updateMenu.do").session(s).param("menuId", "H4_M").param("menuNm", "고침").param("menuType", "URL")
				.param("siteCd", "adm").param("menuPstn", "LEFT").param("sortNo", "9"));
		assertEquals("고침", ((MenuVo) model(get("/adm/menuMng/modMenuPop.do").session(s).param("menuId", "H4_M")).get("menu")).getMenuNm());

		assertFalse(inLeftMenu(s, "H4_M"));
		// Linking the menu to the ADMIN level shows it in this session's left menu; unlinking
		// hides it again.
		ok(post("/adm/menuMng/addMenuToLevel.do").session(s).param("menuId", "H4_M").param("memberLevel", "ADMIN"));
		assertTrue(inLeftMenu(s, "H4_M"));
		ok(post("/adm/menuMng/removeMenuFromLevel.do").session(s).param("menuId", "H4_M").param("memberLevel", "ADMIN"));
		assertFalse(inLeftMenu(s, "H4_M"));

		ok(post("/adm/menuMng/removeMenu.do").session(s).param("menuId", "H4_M"));
		// A second removal of the same id fails with a message ending in [0].
		mvc.perform(post("/adm/menuMng/removeMenu.do").session(s).param("menuId", "H4_M"))
				.andExpect(jsonPath("$.status.message").value("삭제된 메뉴가 없습니다.[0]"));
	}

	@Test
	public void duplicateMenuIdAnswersFailAndSavesNothing() throws Exception {
		MockHttpSession s = admin();
		String name = ((MenuVo) model(get("/adm/menuMng/modMenuPop.do").session(s).param("menuId", "A_AUTH")).get("menu")).getMenuNm();
		// Reuses an existing id, and the FAIL message carries the database's duplicate-key text.
		mvc.perform(post("/adm/menuMng/addMenu.do").session(s).param("menuId", "A_AUTH").param("upMenuId", "A_SYS").param("menuNm", "dup")
				.param("sortNo", "0").param("siteCd", "adm").param("menuPstn", "LEFT").param("pstgYn", "Y"))
				.andExpect(jsonPath("$.status.code").value("FAIL"))
				.andExpect(jsonPath("$.status.message").value(containsString("Duplicate entry")));
		// The existing menu keeps its name, so the failed insert wrote nothing over it.
		assertEquals(name, ((MenuVo) model(get("/adm/menuMng/modMenuPop.do").session(s).param("menuId", "A_AUTH")).get("menu")).getMenuNm());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contentsManagement() throws Exception {
		MockHttpSession s = admin();
		assertEquals("INTRO", ((List<Map<String, Object>>) model(get("/adm/cntsMng/index.do").session(s)).get("cntsIdList")).get(0).get("cd1"));
		// Two saves with history on give two rows for H4.
		ok(post("/adm/cntsMng/cntsSave.do").session(s).param("cntsId", "H4").param("cntsCn", "v1").param("chkSaveHist", "Y"));
		ok(post("/adm/cntsMng/cntsSave.do").session(s).param("cntsId", "H4").param("cntsCn", "v2").param("chkSaveHist", "Y"));
		Map<String, Object> m = model(get("/adm/cntsMng/cntsList.do").session(s).param("cntsId", "H4").param("pageNo", "1"));
		List<CntsVo> list = (List<CntsVo>) m.get("cntsList");
		assertEquals(2, ((Page) m.get("page")).getTotRows());
		// The list is newest first, so index 0 is v2, and a plain save leaves the row inactive.
		int v2 = list.get(0).getCntsIdx(), v1 = list.get(1).getCntsIdx();
		assertEquals("N", list.get(0).getActiveYn());

		// Activates v1, then saves with cntsIdx, which edits v1 in place instead of adding a row.
		ok(post("/adm/cntsMng/cntsActive.do").session(s).param("cntsIdx", "" + v1));
		ok(post("/adm/cntsMng/cntsSave.do").session(s).param("cntsIdx", "" + v1).param("cntsCn", "v1b"));
		// When asked by cntsId, the form loads the active row: v1 with its edited text.
		CntsVo active = (CntsVo) model(get("/adm/cntsMng/cntsModForm.do").session(s).param("cntsId", "H4")).get("cntsVo");
		assertEquals(v1, active.getCntsIdx());
		assertEquals("v1b", active.getCntsCn());

		// Activating v2 clears v1's flag, so at most one row per cntsId stays active.
		ok(post("/adm/cntsMng/cntsActive.do").session(s).param("cntsIdx", "" + v2));
		assertEquals("N", ((CntsVo) model(get("/adm/cntsMng/cntsModForm.do").session(s).param("cntsIdx", "" + v1)).get("cntsVo")).getActiveYn());
		// An unknown index changes nothing and answers this message.
		mvc.perform(post("/adm/cntsMng/cntsActive.do").session(s).param("cntsIdx", "999999"))
				.andExpect(jsonPath("$.status.message").value("활성화정보가 변경된 건이 없습니다."));
	}

	@Test
	public void commonLookups() throws Exception {
		// These lookups are called with no session.
		ok(get("/co/main/getMemberLevel.do")).andExpect(jsonPath("$.memberLevel[0].cd1").value("NORMAL"));
		ok(get("/co/main/getSiteCd.do")).andExpect(jsonPath("$.siteCd[0].cd1").value("adm"));
		ok(get("/co/main/getMenuPstn.do")).andExpect(jsonPath("$.menuPstn[0].cd1").value("TOP_GUEST"));
		// For ko, LEFT and NORMAL, the first child of the first menu is K_BOARD_NOTICE.
		ok(get("/co/main/getMenuTree.do").param("siteCd", "ko").param("menuPstn", "LEFT").param("memberLevel", "NORMAL"))
				.andExpect(jsonPath("$.menuList[0].subMenuList[0].menuId").value("K_BOARD_NOTICE"));
		// 그 레벨에 연결되지 않은 메뉴는 빠진다
		ok(get("/co/main/getMenuTree.do").param("siteCd", "adm").param("menuPstn", "LEFT").param("memberLevel", "NORMAL"))
				.andExpect(jsonPath("$.menuList.length()").value(0));
	}
}
