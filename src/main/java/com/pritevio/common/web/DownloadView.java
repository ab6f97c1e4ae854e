/*
 * Sends the first model entry that holds an existing regular file as a download, named after the
 * entry's key. Answers 404 when there is no such entry.
 */
package com.pritevio.common.web;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * downloadView: 모델에서 File 값을 찾아 그 키를 파일 이름으로 내려준다. 없으면 404.
 */
public class DownloadView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		for (Map.Entry<String, Object> entry : model.entrySet()) {
			if (entry.getValue() instanceof File && ((File) entry.getValue()).isFile()) {
				File file = (File) entry.getValue();
				// URLEncoder turns spaces into "+", which would stay literal in the header, so
				// they become %20: "my file.pdf" gives "my%20file.pdf".
				String fileName = URLEncoder.encode(entry.getKey(), "UTF-8").replace("+", "%20");
				response.setContentType("application/octet-stream");
				response.setContentLengthLong(file.length());
				// The encoded name goes into both filename and filename*, so clients that only
				// read plain filename still get a name.
				response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"; filename*=UTF-8''" + fileName);
				Files.copy(file.toPath(), response.getOutputStream());
				// Only one file is sent; any later File entries are ignored.
				return;
			}
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}
}
