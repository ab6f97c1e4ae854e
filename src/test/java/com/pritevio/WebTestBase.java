/*
 * Base for MockMvc tests against the full web application context. Before the first test class
 * runs, resetDatabase drops the configured database once, guarded by a static flag that all
 * subclasses share. Every test then gets a fresh MockMvc with a UTF-8 encoding filter. login posts
 * credentials to a site's loginProc.do with a new mock session and returns that session only when
 * the JSON status code is SUCCESS.
 */
package com.pritevio;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.pritevio.common.tools.data.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * 사이트의 스프링 설정과 실제 MariaDB(테스트 데이터베이스, pom의 test.db)로 요청을 보낸다.
 * 테스트를 시작할 때 한 번 데이터베이스를 지우고, 스프링이 다시 만들고 기초 데이터를 넣는다.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:spring/context.xml")
public abstract class WebTestBase {

	/**
	 * Static, so later test classes in the same JVM skip the drop and see the data that earlier
	 * classes left behind.
	 */
	private static boolean databaseReset;

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@BeforeClass
	public static void resetDatabase() throws Exception {
		if (databaseReset) return;
		try (Connection conn = DriverManager.getConnection(Config.getProperty("Globals.db.url"),
				Config.getProperty("Globals.db.username"), Config.getProperty("Globals.db.password"));
				Statement stmt = conn.createStatement()) {
			// The database name comes from the connection's current catalog, which is the database
			// in the configured URL, and is quoted with backticks.
			stmt.execute("DROP DATABASE `" + conn.getCatalog() + "`");
		}
		databaseReset = true;
	}

	@Before
	public void setUpMockMvc() {
		// The second argument forces UTF-8 on both request and response, so Korean messages in
		// JSON compare correctly.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilter(new CharacterEncodingFilter("UTF-8", true)).build();
	}

	/** 로그인한 세션 (관리자 사이트는 "/adm", 사용자 사이트는 "/ko") */
	protected MockHttpSession login(String site, String loginId, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post(site + "/loginProc.do").session(session).param("loginId", loginId).param("password", password))
				.andExpect(jsonPath("$.status.code").value("SUCCESS"));
		return session;
	}

	protected MockHttpSession admin() throws Exception {
		return login("/adm", "admin", "admin1234!");
	}

	protected MockHttpSession user() throws Exception {
		return login("/ko", "user", "user1234!");
	}
}
