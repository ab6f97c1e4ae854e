/*
 * Serves stored files by key and receives large files in chunks. bigFileUp appends each chunk to a
 * .part file inside a per-session temporary folder. That folder is named mbig- plus a timestamp
 * and a random number, and the session attribute mbig holds its name. Once the .part file reaches
 * the announced fileSize, bigFileUp renames it to the original name. bigFile reports whether such
 * a folder is in use. bigFileUpCompleted clears the attribute and leaves the folder on disk, while
 * resetBigFileUp deletes the folder and then clears the attribute. Chunks of one session land in
 * the same folder until completion or reset.
 */
package com.pritevio.cmmn.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.utility.FileUtil;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.tools.SessionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class CoFileService {

	Logger log = Logger.getLogger(this.getClass());

	@Autowired
	FileService fileService;

	/**
	 * Looks the file up by fileKey through FileService. It returns the stored full path as a File
	 * under its real name, with jsp=downloadView.
	 */
	public Map<String, Object> dwnFile(Map<String, Object> param, ModelMap model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		FileVo fileVo = fileService.getFileInfoByKey((String) param.get("fileKey"));
		File file = new File(fileVo.getFileFullPath());
		result.put(fileVo.getRealName(), file);
		result.put("jsp", "downloadView");
		return result;
	}
	
	/**
	 * Reads the request parameters filePath, startByte, fileSize and fileNo. A missing startByte
	 * or fileSize stays 0, and present values go through NumUtil.toLong with default 0.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public Map<String, Object> bigFileUp(final Map<String, Object> param, final ModelMap model, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
		Iterator<String> fileKeys = multiRequest.getFileNames();
		Enumeration<String> headerKeys = multiRequest.getHeaderNames();
		Map<String, Object> headerMaps = new LinkedHashMap<String, Object>();
		String tmpBaseDir = Config.getProperty("Globals.fileStorePath") + File.separator + "temporary";
		String fileKeyName = null;
		String originalFileName = null;
		String filePath = null;
		String fileNo = null;
		long startByte = 0L;
		long fileSize = 0L;
		File tmpDir = null;
		InputStream is = null;
		OutputStream fos = null;
		byte[] b = new byte[1024];
		int len = -1;

		File tmpBaseDirFile = new File(tmpBaseDir);
		if (!tmpBaseDirFile.exists() || !tmpBaseDirFile.isDirectory()) {
			tmpBaseDirFile.mkdirs();
		}
		
		while (headerKeys.hasMoreElements()) {
			String header = headerKeys.nextElement();
			String v = multiRequest.getHeader(header);
			headerMaps.put(header, v);
		}

		Enumeration<String> enumer = multiRequest.getParameterNames();
		while (enumer.hasMoreElements()) {
			String key = enumer.nextElement();
			if ("filePath".equals(key)) {
				filePath = multiRequest.getParameter(key);
			} else if ("startByte".equals(key)) {
				startByte = NumUtil.toLong(multiRequest.getParameter(key), 0L);
			} else if ("fileSize".equals(key)) {
				fileSize = NumUtil.toLong(multiRequest.getParameter(key), 0L);
			} else if ("fileNo".equals(key)) {
				fileNo = multiRequest.getParameter(key);
			}
		}

		// Takes only the first file part name; with no file part, fileKeyName stays null.
		for (int i = 0; i < 1; i++) {
			if (fileKeys.hasNext())
				fileKeyName = fileKeys.next();
		}

		MultipartFile mFile = multiRequest.getFile(fileKeyName);
		long chunkSize = mFile.getSize();

		originalFileName = mFile.getOriginalFilename();

		String tmpDirName = null;
		// Locking on the class object serialises this check-and-create across all requests. The
		// first chunk of a session creates and records the folder. Later chunks require that
		// folder to still exist, or the upload fails.
		synchronized (getClass()) {
			if (SessionUtil.getAttribute("mbig") == null) {
				long time = new Date().getTime();
				int randomVal = new Random().nextInt(1000);
				// The random part is not zero-padded: time 123456 and random 7 give mbig-1234567.
				tmpDirName = "mbig-" + Long.toString(time) + Integer.toString(randomVal);
				SessionUtil.setAttribute("mbig", tmpDirName);
				tmpDir = new File(tmpBaseDir + File.separator + tmpDirName);
				tmpDir.mkdirs();
			} else {
				tmpDir = new File(tmpBaseDir + File.separator + SessionUtil.getAttribute("mbig"));
				if (!tmpDir.exists() || !tmpDir.isDirectory()) {
					throw new Exception("BigFile upload fail. [temp directory is destroyed.]");
				}
			}
		}

		// 업로드된 파일 이동(임시파일 -> 결과파일)
		String filePathDir = tmpDir.getAbsolutePath() + File.separator + filePath;
		File filePathDirObj = new File(filePathDir);
		// filePath comes from the client. isInsideDir rejects values such as ../x whose canonical
		// path leaves the session folder.
		if (!isInsideDir(tmpDir, filePathDirObj)) {
			throw new Exception("BigFile upload fail. [invalid file path.]");
		}
		if (!filePathDirObj.exists() || !filePathDirObj.isDirectory()) {
			filePathDirObj.mkdirs();
		}

		File tmpFile = new File(filePathDirObj.getAbsolutePath(), originalFileName + ".part");
		// Both the .part name and the final name are checked, since originalFileName also comes
		// from the client.
		if (!isInsideDir(filePathDirObj, tmpFile) || !isInsideDir(filePathDirObj, new File(filePathDirObj.getAbsolutePath(), originalFileName))) {
			throw new Exception("BigFile upload fail. [invalid file name.]");
		}
		// The file is opened in append mode and then truncated to startByte. A first chunk with
		// startByte 0 empties any leftover file, and a resent chunk with startByte 1024 cuts the
		// file back to 1024 bytes. If startByte exceeds the current length, truncate leaves the
		// file unchanged and the chunk is appended at its end.
		fos = new FileOutputStream(tmpFile, true);
		try {
			// 다시 보낸 조각은 startByte부터 덮어쓴다
			((FileOutputStream) fos).getChannel().truncate(startByte);
			is = mFile.getInputStream();
			while ((len = is.read(b)) >= 0) {
				fos.write(b, 0, len);
			}
		} finally {
			// Closing in finally releases the file even when copying fails, so the next chunk can
			// reopen it.
			fos.close();
			if (is != null) is.close();
		}

		// Length is read before the rename, because tmpFile no longer exists afterwards.
		long tmpFileLength = tmpFile.length();
		// Example: with fileSize 3000 and 1024-byte chunks, the file grows to 1024, 2048, then
		// 3000 bytes, and only the third call renames it. A fileSize of 0 renames after the first
		// chunk.
		if (fileSize <= tmpFile.length()) {
			// 최종 파일 생성
			File orgFile = new File(tmpFile.getParent(), originalFileName);
			if (!tmpFile.renameTo(orgFile)) {
				log.error("File move fail.[" + tmpFile.getAbsolutePath() + " to " + orgFile.getAbsolutePath() + "]");
				throw new Exception("File move fail.[" + originalFileName + "]");
			}
		}

		resultMap.put("tmpDir", SessionUtil.getAttribute("mbig"));
		resultMap.put("fileNo", fileNo);
		resultMap.put("fileName", originalFileName);
		resultMap.put("fileSize", fileSize);
		// fileLength is the .part size after this chunk, which equals the next startByte for an
		// in-order upload.
		resultMap.put("fileLength", tmpFileLength);
		resultMap.put("filePath", filePath);
		resultMap.put("chunkSize", chunkSize);

		status.put("code", Constant.SUCCESS);
		resultMap.put("status", status);
		return resultMap;
	}

	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. Appending the
	 * separator keeps /tmp/ab from counting as inside /tmp/a, and the base itself counts as
	 * inside.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	/**
	 * Succeeds only when isUpFileCompleted parses as true and a session folder is recorded. It
	 * forgets the folder but leaves its files on disk. Boolean.parseBoolean gives false for null
	 * or any text other than true, ignoring case.
	 */
	public Map<String, Object> bigFileUpCompleted(Map<String, Object> param, ModelMap model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		if (Boolean.parseBoolean((String)param.get("isUpFileCompleted")) && SessionUtil.getAttribute("mbig") != null) {
			log.info("[" + SessionUtil.getAttribute("mbig") + "] upload completed.");
			SessionUtil.removeAttribute("mbig");
			resultMap.put("completed", true);
			status.put("code", Constant.SUCCESS);
		} else {
			status.put("code", Constant.FAIL);
			if (!Boolean.parseBoolean((String)param.get("isUpFileCompleted"))) {
				status.put("message", "완료요청이 아니어서 처리되지 않았습니다.");
			} else if (SessionUtil.getAttribute("mbig") == null) {
				status.put("message", "서버에 업로드 임시폴더 정보가 없어 처리되지 않았습니다.");
			} else {
				status.put("message", "알수없는 이유로 완료처리가 되지않았습니다.");
			}
		}
		resultMap.put("status", status);
		return resultMap;
	}

	/**
	 * existsUpload carries the current session folder name when one is recorded, telling the page
	 * an unfinished upload exists.
	 */
	public Map<String, Object> bigFile(Map<String, Object> param, ModelMap model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		if (SessionUtil.getAttribute("mbig") != null) {
			resultMap.put("existsUpload", SessionUtil.getAttribute("mbig"));
		}
		resultMap.put("jsp", "cmmn/bigFile");
		return resultMap;
	}
	
	/**
	 * The attribute is removed even when the folder is already gone, so the next bigFileUp starts
	 * a fresh folder.
	 */
	public Map<String, Object> resetBigFileUp(Map<String, Object> param, ModelMap model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		if (SessionUtil.getAttribute("mbig") != null) {
			String tmpBaseDir = Config.getProperty("Globals.fileStorePath") + File.separator + "temporary";
			String tmpDirName = (String) SessionUtil.getAttribute("mbig");
			File tmpFile = new File(tmpBaseDir + File.separator + tmpDirName);
			if (tmpFile.exists()) {
				boolean res = FileUtil.deleteDirs(tmpFile);
				log.info("tmpDirName remove : " + res);
			}
			SessionUtil.removeAttribute("mbig");
		}
		return resultMap;
	}
}
