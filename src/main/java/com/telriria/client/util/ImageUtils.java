/*
 * Writes a Bitmap to a file path as JPEG at quality 90. It returns compress's result, or false if
 * the file stream throws IOException.
 */
package com.telriria.client.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 保存为JPEG，写入成功返回true
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean r = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return r;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
