/*
 * Handles image uploads from a rich-text editor and serves the stored images back.
 * singleFileUpload checks the callback address, saves an allowed image in a yyyyMM folder under
 * Globals.fileStorePathEdit with a timestamp-and-UUID name, and returns a redirect to the callback
 * with the result in the query string. The sFileURL it builds points at imgView. imgView takes the
 * month folder from the first six characters of the stored name and returns that file for
 * downloadView. The two methods share only this naming scheme and the configured base path.
 */
package com.pritevio.cmmn.service;

import com.pritevio.cmmn.Constant;
import com.pritevio.cmmn.util.ExceptionUtil;
import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.utility.StringUtil;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class CoEditorService {
	/**
	 * Returns a map whose msg is SUCCESS or FAIL and whose jsp entry is the redirect target. The
	 * request must be multipart, or the cast below throws before anything else runs.
	 */
	public Map<String, Object> singleFileUpload(Map<String, Object> param, ModelMap model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		final MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		Map<String, Object> result = new LinkedHashMap<String, Object> ();
		result.put("msg", Constant.FAIL);
		String callback = request.getParameter("callback");
		// 콜백은 이 사이트 안의 주소만 따른다
		URI callbackUri = new URI(StringUtil.nvl(callback, ""));
		// A relative callback such as /editor/done.html passes. An absolute one passes only when
		// its host equals the request's server name. Opaque URIs such as mailto:x and paths
		// beginning with // are refused before any file handling.
		if (callbackUri.isOpaque() || callbackUri.getRawPath().startsWith("//")
				|| (callbackUri.getScheme() != null || callbackUri.getRawAuthority() != null) && !request.getServerName().equalsIgnoreCase(callbackUri.getHost())) {
			throw new Exception("callback is not on this site. [" + callback + "]");
		}
		// callback_func is the first query parameter, so every later piece of query can start with
		// &.
		String callbackFunc = "?callback_func=" + request.getParameter("callback_func");
		String query = "";
		String rlFileNm = "";
		String name = "";
		String filename_ext = "";
		

		final MultipartFile uploadImgFile = multipartRequest.getFileMap().get("Filedata");

		try {
			if (uploadImgFile != null && uploadImgFile.getOriginalFilename() != null && !uploadImgFile.getOriginalFilename().equals("")) {

				// Keeps only the text after the last platform separator, so dir/a.png on a server
				// using / becomes a.png.
				name = uploadImgFile.getOriginalFilename().substring(uploadImgFile.getOriginalFilename().lastIndexOf(File.separator) + 1);
				// 확장자 추출
				filename_ext = name.substring(name.lastIndexOf(".") + 1);
				// 확장자 인식을 위해 소문자 변환
				filename_ext = filename_ext.toLowerCase();
				// 확장자 확인(이미지 파일만 가능)
				final String[] allow_file = { "jpg", "png", "bmp", "gif" };
				
				// cnt counts matches in the allow list, and zero means the extension is not
				// allowed. A name without a dot makes the whole name the extension, so photo is
				// rejected.
				int cnt = 0;
				for (int i = 0; i < allow_file.length; i++) {
					if (filename_ext.equals(allow_file[i])) {
						cnt++;
					}
				}

				if (cnt == 0) {
					// The rejected name goes back as errstr, nothing is written, and msg stays
					// FAIL.
					query = "&errstr=" + name;
				} else {
					Date nowDate = new Date();
					//폴더 생성 yyyyMM 폴더에 생성
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
					String day = sdf.format(nowDate);

					String dftFilePath1 = Config.getProperty("Globals.fileStorePathEdit");
					String dftFilePath2 = File.separator + day + File.separator;

					String filePath = dftFilePath1 + dftFilePath2;
					
					File file = new File(filePath);

					if (!file.exists()) {
						file.mkdirs();
					}

					String realFileNm = "";
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					String today = formatter.format(nowDate);
					// Yields yyyyMMddHHmmss-<uuid>.png for a.png. Its first six characters equal
					// the folder name, which imgView relies on to find the file again.
					realFileNm = today + "-" + UUID.randomUUID().toString() + name.substring(name.lastIndexOf("."));
					rlFileNm = filePath + realFileNm;

					uploadImgFile.transferTo(new File(rlFileNm));

					query = query + "&bNewLine=true";
					query = query + "&sFileName=" + URLEncoder.encode(name, "UTF-8");
					// The URL carries only the generated name, not the folder, so imgView must
					// rebuild the folder from it.
					query = query + "&sFileURL=" + request.getContextPath() + "/co/editor/imgView.do?uFileNm=" + realFileNm;
				    result.put("msg", Constant.SUCCESS);
				}
				
				
			} else {
				query = query + "&errstr=error";
			    result.put("msg", Constant.FAIL);
			}
		} catch (NullPointerException e) {
			ExceptionUtil.exceptionHandler(e);
		} catch (Exception e) {
			ExceptionUtil.exceptionHandler(e);
		}
		
		result.put("jsp", "redirect:" + callback + callbackFunc + query);
		return result;

	}
	
	/**
	 * Returns the file under the key equal to the requested name, with jsp=downloadView, when it
	 * exists; otherwise it returns an empty map.
	 */
	public Map<String, Object>  imgView(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> result = new LinkedHashMap<String, Object> ();
		String dftFilePath1 = Config.getProperty("Globals.fileStorePathEdit");
		String uFileNm = (String) param.get("uFileNm");
		// 이미지는 올린 달(이름 앞의 yyyyMM)의 폴더에 있다
		String uFileNmOnly = new File(uFileNm).getName();
		// A name made by singleFileUpload starts with its yyyyMM folder. A name shorter than six
		// characters falls back to the current month's folder.
		String dftFilePath2 = File.separator + (uFileNmOnly.length() >= 6 ? uFileNmOnly.substring(0, 6) : new SimpleDateFormat("yyyyMM").format(new Date())) + File.separator;

		String filePath = dftFilePath1 + dftFilePath2;
		
		// 경로 구성요소를 제거하여 저장 폴더 밖의 파일 접근을 막는다
		File uFile = new File(filePath, uFileNmOnly);
		if (uFile.exists()) {
			result.put(uFileNm, uFile);
			result.put("jsp", "downloadView");
		}
		return result;
	}
}
