/*
 * Tests boards end to end. An admin sets a board up, then admin and user-site pages add, edit and
 * remove posts, files, replies and comments. The tests check who may touch whose posts and whether
 * each board's flags are obeyed. send posts multipart with fields and files mixed, ok and fail
 * check the JSON status, and page opens a view and returns its model. Board ids appear in URLs in
 * lower camel form, so ADM_POSTS lives under /adm/board/admPosts/. One test drives the two board
 * services in two request scopes to show that each keeps its own board id.
 */
package com.pritevio.board;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.jayway.jsonpath.JsonPath;
import com.pritevio.WebTestBase;
import com.pritevio.adm.board.service.AdmBoardService;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MenuVo;
import com.pritevio.usr.board.service.BoardService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SuppressWarnings("unchecked")
public class BoardTest extends WebTestBase {

	/**
	 * Message expected when a member touches another member's post, file or comment.
	 */
	private static final String DENIED = "권한이 없는 사용자입니다.";
	/**
	 * Set by signIn before each test.
	 */
	private MockHttpSession adm;

	@Before
	public void signIn() throws Exception {
		adm = admin();
	}

	/** POST (multipart): "file1", "file2"는 그 이름의 파일로 보낸다 */
	private ResultActions send(String url, MockHttpSession s, String... kv) throws Exception {
		MockMultipartHttpServletRequestBuilder req = multipart(url);
		for (int i = 0; i < kv.length; i += 2) {
			// A key such as file1 becomes an uploaded file whose original name and content are
			// both the value, so a downloaded a.txt has the body "a.txt"; other keys are form
			// fields.
			if (kv[i].matches("file\\d")) req.file(new MockMultipartFile(kv[i], kv[i + 1], null, kv[i + 1].getBytes(UTF_8)));
			else req.param(kv[i], kv[i + 1]);
		}
		return mvc.perform(req.session(s));
	}

	private int ok(String url, MockHttpSession s, String... kv) throws Exception {
		String body = send(url, s, kv).andExpect(jsonPath("$.status.code").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		Map<String, Object> json = JsonPath.read(body, "$");
		// Insert responses carry postIdx and comment inserts carry cmntIdx; responses with neither
		// give 0.
		Object idx = json.containsKey("postIdx") ? json.get("postIdx") : json.get("cmntIdx");
		return idx == null ? 0 : (Integer) idx;
	}

	private void fail(String url, MockHttpSession s, String message, String... kv) throws Exception {
		send(url, s, kv).andExpect(jsonPath("$.status.code").value("FAIL")).andExpect(jsonPath("$.status.message").value(message));
	}

	private Map<String, Object> page(String url, MockHttpSession s, String view, String... kv) throws Exception {
		// Unlike send, this is a plain GET, and the view name is asserted before the model is
		// returned.
		var req = get(url).session(s);
		for (int i = 0; i < kv.length; i += 2) req.param(kv[i], kv[i + 1]);
		return mvc.perform(req).andExpect(view().name(view)).andReturn().getModelAndView().getModel();
	}

	/** flags: 이전/다음글, 비밀글, 댓글, 답글 (Y/N) */
	private void addBoard(String id, String flags) throws Exception {
		// flags needs four characters. For example, "YNYN" turns previous/next links on, secret
		// posts off, comments on and replies off. substring(3) takes everything after the third
		// character, so extra characters end up in rplyFlag.
		ok("/adm/boardMng/addBoard.do", adm, "boardId", id, "boardName", id, "boardType", "BBS", "prevAftFlag", flags.substring(0, 1),
				"openFlag", flags.substring(1, 2), "cmntFlag", flags.substring(2, 3), "rplyFlag", flags.substring(3));
	}

	private String firstFileKey(String board, MockHttpSession s, String site, int postIdx) throws Exception {
		// Opens the site's view page for the post and returns the key of its first file.
		return ((List<FileVo>) page(board + "view.do", s, site + "/board/view", "postIdx", "" + postIdx).get("fileList")).get(0).getFileKey();
	}

	@Test
	public void boardManagement() throws Exception {
		String m = "/adm/boardMng/";
		page(m + "index.do", adm, "adm/board/index");
		page(m + "addBoardForm.do", adm, "adm/board/addBoard.layer");
		addBoard("MNG_TEST", "NNNN");
		send(m + "list.do", adm).andExpect(jsonPath("$.boardList[?(@.boardId == 'MNG_TEST')]").isNotEmpty());
		List<MenuVo> left = (List<MenuVo>) page("/adm/board/mngTest/list.do", adm, "adm/board/list").get("menuTreeList");
		// Adding the board puts exactly one link to its list under the A_BOARD_ITEM menu.
		assertEquals(1, left.stream().filter(menu -> "A_BOARD_ITEM".equals(menu.getMenuId())).flatMap(menu -> menu.getSubMenuList().stream())
				.filter(menu -> "/adm/board/mngTest/list.do".equals(menu.getLnkgUrlAddr())).count());
		assertEquals("MNG_TEST", ((BoardVo) page(m + "modBoardForm.do", adm, "adm/board/modBoard.layer", "boardId", "MNG_TEST").get("boardInfo")).getBoardId());
		// rplyFlag is not sent, and the board view below shows it saved as N.
		ok(m + "modBoard.do", adm, "boardId", "MNG_TEST", "boardName", "바뀐 이름", "boardType", "BBS", "cmntFlag", "Y");
		BoardVo board = (BoardVo) page(m + "viewBoard.do", adm, "adm/board/viewBoard.layer", "boardId", "MNG_TEST").get("boardInfo");
		assertEquals("바뀐 이름/Y/N", board.getBoardName() + "/" + board.getCmntFlag() + "/" + board.getRplyFlag());
		ok(m + "delBoard.do", adm, "boardId", "MNG_TEST");
		// A second delete of the same board fails.
		send(m + "delBoard.do", adm, "boardId", "MNG_TEST").andExpect(jsonPath("$.status.code").value("FAIL"));
		send(m + "list.do", adm).andExpect(jsonPath("$.boardList[?(@.boardId == 'MNG_TEST')]").isEmpty());
	}

	@Test
	public void adminPostsFilesRepliesAndComments() throws Exception {
		addBoard("ADM_POSTS", "YYYY");
		String b = "/adm/board/admPosts/";
		page(b + "addForm.do", adm, "adm/board/addForm");
		int notice = ok(b + "insert.do", adm, "title", "공지", "ntcYn", "Y");
		int first = ok(b + "insert.do", adm, "title", "첫 글", "cn", "내용", "file1", "a.txt", "file2", "b.pdf");
		// x.exe makes the whole admin insert end in the full error page rather than a JSON status.
		send(b + "insert.do", adm, "title", "나쁜 파일", "file1", "a.txt", "file2", "x.exe").andExpect(view().name("adm/cmmn/error.full"));
		int reply = ok(b + "insert.do", adm, "title", "답", "upPostIdx", "" + first);
		assertEquals(first, ((Map<String, Object>) page(b + "replyForm.do", adm, "adm/board/replyForm", "upPostIdx", "" + first).get("upPost")).get("postIdx"));

		Map<String, Object> list = page(b + "list.do", adm, "adm/board/list", "pageNo", "1");
		// Three rows, so the rejected post saved nothing; the order is notice, then first, then
		// its reply.
		assertEquals(3, ((Page) list.get("page")).getTotRows());
		assertEquals(List.of(notice, first, reply), ((List<Map<String, Object>>) list.get("list")).stream().map(p -> p.get("postIdx")).toList());
		Map<String, Object> view = page(b + "view.do", adm, "adm/board/view", "postIdx", "" + first);
		assertEquals(2, ((List<?>) view.get("fileList")).size());
		// The previous-post link of first points to the notice.
		assertEquals(notice, ((Map<String, Object>) view.get("prevPost")).get("postIdx"));

		String key = firstFileKey(b, adm, "adm", first);
		// The body equals the uploaded content, which send set to the file name.
		mvc.perform(get(b + "fileDown.do").param("fileKey", key).session(adm)).andExpect(content().string("a.txt"));
		ok(b + "fileRemove.do", adm, "fileKey", key);
		page(b + "modForm.do", adm, "adm/board/modForm", "postIdx", "" + first);
		// a.txt was removed and c.png added, so first still has two files.
		ok(b + "update.do", adm, "postIdx", "" + first, "title", "고친 글", "file1", "c.png");
		view = page(b + "view.do", adm, "adm/board/view", "postIdx", "" + first);
		assertEquals("고친 글", ((Map<String, Object>) view.get("post")).get("title"));
		assertEquals(2, ((List<?>) view.get("fileList")).size());

		int cmnt = ok(b + "cmntInsert.do", adm, "postIdx", "" + first, "cn", "댓글");
		// upCmntIdx, with no postIdx, makes a reply to comment cmnt.
		int sub = ok(b + "cmntInsert.do", adm, "upCmntIdx", "" + cmnt, "cn", "댓글의 답");
		ok(b + "cmntUpdate.do", adm, "cmntIdx", "" + sub, "cn", "고친 답");
		send(b + "cmntView.do", adm, "cmntIdx", "" + sub).andExpect(jsonPath("$.cmntInfo.cn").value("고친 답"));
		page(b + "cmntModForm.do", adm, "adm/board/cmntModForm.layer", "cmntIdx", "" + sub);
		page(b + "cmntReplyForm.do", adm, "adm/board/cmntReplyForm.layer", "cmntIdx", "" + cmnt);
		// Deleting the parent comment leaves its reply, so the list then holds only sub.
		ok(b + "cmntDelete.do", adm, "cmntIdx", "" + cmnt);
		send(b + "cmntList.do", adm, "postIdx", "" + first).andExpect(jsonPath("$.cmntList.length()").value(1))
				.andExpect(jsonPath("$.cmntList[0].cmntIdx").value(sub));
		ok(b + "delete.do", adm, "postIdx", "" + first);
		// Notice and reply remain; the reply outlives its deleted parent.
		assertEquals(2, ((List<?>) page(b + "list.do", adm, "adm/board/list").get("list")).size());
	}

	@Test
	public void userSitePostsBelongToTheirWriter() throws Exception {
		addBoard("USR_POSTS", "YYYY");
		String b = "/ko/board/usrPosts/";
		// Without a session, the form redirects to the user login with a redirect parameter.
		mvc.perform(get(b + "addForm.do")).andExpect(redirectedUrlPattern("/ko/login.do?redirect=*"));
		ok("/adm/memMng/addMem.do", adm, "loginId", "board6", "loginPwd", "pw1234!", "loginPwd_confirm", "pw1234!", "memberNm", "다른 회원",
				"memberType", "U", "memberLevel", "NORMAL");
		// me is the user() session, and other is the member created just above.
		MockHttpSession me = user(), other = login("/ko", "board6", "pw1234!");

		page(b + "addForm.do", me, "ko/board/addForm");
		int post = ok(b + "insert.do", me, "title", "내 글", "file1", "a.txt");
		int secret = ok(b + "insert.do", me, "title", "비밀", "openYn", "N");
		page(b + "list.do", other, "ko/board/list");
		page(b + "view.do", me, "ko/board/view", "postIdx", "" + secret);
		// The secret post opens for its writer only.
		fail(b + "view.do", other, DENIED, "postIdx", "" + secret);
		fail(b + "update.do", other, DENIED, "postIdx", "" + post, "title", "남의 글");
		page(b + "modForm.do", me, "ko/board/modForm", "postIdx", "" + post);
		ok(b + "update.do", me, "postIdx", "" + post, "title", "고친 글");
		String key = firstFileKey(b, me, "ko", post);
		// Another member may download the file but not remove it.
		mvc.perform(get(b + "fileDown.do").param("fileKey", key).session(other)).andExpect(content().string("a.txt"));
		fail(b + "fileRemove.do", other, DENIED, "fileKey", key);
		ok(b + "fileRemove.do", me, "fileKey", key);
		page(b + "replyForm.do", other, "ko/board/replyForm", "upPostIdx", "" + post);
		// Other members may reply.
		ok(b + "insert.do", other, "title", "답", "upPostIdx", "" + post);

		int cmnt = ok(b + "cmntInsert.do", me, "postIdx", "" + post, "cn", "내 댓글");
		// Like posts, comments can be changed or deleted only by their writer.
		fail(b + "cmntDelete.do", other, DENIED, "cmntIdx", "" + cmnt);
		fail(b + "cmntUpdate.do", other, DENIED, "cmntIdx", "" + cmnt, "cn", "x");
		ok(b + "cmntUpdate.do", me, "cmntIdx", "" + cmnt, "cn", "고친 댓글");
		page(b + "cmntModForm.do", me, "ko/board/cmntModForm.layer", "cmntIdx", "" + cmnt);
		page(b + "cmntReplyForm.do", other, "ko/board/cmntReplyForm.layer", "cmntIdx", "" + cmnt);
		send(b + "cmntList.do", other, "postIdx", "" + post).andExpect(jsonPath("$.cmntList[0].cn").value("고친 댓글"));
		ok(b + "cmntDelete.do", me, "cmntIdx", "" + cmnt);
		fail(b + "delete.do", other, DENIED, "postIdx", "" + post);
		ok(b + "delete.do", me, "postIdx", "" + post);
		// A deleted post answers FAIL with a message.
		fail(b + "view.do", me, "게시물이 없습니다.", "postIdx", "" + post);
		// On the user site a rejected extension answers JSON with the file name in brackets, where
		// the admin site showed an error page.
		send(b + "insert.do", me, "title", "나쁜 파일", "file1", "x.jsp").andExpect(jsonPath("$.status.message").value("허용되지 않는 파일 형식입니다. [x.jsp]"));
	}

	/** 동시에 처리되는 두 요청은 저마다 고른 게시판을 쓴다 */
	@Test
	public void overlappingRequestsKeepTheirOwnBoards() throws Exception {
		addBoard("REQ_A", "NNNN");
		addBoard("REQ_B", "NNNN");
		// RequestContextHolder binds one request at a time to this thread, which lets the test
		// switch between a and b.
		MockHttpServletRequest a = new MockHttpServletRequest(), b = new MockHttpServletRequest();
		AdmBoardService admBoard = wac.getBean(AdmBoardService.class);
		BoardService usrBoard = wac.getBean(BoardService.class);
		try {
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(a));
			admBoard.setBoardId("REQ_A");
			usrBoard.setBoardId("REQ_A");
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(b));
			// The board id is kept per bound request, so setting REQ_B under b leaves what a sees
			// unchanged.
			admBoard.setBoardId("REQ_B");
			usrBoard.setBoardId("REQ_B");
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(a));
			assertEquals("REQ_A/REQ_A", admBoard.getBoardId() + "/" + usrBoard.getBoardId());
			// list called under a also loads REQ_A's board.
			Map<String, Object> list = admBoard.list(new HashMap<>(), new ModelMap(), a, new MockHttpServletResponse());
			assertEquals("REQ_A", ((BoardVo) list.get("boardInfo")).getBoardId());
		} finally {
			// Clears the thread's request binding so it does not carry into later tests on the
			// same thread.
			RequestContextHolder.resetRequestAttributes();
		}
	}

	@Test
	public void boardFlagsAreObeyed() throws Exception {
		addBoard("FLAGS_OFF", "NNNN");
		String b = "/ko/board/flagsOff/";
		MockHttpSession me = user();
		ok(b + "insert.do", me, "title", "하나");
		int post = ok(b + "insert.do", me, "title", "둘", "openYn", "N");
		Map<String, Object> view = page(b + "view.do", me, "ko/board/view", "postIdx", "" + post);
		// openYn N was sent, but with the board's open flag off the post is saved as open.
		assertEquals("Y", ((Map<String, Object>) view.get("post")).get("openYn"));
		// With previous/next off the model has no prevPost key at all, and comments are not
		// loaded.
		assertFalse(view.containsKey("prevPost"));
		assertNull(view.get("cmntList"));
		// Comment and reply requests are refused, including an insert that carries upPostIdx.
		fail(b + "cmntInsert.do", me, "댓글을 쓸 수 없는 게시판입니다.", "postIdx", "" + post, "cn", "x");
		fail(b + "replyForm.do", me, "답글을 쓸 수 없는 게시판입니다.", "upPostIdx", "" + post);
		fail(b + "insert.do", me, "답글을 쓸 수 없는 게시판입니다.", "title", "답", "upPostIdx", "" + post);
	}

	@Test
	public void fileDownloadByKey() throws Exception {
		addBoard("FILE_KEY", "NNNN");
		int post = ok("/adm/board/fileKey/insert.do", adm, "title", "첨부", "file1", "보고서.txt");
		String key = firstFileKey("/adm/board/fileKey/", adm, "adm", post);
		// The shared /co download needs only the key, with no session. The non-ASCII name goes
		// percent-encoded as UTF-8 into both filename and filename*=UTF-8''.
		mvc.perform(get("/co/file/dwnFile.do").param("fileKey", key)).andExpect(content().bytes("보고서.txt".getBytes(UTF_8)))
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"%EB%B3%B4%EA%B3%A0%EC%84%9C.txt\"; "
						+ "filename*=UTF-8''%EB%B3%B4%EA%B3%A0%EC%84%9C.txt"));
	}
}
