/*
 * Drives the Korean user site through MockMvc, covering the main-page menus for guests and members
 * and sign-in and sign-out. It also covers the redirect of guests to sign-in, refusal of admin
 * services, a burst of concurrent visits, and the error page shown when the menu table is missing.
 * Database changes go through a JdbcTemplate over the application's own DataSource and are undone
 * in finally blocks, so later tests see tb_menu unchanged. Sessions from user() show login id
 * "user" and member type U, as the assertions check.
 */
package com.pritevio.usr;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.pritevio.WebTestBase;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.core.MenuVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.RequestBuilder;

@SuppressWarnings("unchecked")
public class UserSiteTest extends WebTestBase {

	/**
	 * Runs the request, requires the ko/main/index view, and returns its model for inspecting the
	 * menu lists and the session entry.
	 */
	private Map<String, Object> page(RequestBuilder req) throws Exception {
		return mvc.perform(req).andExpect(view().name("ko/main/index")).andReturn().getModelAndView().getModel();
	}

	/**
	 * Builds a new JdbcTemplate on each call over the DataSource bean the controllers use, so rows
	 * changed here are visible to the requests under test.
	 */
	private JdbcTemplate jdbc() {
		return new JdbcTemplate(wac.getBean(DataSource.class));
	}

	/**
	 * Takes the first menu of the list stored under the key; this throws if the list is missing or
	 * empty.
	 */
	private String firstId(Map<String, Object> model, String key) {
		return ((List<MenuVo>) model.get(key)).get(0).getMenuId();
	}

	@Test
	public void mainPageGetsMenusForGuestAndMember() throws Exception {
		Map<String, Object> guest = page(get("/ko/index.do"));
		assertEquals("K_LOGIN", firstId(guest, "headerMenuList"));
		assertNull(guest.get("session"));

		// Adds a LEFT group menu at depth 1, and the size-1 assertion on the left tree below shows
		// it is not included for this member.
		jdbc().update("INSERT INTO tb_menu (menu_id, menu_nm, menu_type, menu_depth, sort_no, site_cd, menu_pstn) VALUES ('K_T7', 'x', 'GROUP', 1, 0, 'ko', 'LEFT')");
		try {
			Map<String, Object> member = page(get("/ko/main.do").session(user()));
			assertEquals("user", ((MemberVo) member.get("session")).getLoginId());
			assertEquals("K_LOGOUT", firstId(member, "headerMenuList"));
			assertEquals("K_MAIN", firstId(member, "topMenuList"));
			assertEquals("K_ADM", firstId(member, "bottomMenuList"));
			assertEquals("K_MAIN", ((MenuVo) member.get("curMenuInfo")).getMenuId());
			// 왼쪽 메뉴는 회원레벨(NORMAL)에 연결된 것만
			List<MenuVo> left = (List<MenuVo>) member.get("menuTreeList");
			assertEquals(1, left.size());
			assertEquals("K_BOARD_NOTICE", left.get(0).getSubMenuList().get(0).getMenuId());
		} finally {
			// Removes the row even when an assertion above failed.
			jdbc().update("DELETE FROM tb_menu WHERE menu_id = 'K_T7'");
		}
	}

	/** 연결 풀보다 많은 동시 방문도 모두 답을 받고, 그 뒤의 요청도 곧바로 처리된다 */
	@Test
	public void moreVisitorsAtOnceThanPooledConnections() throws Exception {
		// Uses 64 threads for 256 requests, and each result must arrive within 20 seconds, so a
		// request stuck waiting for a connection fails the test by timeout.
		ExecutorService visitors = Executors.newFixedThreadPool(64);
		try {
			List<Future<String>> pages = new ArrayList<>();
			for (int i = 0; i < 256; i++) pages.add(visitors.submit(() -> mvc.perform(get("/ko/board/notice/list.do")).andReturn().getModelAndView().getViewName()));
			for (Future<String> view : pages) assertEquals("ko/board/list", view.get(20, TimeUnit.SECONDS));
		} finally {
			// shutdownNow interrupts any tasks still running so their threads do not outlive the
			// test.
			visitors.shutdownNow();
		}
	}

	@Test
	public void signInAndOut() throws Exception {
		mvc.perform(get("/ko/login.do")).andExpect(view().name("ko/main/login"));
		// A wrong password gives FAIL with the message checked below.
		mvc.perform(post("/ko/loginProc.do").param("loginId", "user").param("password", "wrong"))
				.andExpect(jsonPath("$.status.code").value("FAIL"))
				.andExpect(jsonPath("$.status.message").value("아이디 또는 비밀번호가 일치하지 않습니다."));
		// 회원유형을 주지 않으면 U
		mvc.perform(post("/ko/loginProc.do").param("loginId", "admin").param("password", "admin1234!"))
				.andExpect(jsonPath("$.status.code").value("FAIL"));
		// The admin account signs in only when memberType A is given; the call just above, without
		// it, fails.
		mvc.perform(post("/ko/loginProc.do").param("loginId", "admin").param("password", "admin1234!").param("memberType", "A"))
				.andExpect(jsonPath("$.session.memberType").value("A"));

		MockHttpSession session = user();
		assertEquals("U", ((MemberVo) page(get("/ko/main.do").session(session)).get("session")).getMemberType());
		// Logs out on the same session, after which the main page carries no session entry.
		mvc.perform(get("/ko/logout.do").session(session)).andExpect(jsonPath("$.status.code").value("SUCCESS"));
		assertNull(page(get("/ko/main.do").session(session)).get("session"));
	}

	@Test
	public void guestIsSentToSignIn() throws Exception {
		// The redirect parameter is the URL-encoded full request URL, for both GET and POST
		// targets.
		mvc.perform(get("/ko/board/notice/addForm.do"))
				.andExpect(redirectedUrl("/ko/login.do?redirect=http%3A%2F%2Flocalhost%2Fko%2Fboard%2Fnotice%2FaddForm.do"));
		mvc.perform(post("/ko/board/notice/cmntInsert.do"))
				.andExpect(redirectedUrl("/ko/login.do?redirect=http%3A%2F%2Flocalhost%2Fko%2Fboard%2Fnotice%2FcmntInsert.do"));
		// The comment list needs no sign-in, unlike the form and insert paths.
		mvc.perform(get("/ko/board/notice/cmntList.do")).andExpect(status().isOk());
		mvc.perform(get("/ko/board/notice/addForm.do").session(user())).andExpect(view().name("ko/board/addForm"));
	}

	@Test
	public void adminServiceIsRefused() {
		// The failure surfaces as an exception out of perform rather than as an error view, and
		// its message names the unmapped service.
		String message = assertThrows(Exception.class, () -> mvc.perform(get("/ko/admCodeMng/index.do"))).getMessage();
		assertTrue(message, message.contains("service is not mapped on this url. [admCodeMng]"));
	}

	@Test
	public void failureAfterPageIsChosenShowsErrorPage() throws Exception {
		// 화면을 고른 뒤 화면 제목(메뉴)을 찾다가 실패한다
		jdbc().execute("RENAME TABLE tb_menu TO tb_menu_off");
		// The renamed table makes the menu lookup fail, so the user-side error view with the
		// generic message is expected instead of an exception.
		try {
			mvc.perform(get("/ko/main.do")).andExpect(view().name("ko/cmmn/error.full"))
					.andExpect(model().attribute("message", "알 수 없는 오류 발생"));
		} finally {
			// Restores the table name so later tests find tb_menu.
			jdbc().execute("RENAME TABLE tb_menu_off TO tb_menu");
		}
	}
}
