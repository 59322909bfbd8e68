/*
 * Creates a one-entry zip from a single file and extracts a zip into a directory tree, both
 * through the shared copy loop. doZipFile reports failure as null. unZip closes the archive and
 * lets the IOException reach the caller.
 */
package com.chinamobile.ots.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩与解压
 */
public class ZipUtil {

	/**
	 * 将单个文件压缩为destDir下的"文件名.zip"，返回zip路径；失败时返回null
	 */
	public static String doZipFile(String srcFile, String destDir) {
		File src = new File(srcFile);
		// destDir is not created here; if it is missing, opening the output fails and null is
		// returned.
		File zip = new File(destDir, src.getName() + ".zip");
		ZipOutputStream out = null;
		InputStream in = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zip));
			out.putNextEntry(new ZipEntry(src.getName()));
			in = new FileInputStream(src);
			copy(in, out);
			out.closeEntry();
			return zip.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				// Closing the ZipOutputStream also finishes the archive, so the zip is complete
				// only after this runs.
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 解压到destDir，目录项按原有层次创建
	 */
	public static void unZip(String zipPath, String destDir) throws IOException {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names may contain slashes and give nested paths, e.g. "a/b.txt" becomes
				// destDir/a/b.txt.
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created for each file because an archive need not list a
				// directory entry before its files.
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				// An existing file at the target path is overwritten.
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		// Stops at end of stream (-1); the caller closes both streams.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}
}
