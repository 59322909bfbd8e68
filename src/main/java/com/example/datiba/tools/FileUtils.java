/*
 * Decodes a local image into a Bitmap. The caller gets null both when decoding fails and when it
 * throws.
 */
package com.example.datiba.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地文件工具
 */
public class FileUtils {

	/**
	 * 读取本地图片，失败时返回null
	 */
	public static Bitmap getLocalBitmap(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
