/*
 * One stored attachment: its generated key, the post it belongs to, the upload name, the stored
 * path and the size in bytes.
 */
package com.pritevio.common.tools.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FileVo {

	private String fileKey;
	private int postIdx;
	private String realName;
	private String fileFullPath;
	private long fileSize;
}
