package com.ixlatia.lznews.utils;

public class FileUtils {

	/** The file name of a path (the part after the last "/"). */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
}
