/*
 * Small blocking helpers that read a file into a string, write a string or a stream to a file, and
 * delete a file. Reads go through readFromInputStream, which buffers the whole stream in memory
 * before decoding. Writes create missing parent directories first. Each method closes only the
 * stream it opened, through close(). Failure is reported by return value, except in
 * readFromInputStream, which throws.
 */
package com.chinamobile.ots.util.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileUtils {

	/**
	 * 读取文件内容，文件不存在或读取失败时返回""
	 */
	public static String ReadFile(String path, String charset) {
		File file = new File(path);
		// Directories and missing paths both return "" without opening anything.
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return readFromInputStream(in, charset);
		} catch (IOException e) {
			// Also catches an unknown charset name, since UnsupportedEncodingException is an
			// IOException.
			return "";
		} finally {
			close(in);
		}
	}

	public static boolean delFile(String path) {
		File file = new File(path);
		// False for a directory or a missing path, as well as when the delete itself fails.
		return file.isFile() && file.delete();
	}

	/**
	 * 写入文本，目录不存在时创建；append为true时追加到文件末尾
	 */
	public static boolean WriteFile(String dir, String fileName, String content, boolean append) {
		OutputStream out = null;
		try {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				// The result of mkdirs is not checked here; a failure surfaces as an IOException
				// when the file is opened below.
				dirFile.mkdirs();
			}
			out = new FileOutputStream(new File(dirFile, fileName), append);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 将输入流写入文件，失败时返回null
	 */
	public static File WriteFile(String path, InputStream in) {
		File file = new File(path);
		OutputStream out = null;
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// The caller's stream is read to its end but is not closed here.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * 读取输入流全部内容，charset为null时使用UTF-8
	 */
	public static String readFromInputStream(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) > 0) {
			bos.write(buf, 0, len);
		}
		return bos.toString(charset == null ? "UTF-8" : charset);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
