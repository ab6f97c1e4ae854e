/*
 * Serves every action of one general board within a request: post lists and views, writing,
 * replies, comments and attachments. setBoardId must run before any action, because each query,
 * the settings lookup through CoBoardService and the upload folder are all scoped by that ID. Page
 * actions return boardInfo, their data and a "jsp" view name. Data actions return a status map
 * with code SUCCESS and an optional value. Ownership checks compare the user-site member index
 * with the row's rgtrIdx, and the admin site skips them.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.cmmn.exception.FileExtException;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.board.util.PoolName;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.tools.SessionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 일반게시판(BOARD_TYPE BBS): 공지, 비밀글, 답글, 댓글, 첨부파일. 게시판 설정의 플래그를 따른다.
 * 글쓴이는 관리자 사이트에서는 로그인한 관리자, 사용자 사이트에서는 로그인한 회원이다.
 */
@Service("bbsBoardService")
@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS) // 게시판 정보는 요청마다 따로 둔다
public class BaseBoardService extends MorenAbstractMapper {

	/** 첨부할 수 있는 파일 확장자 */
	private static final List<String> ALLOW_FILE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "txt", "pdf", "hwp",
			"doc", "docx", "xls", "xlsx", "ppt", "pptx", "zip");

	@Autowired
	CoBoardService coBoardService;

	@Autowired
	FileService fileService;

	/**
	 * Scopes every statement, the settings lookup and the upload folder to one board. It stays
	 * null until setBoardId runs.
	 */
	protected String boardId = null;

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	private BoardVo getBoard() throws Exception {
		// Read from CoBoardService on every call, not kept in the bean, so one action may look the
		// settings up more than once.
		BoardVo boardVo = coBoardService.getBoardInfo(boardId);
		if (boardVo == null) throw new Exception("게시판이 없습니다. [" + boardId + "]");
		return boardVo;
	}

	private boolean isAdminSite(HttpServletRequest request) {
		// Example: with context "/ctx" and admin path "/adm", "/ctx/adm/board/list.do" counts as
		// the admin site, but "/ctx/adm2/x.do" does not, because the trailing "/" is part of the
		// test.
		return request.getRequestURI().startsWith(request.getContextPath() + Config.getProperty("Globals.site.admin.path") + "/");
	}

	private MemberVo getWriter(HttpServletRequest request) throws AuthorityException {
		// The admin site takes the admin login and the user site the member login. A login on the
		// other site does not count.
		MemberVo memberVo = isAdminSite(request) ? SessionUtil.getAdmin() : SessionUtil.getMember();
		if (memberVo == null) throw new AuthorityException("로그인이 필요합니다.");
		return memberVo;
	}

	/** 글쓴이 본인이나 관리자 사이트의 관리자만 */
	private void checkWriter(Map<String, Object> info, HttpServletRequest request) throws AuthorityException {
		// On the admin site this returns at once without reading any login. On the user site the
		// member must be logged in, and their index must equal rgtrIdx after NumUtil converts it
		// to int.
		if (!isAdminSite(request) && getWriter(request).getMemberIdx() != NumUtil.toInt(info.get("rgtrIdx"))) {
			throw new AuthorityException("권한이 없는 사용자입니다.");
		}
	}

	private Map<String, Object> getPost(Object postIdx) throws Exception {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("boardId", boardId);
		// A missing or non-numeric postIdx becomes 0. The row is looked up with this board's ID as
		// well as the index.
		p.put("postIdx", NumUtil.toInt(postIdx));
		Map<String, Object> post = selectOne("board.selectPost", p);
		if (post == null) throw new Exception("게시물이 없습니다.");
		return post;
	}

	private Map<String, Object> getCmnt(Object cmntIdx) throws Exception {
		// The comment is looked up by its index alone, so the getPost call below is what ties it
		// to this board: it throws unless the comment's post is found with this board's ID.
		Map<String, Object> cmnt = selectOne("board.selectCmnt", NumUtil.toInt(cmntIdx));
		if (cmnt == null) throw new Exception("댓글이 없습니다.");
		getPost(cmnt.get("postIdx"));
		return cmnt;
	}

	private Map<String, Object> success(String key, Object value) {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("code", Constant.SUCCESS);
		resultMap.put("status", status);
		// A null key returns only the status, which the delete actions use.
		if (key != null) resultMap.put(key, value);
		return resultMap;
	}

	private Map<String, Object> pageResult(String jsp, String key, Object value) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<>();
		// Every page result loads the board settings afresh. view later reads them back through
		// this key and casts them to BoardVo.
		resultMap.put("boardInfo", getBoard());
		resultMap.put(key, value);
		resultMap.put("jsp", jsp);
		return resultMap;
	}

	/** 올린 파일을 모두 검사한 뒤 저장한다. 허용되지 않는 확장자가 있으면 아무것도 저장하지 않는다. */
	private void saveFiles(int postIdx, HttpServletRequest request) throws Exception {
		// A request that is not multipart saves no files.
		if (!(request instanceof MultipartHttpServletRequest)) return;
		List<MultipartFile> files = new ArrayList<>();
		for (List<MultipartFile> list : ((MultipartHttpServletRequest) request).getMultiFileMap().values()) {
			for (MultipartFile file : list) {
				// Empty file inputs, such as an unused file field, are skipped and never checked.
				if (file.isEmpty()) continue;
				String name = file.getOriginalFilename();
				// The extension is the lowercased text after the last dot: "Report.PDF" gives
				// "pdf" and is allowed. A name with no dot is tested whole, so "README" is
				// rejected.
				if (!ALLOW_FILE.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
					// Every file is checked before any is written, so one bad file leaves this
					// call having stored none of them.
					throw new FileExtException("허용되지 않는 파일 형식입니다. [" + name + "]");
				}
				files.add(file);
			}
		}
		// Files go under fileStorePath/board/boardId as an absolute path. mkdirs also succeeds
		// quietly when the folder already exists.
		File dir = new File(Config.getProperty("Globals.fileStorePath"), "board" + File.separator + boardId).getAbsoluteFile();
		dir.mkdirs();
		for (MultipartFile file : files) {
			FileVo fileVo = new FileVo();
			// The stored file name is a random 32-hex-character key, so uploads with the same or
			// odd names never overwrite each other. The upload name is kept only in the row.
			fileVo.setFileKey(UUID.randomUUID().toString().replace("-", ""));
			fileVo.setPostIdx(postIdx);
			// Keeps only the last path segment, split on the server's separator, so "dir/a.txt" is
			// stored as "a.txt".
			fileVo.setRealName(new File(file.getOriginalFilename()).getName());
			fileVo.setFileFullPath(new File(dir, fileVo.getFileKey()).getPath());
			fileVo.setFileSize(file.getSize());
			// The file is written to disk before its row is inserted.
			file.transferTo(new File(fileVo.getFileFullPath()));
			insert("file.insertFile", fileVo);
		}
	}

	/** 게시물 목록: 공지 먼저, 10건씩 */
	public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Page page = new Page();
		// A missing or non-numeric pageNo gives page 1, and Page defaults to 10 rows per page.
		page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("boardId", boardId);
		p.put("page", page);
		List<Map<String, Object>> list = selectList("board.selectPostList", p);
		// The total comes from the totRows column of the first row, so the list statement must
		// return it on its rows. An empty page gives a total of 0.
		page.setTotRows(list.isEmpty() ? 0 : NumUtil.toInt(list.get(0).get("totRows")));
		Map<String, Object> resultMap = pageResult("board/list", "list", list);
		resultMap.put("page", page);
		return resultMap;
	}

	/** 게시물 보기: 비밀글은 글쓴이만. 첨부파일, 이전/다음글, 댓글은 게시판 설정대로. */
	public Map<String, Object> view(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> post = getPost(param.get("postIdx"));
		// Secret posts (openYn "N") are checked before the view count is raised, so a refused
		// request does not count as a view.
		if ("N".equals(post.get("openYn"))) checkWriter(post, request);
		// Counts every successful view, including the writer's own.
		update("board.updateViewCnt", post.get("postIdx"));

		Map<String, Object> resultMap = pageResult("board/view", "post", post);
		BoardVo boardVo = (BoardVo) resultMap.get("boardInfo");
		resultMap.put("fileList", selectList("file.selectPostFileList", post.get("postIdx")));
		if ("Y".equals(boardVo.getPrevAftFlag())) {
			// Adding boardId to the post map keeps the previous/next lookups in this board. The
			// same map is returned as "post", so the view sees boardId too.
			post.put("boardId", boardId);
			resultMap.put("prevPost", selectOne("board.selectPrevPost", post));
			resultMap.put("nextPost", selectOne("board.selectNextPost", post));
		}
		if ("Y".equals(boardVo.getCmntFlag())) {
			resultMap.put("cmntList", selectList("board.selectCmntList", post.get("postIdx")));
		}
		return resultMap;
	}

	public Map<String, Object> addForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Option lists for the open and notice fields come from PoolData code pools. Each is null
		// if its pool was never loaded.
		Map<String, Object> resultMap = pageResult("board/addForm", "openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
		resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
		return resultMap;
	}

	/** 답글 쓰기 폼: 답글을 쓰는 게시판만 */
	public Map<String, Object> replyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Checked before the parent post is read, so a board without replies refuses the form
		// whatever upPostIdx is.
		if (!"Y".equals(getBoard().getRplyFlag())) throw new Exception("답글을 쓸 수 없는 게시판입니다.");
		return pageResult("board/replyForm", "upPost", getPost(param.get("upPostIdx")));
	}

	/** 게시물 등록(upPostIdx가 있으면 답글). 비밀글은 허용하는 게시판만. */
	public Map<String, Object> insert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		BoardVo boardVo = getBoard();
		MemberVo writer = getWriter(request);
		// 0, also the value for a missing or non-numeric upPostIdx, means a new top-level post. A
		// positive value makes a reply, whose parent must be found in this board.
		int upPostIdx = NumUtil.toInt(param.get("upPostIdx"));
		if (upPostIdx > 0) {
			if (!"Y".equals(boardVo.getRplyFlag())) throw new Exception("답글을 쓸 수 없는 게시판입니다.");
			getPost(upPostIdx);
		}
		// postParam copies only title, cn, ntcYn and openYn. The board, parent and writer are then
		// set from the server side, so request values for those keys are never used.
		Map<String, Object> post = postParam(param, boardVo);
		post.put("boardId", boardId);
		post.put("upPostIdx", upPostIdx);
		post.put("rgtrIdx", writer.getMemberIdx());
		// The steps after this read postIdx from the map, so the insert statement has to write the
		// generated index into it.
		insert("board.insertPost", post);
		// Runs after the insert because the path update needs the new postIdx.
		update("board.updatePostPath", post);
		saveFiles(NumUtil.toInt(post.get("postIdx")), request);
		return success("postIdx", post.get("postIdx"));
	}

	private Map<String, Object> postParam(Map<String, Object> param, BoardVo boardVo) {
		Map<String, Object> post = new LinkedHashMap<>();
		post.put("title", param.get("title"));
		post.put("cn", param.get("cn"));
		// Any value other than "Y", missing included, gives "N".
		post.put("ntcYn", "Y".equals(param.get("ntcYn")) ? "Y" : "N");
		// A post is secret only when the board allows secret posts and the request asks for openYn
		// "N". On any other board the request is ignored and the post is public.
		post.put("openYn", "Y".equals(boardVo.getOpenFlag()) && "N".equals(param.get("openYn")) ? "N" : "Y");
		return post;
	}

	public Map<String, Object> modForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> post = getPost(param.get("postIdx"));
		// The form opens only for the owner, or on the admin site.
		checkWriter(post, request);
		Map<String, Object> resultMap = pageResult("board/modForm", "post", post);
		resultMap.put("fileList", selectList("file.selectPostFileList", post.get("postIdx")));
		return resultMap;
	}

	public Map<String, Object> update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> post = getPost(param.get("postIdx"));
		checkWriter(post, request);
		// The notice and secret fields are set again from the request, so a form that omits ntcYn
		// turns a notice into a normal post.
		Map<String, Object> p = postParam(param, getBoard());
		// The index comes from the loaded row, not from the request.
		p.put("postIdx", post.get("postIdx"));
		update("board.updatePost", p);
		// New uploads are added to the post. Existing attachments stay until fileRemove deletes
		// them.
		saveFiles(NumUtil.toInt(post.get("postIdx")), request);
		return success("postIdx", post.get("postIdx"));
	}

	public Map<String, Object> delete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> post = getPost(param.get("postIdx"));
		checkWriter(post, request);
		// Runs board.deletePost as an update. This method does not touch attachments or their
		// stored files.
		update("board.deletePost", post.get("postIdx"));
		return success(null, null);
	}

	private FileVo getFile(Object fileKey) throws Exception {
		// fileKey must be a String or null; any other type fails the cast.
		FileVo fileVo = fileService.getFileInfoByKey((String) fileKey);
		if (fileVo == null) throw new Exception("파일이 없습니다.");
		return fileVo;
	}

	/** 첨부파일을 원래 이름으로 내려준다. */
	public Map<String, Object> fileDown(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		FileVo fileVo = getFile(param.get("fileKey"));
		// The post is looked up from the file's postIdx with this board's ID, so a file belonging
		// to another board's post is not served through this board.
		Map<String, Object> post = getPost(fileVo.getPostIdx());
		// Uses the same secret-post rule as view.
		if ("N".equals(post.get("openYn"))) checkWriter(post, request);
		Map<String, Object> resultMap = new LinkedHashMap<>();
		// The upload name is the key because DownloadView uses the entry key as the download name.
		// The "jsp" entry is a String, so DownloadView never picks it up as the file.
		resultMap.put(fileVo.getRealName(), new File(fileVo.getFileFullPath()));
		resultMap.put("jsp", "downloadView");
		return resultMap;
	}

	public Map<String, Object> fileRemove(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		FileVo fileVo = getFile(param.get("fileKey"));
		checkWriter(getPost(fileVo.getPostIdx()), request);
		// The row is deleted first, then the disk file. The result of File.delete is ignored, so a
		// file already gone from disk does not fail the call.
		delete("file.deleteFile", fileVo.getFileKey());
		new File(fileVo.getFileFullPath()).delete();
		return success(null, null);
	}

	public Map<String, Object> cmntList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> post = getPost(param.get("postIdx"));
		// Lists comments only after the post is found in this board.
		return success("cmntList", selectList("board.selectCmntList", post.get("postIdx")));
	}

	public Map<String, Object> cmntView(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return success("cmntInfo", getCmnt(param.get("cmntIdx")));
	}

	/** 댓글 등록(upCmntIdx가 있으면 댓글의 답글): 댓글을 쓰는 게시판만 */
	public Map<String, Object> cmntInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!"Y".equals(getBoard().getCmntFlag())) throw new Exception("댓글을 쓸 수 없는 게시판입니다.");
		MemberVo writer = getWriter(request);
		Map<String, Object> cmnt = new LinkedHashMap<>();
		int upCmntIdx = NumUtil.toInt(param.get("upCmntIdx"));
		// A reply to a comment takes its postIdx from the parent comment and ignores the request's
		// postIdx, so a reply always lands on the parent's post.
		cmnt.put("postIdx", upCmntIdx > 0 ? getCmnt(upCmntIdx).get("postIdx") : getPost(param.get("postIdx")).get("postIdx"));
		cmnt.put("upCmntIdx", upCmntIdx);
		cmnt.put("cn", param.get("cn"));
		cmnt.put("rgtrIdx", writer.getMemberIdx());
		insert("board.insertCmnt", cmnt);
		// Like insertPost, insertCmnt has to put the new cmntIdx into the map, because the path
		// update and the result both read it from there.
		update("board.updateCmntPath", cmnt);
		return success("cmntIdx", cmnt.get("cmntIdx"));
	}

	public Map<String, Object> cmntUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> cmnt = getCmnt(param.get("cmntIdx"));
		checkWriter(cmnt, request);
		// The loaded row is reused as the update parameter, so only cn changes and cmntIdx comes
		// from the database.
		cmnt.put("cn", param.get("cn"));
		update("board.updateCmnt", cmnt);
		return success("cmntIdx", cmnt.get("cmntIdx"));
	}

	public Map<String, Object> cmntDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> cmnt = getCmnt(param.get("cmntIdx"));
		checkWriter(cmnt, request);
		// Removes the comment through board.deleteCmnt run as an update.
		update("board.deleteCmnt", cmnt.get("cmntIdx"));
		return success(null, null);
	}

	public Map<String, Object> cmntModForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> cmnt = getCmnt(param.get("cmntIdx"));
		checkWriter(cmnt, request);
		return pageResult("board/cmntModForm.layer", "cmntInfo", cmnt);
	}

	public Map<String, Object> cmntReplyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only checks that the comment exists in this board. There is no ownership check, because
		// anyone who passes the authority check may reply.
		return pageResult("board/cmntReplyForm.layer", "cmntInfo", getCmnt(param.get("cmntIdx")));
	}
}
