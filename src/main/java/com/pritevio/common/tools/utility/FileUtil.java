package com.pritevio.common.tools.utility;

import java.io.File;

public class FileUtil {

	/** 폴더와 그 아래 모든 파일을 지운다. */
	public static boolean deleteDirs(File dir) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteDirs(children[i]);
		}
		return dir.delete();
	}
}
