/*
 * Exercises, through MockMvc, the editor's single-image upload and view, the chunked large-file
 * upload with its per-session temporary folder, and the SMS message builder. The editor test takes
 * the stored name back out of the callback redirect URL. It then checks the bytes both on disk
 * under the month folder and through the view endpoint. The chunk tests reuse one MockHttpSession
 * across requests because the temporary folder is named after that session's "mbig" attribute, so
 * tmpDir is only meaningful after a part request has run.
 */
package com.pritevio.cmmn;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.pritevio.WebTestBase;
import com.pritevio.cmmn.service.CoSmsService;
import com.pritevio.common.tools.data.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class FileServiceTest extends WebTestBase {

	/**
	 * Posts one file as the "Filedata" part with a same-site callback and returns the redirect
	 * URL, which carries either the stored name or errstr.
	 */
	private String editorUpload(String name, byte[] data) throws Exception {
		return mvc.perform(multipart("/co/editor/singleFileUpload.do").file(new MockMultipartFile("Filedata", name, null, data))
				.param("callback", "/cb.html").param("callback_func", "f")).andReturn().getResponse().getRedirectedUrl();
	}

	@Test
	public void editorImageIsStoredAndShown() throws Exception {
		byte[] png = { 1, 2, 3 };
		String url = editorUpload("a.png", png);
		assertTrue(url, url.startsWith("/cb.html?callback_func=f&bNewLine=true&sFileName=a.png&sFileURL=/co/editor/imgView.do?uFileNm="));
		// The regex keeps only the text after uFileNm= up to the next ampersand or the end, so
		// "...imgView.do?uFileNm=x.png" yields "x.png".
		String name = url.replaceAll(".*uFileNm=([^&]*).*", "$1");
		// Stored images are expected in a subfolder of Globals.fileStorePathEdit named by the
		// current year and month in yyyyMM form.
		File dir = new File(Config.getProperty("Globals.fileStorePathEdit"), new SimpleDateFormat("yyyyMM").format(new Date()));
		assertArrayEquals(png, Files.readAllBytes(new File(dir, name).toPath()));
		assertArrayEquals(png, mvc.perform(get("/co/editor/imgView.do").param("uFileNm", name)).andReturn().getResponse().getContentAsByteArray());

		// 경로가 든 이름으로는 폴더 밖의 파일에 닿지 않는다
		Files.write(new File(dir, "../../outside.png").toPath(), png);
		// The file sits two levels above the month folder, and asking for it by that relative name
		// must give the jsonView response instead of its bytes.
		mvc.perform(get("/co/editor/imgView.do").param("uFileNm", "../../outside.png")).andExpect(view().name("jsonView"));
		// 이미지가 아니면 저장하지 않고 errstr
		assertTrue(editorUpload("a.txt", png).startsWith("/cb.html?callback_func=f&errstr=a.txt"));
		// 다른 사이트의 콜백으로는 보내지 않는다
		mvc.perform(multipart("/co/editor/singleFileUpload.do").file(new MockMultipartFile("Filedata", "a.png", null, png))
				.param("callback", "http://other.example/cb.html").param("callback_func", "f")).andExpect(view().name("adm/cmmn/error.full"));
		// 지난 달에 올린 이미지는 그 달의 폴더에서 찾는다
		File old = new File(Config.getProperty("Globals.fileStorePathEdit"), "202001/20200101120000-old.png");
		// Creates the older month folder, whose name matches the leading year and month digits of
		// the file name, since nothing else has made it.
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), png);
		assertArrayEquals(png, mvc.perform(get("/co/editor/imgView.do").param("uFileNm", old.getName())).andReturn().getResponse().getContentAsByteArray());
	}

	/**
	 * Builds one chunk request: startByte is this chunk's offset within the whole file and
	 * fileSize is the length of the whole file.
	 */
	private MockHttpServletRequestBuilder part(MockHttpSession session, String filePath, byte[] data, int start, int size) {
		return multipart("/co/file/bigFileUp.do").file(new MockMultipartFile("file", "big.bin", null, data)).session(session)
				.param("filePath", filePath).param("startByte", "" + start).param("fileSize", "" + size);
	}

	/**
	 * Reads the "mbig" session attribute, so call it only after a part request has set it; before
	 * that the path ends in "null".
	 */
	private File tmpDir(MockHttpSession session) {
		return new File(Config.getProperty("Globals.fileStorePath"), "temporary/" + session.getAttribute("mbig"));
	}

	@Test
	public void bigFileArrivesInParts() throws Exception {
		mvc.perform(get("/co/file/bigFile.do")).andExpect(view().name("co/cmmn/bigFile"));
		MockHttpSession session = new MockHttpSession();
		byte[] data = new byte[5000];
		new Random().nextBytes(data);
		// Sends the first 2000 of 5000 bytes at offset 0, and the reply reports 2000 bytes stored
		// so far.
		mvc.perform(part(session, "sub", Arrays.copyOfRange(data, 0, 2000), 0, 5000)).andExpect(jsonPath("$.fileLength").value(2000));
		// 다시 보낸 조각은 덧붙지 않는다
		mvc.perform(part(session, "sub", Arrays.copyOfRange(data, 0, 2000), 0, 5000)).andExpect(jsonPath("$.fileLength").value(2000));
		// The remaining 3000 bytes at offset 2000 bring the total to 5000, after which the
		// finished file must equal the random data byte for byte.
		mvc.perform(part(session, "sub", Arrays.copyOfRange(data, 2000, 5000), 2000, 5000)).andExpect(jsonPath("$.status.code").value("SUCCESS"));
		assertArrayEquals(data, Files.readAllBytes(new File(tmpDir(session), "sub/big.bin").toPath()));
		// 임시폴더를 벗어나는 filePath는 거절된다
		mvc.perform(part(session, "../out", data, 0, 5000)).andExpect(view().name("adm/cmmn/error.full"));

		// Without isUpFileCompleted=true the completion call fails with the message checked on the
		// next line.
		mvc.perform(get("/co/file/bigFileUpCompleted.do").session(session)).andExpect(jsonPath("$.status.code").value("FAIL"))
				.andExpect(jsonPath("$.status.message").value("완료요청이 아니어서 처리되지 않았습니다."));
		mvc.perform(get("/co/file/bigFileUpCompleted.do").param("isUpFileCompleted", "true").session(session))
				.andExpect(jsonPath("$.completed").value(true));
	}

	@Test
	public void resetRemovesTemporaryFolder() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Sends 10 of 20 bytes, so the upload stays incomplete and only the .part file exists.
		mvc.perform(part(session, "sub", new byte[10], 0, 20));
		File dir = tmpDir(session);
		assertTrue(new File(dir, "sub/big.bin.part").isFile());
		mvc.perform(get("/co/file/resetBigFileUp.do").session(session));
		assertFalse(dir.exists());
	}

	@Test
	public void smsMessageByType() throws Exception {
		// The DEMO type with a null third argument gives fixed text, while an undefined type such
		// as ETC throws with the message checked below.
		assertEquals("[장애인버스지원관리시스템] SMS 테스트 메시지입니다.", new CoSmsService().makeMessage("01012345678", "DEMO", null));
		assertEquals("smsType[ETC] is not defined.",
				assertThrows(Exception.class, () -> new CoSmsService().makeMessage("01012345678", "ETC", null)).getMessage());
	}
}
