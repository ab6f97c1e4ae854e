/*
 * End-to-end checks of the admin site: the login pages and login results, the address gate and
 * guest redirects, the model that a logged-in admin page receives, code pool reloading, one
 * session per login id, and the error view. The tests send requests through the shared MockMvc and
 * check JSON status codes, view names, model attributes or session state.
 */
package com.pritevio.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.pritevio.WebTestBase;
import com.pritevio.cmmn.PoolName;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.web.core.MenuVo;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

public class AdmMainTest extends WebTestBase {

	@Test
	public void signInPageAndSignInAndOut() throws Exception {
		// Both index.do and login.do render the same login view for a guest.
		mvc.perform(get("/adm/index.do")).andExpect(view().name("adm/main/login.full"));
		mvc.perform(get("/adm/login.do")).andExpect(view().name("adm/main/login.full"));
		mvc.perform(post("/adm/loginProc.do").param("loginId", "admin").param("password", "wrong"))
				.andExpect(jsonPath("$.status.code").value("FAIL"))
				.andExpect(jsonPath("$.status.message").value("아이디 또는 비밀번호가 일치하지 않습니다."));
		// 사용자 회원은 관리자로 로그인할 수 없다
		mvc.perform(post("/adm/loginProc.do").param("loginId", "user").param("password", "user1234!"))
				.andExpect(jsonPath("$.status.code").value("FAIL"));

		// admin() already asserts SUCCESS, so the steps below start from a logged-in session.
		MockHttpSession session = admin();
		mvc.perform(get("/adm/main.do").session(session)).andExpect(view().name("adm/main/index"));
		mvc.perform(get("/adm/logout.do").session(session)).andExpect(jsonPath("$.status.code").value("SUCCESS"));
		// After logout, the same session is redirected (302) away from main.do.
		mvc.perform(get("/adm/main.do").session(session)).andExpect(status().isFound());
	}

	@Test
	public void gateRefusesUnknownAddressAndRedirectsGuests() throws Exception {
		mvc.perform(get("/adm/login.do").with(request -> { request.setRemoteAddr("10.1.2.3"); return request; }))
				.andExpect(status().isNotFound());
		// A guest asking for an admin page is redirected to a path under /adm/.
		mvc.perform(get("/adm/codeMng/index.do")).andExpect(redirectedUrlPattern("/adm/?*"));
		// The bare /adm/ path forwards to index.do even when a query string is present.
		mvc.perform(get("/adm/").queryParam("x", "y")).andExpect(forwardedUrl("/adm/index.do"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void adminPageGetsMenusAndTitle() throws Exception {
		ModelAndView mav = mvc.perform(get("/adm/main.do").session(admin())).andReturn().getModelAndView();
		assertEquals("Pritevio - 관리자 메인", mav.getModel().get("browser_title"));
		assertEquals("adm", mav.getModel().get("_siteCd"));
		// curMenuInfo is the menu matched to the requested address, as
		// MenuService.getCurrentMenuInfo returns it.
		assertEquals("A_MAIN", ((MenuVo) mav.getModel().get("curMenuInfo")).getMenuId());
		// The second header menu, at index 1, is the logout entry.
		assertEquals("A_LOGOUT", ((List<MenuVo>) mav.getModel().get("headerMenuList")).get(1).getMenuId());
		assertFalse(((List<MenuVo>) mav.getModel().get("topMenuList")).isEmpty());
		assertFalse(((List<MenuVo>) mav.getModel().get("bottomMenuList")).isEmpty());
		// Searches only the top-level list; get() throws if A_BOARD_ITEM is not there, which fails
		// the test.
		MenuVo boardItem = ((List<MenuVo>) mav.getModel().get("menuTreeList")).stream()
				.filter(menu -> "A_BOARD_ITEM".equals(menu.getMenuId())).findFirst().get();
		// The board item's first child links to the notice board list, which shows that children
		// were nested under it.
		assertEquals("/adm/board/notice/list.do", boardItem.getSubMenuList().get(0).getLnkgUrlAddr());
	}

	@Test
	public void resetMemoryPoolReloadsPools() throws Exception {
		MockHttpSession session = admin();
		// Removing the MEMBER_TYPE pool first shows that resetMemoryPool.do loads it again rather
		// than leaving an old entry in place.
		PoolData.remove(PoolName.MEMBER_TYPE);
		mvc.perform(get("/adm/resetMemoryPool.do").session(session)).andExpect(jsonPath("$.status.code").value("SUCCESS"));
		// The reloaded pool maps code A to the admin label, and the address permit pool is present
		// as well.
		assertEquals("관리자", PoolData.getString(PoolName.MEMBER_TYPE, "A"));
		assertNotNull(PoolData.get(PoolName.PERMIT_IP));
	}

	@Test
	public void secondSignInEndsFirstSession() throws Exception {
		MockHttpSession first = admin();
		// 같은 세션에서 다시 로그인해도 세션은 이어진다
		mvc.perform(post("/adm/loginProc.do").session(first).param("loginId", "admin").param("password", "admin1234!"));
		assertFalse(first.isInvalid());
		// Once the same id logs in from a new session, the first session is invalidated, while the
		// new one still reaches the main page.
		MockHttpSession second = admin();
		assertTrue(first.isInvalid());
		mvc.perform(get("/adm/main.do").session(second)).andExpect(view().name("adm/main/index"));
	}

	@Test
	public void errorPageShowsMessage() throws Exception {
		// A member index with no seeded member makes the member popup fail, and the admin error
		// view shows a generic message.
		mvc.perform(get("/adm/memMng/viewMemPop.do").param("memberIdx", "9999").session(admin()))
				.andExpect(view().name("adm/cmmn/error.full"))
				.andExpect(model().attribute("message", "오류 발생"));
	}
}
