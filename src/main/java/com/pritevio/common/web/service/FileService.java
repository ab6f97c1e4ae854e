/*
 * Looks up one attachment's stored record by its file key through the file.selectFile statement.
 */
package com.pritevio.common.web.service;

import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Service;

/**
 * 첨부파일. 파일은 Globals.fileStorePath 아래에 두고 파일키로 찾는다.
 */
@Service
public class FileService extends MorenAbstractMapper {

	public FileVo getFileInfoByKey(String fileKey) {
		return selectOne("file.selectFile", fileKey);
	}
}
