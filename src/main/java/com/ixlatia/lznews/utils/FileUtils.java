package com.ixlatia.lznews.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/** The file name of a path (the part after the last "/"). */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return "";
		}
		// With no "/" this is -1 + 1 = 0, so the whole string is returned. "a/b/c.jpg" gives
		// "c.jpg".
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/** The folder of that name in the app's cache, made if missing, with a trailing "/". */
	public static String getAppCache(Context context, String dir) {
		File folder = new File(context.getCacheDir(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath() + File.separator;
	}

	/** The files (not folders) of the folder; empty when it has none. */
	public static List<File> listPathFiles(String root) {
		List<File> files = new ArrayList<File>();
		// listFiles gives null when the path is not a folder or cannot be read, which leaves the
		// list empty.
		File[] list = new File(root).listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isFile()) {
					files.add(f);
				}
			}
		}
		return files;
	}

	/** Deletes what the folder holds and keeps the folder. */
	public static void clearFileWithPath(String filePath) {
		File[] list = new File(filePath).listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			// A subfolder is emptied first, because File.delete fails on a folder that has
			// contents.
			if (f.isDirectory()) {
				clearFileWithPath(f.getAbsolutePath());
			}
			f.delete();
		}
	}

	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subfolders are summed recursively, so nested files count too.
				size += f.isFile() ? f.length() : getDirSize(f);
			}
		}
		return size;
	}

	public static String formatFileSize(long fileS) {
		// "#.00" always shows two decimals. 1536 gives "1.50KB" and 3 MiB gives "3.00MB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}

	/** The extension without the dot, or "" when there is none. */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
