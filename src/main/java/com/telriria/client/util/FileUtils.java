/*
 * Helpers for checking external storage and removing a directory tree.
 */
package com.telriria.client.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	public static boolean sdAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean rmDir(File dir) {
		// listFiles is null for a non-directory or on an I/O error; then only dir.delete decides
		// the result, and a failed inner delete makes it false.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					rmDir(f);
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}
}
