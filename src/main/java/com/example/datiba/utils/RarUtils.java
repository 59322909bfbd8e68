/*
 * Packs a file or a whole folder tree into a zip archive, walking folders recursively and naming
 * each entry by its path from the source's own name down.
 */
package com.example.datiba.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class RarUtils {

	/**
	 * 把文件或文件夹压缩为zip文件
	 * 
	 * @param srcPath
	 *            要压缩的文件或文件夹
	 * @param zipFilePath
	 *            生成的zip文件
	 */
	public static void zipFolder(String srcPath, String zipFilePath) throws Exception {
		File src = new File(srcPath);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			// Entries are rooted at the source name: zipping folder docs holding a.txt gives
			// "docs/" and "docs/a.txt".
			zipFile(out, src, src.getName());
		} finally {
			out.close();
		}
	}

	private static void zipFile(ZipOutputStream out, File file, String name) throws Exception {
		if (file.isDirectory()) {
			// A folder gets its own entry ending in "/", so empty folders survive in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error; such a folder is stored empty.
			if (files != null) {
				for (File f : files) {
					zipFile(out, f, name + "/" + f.getName());
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
