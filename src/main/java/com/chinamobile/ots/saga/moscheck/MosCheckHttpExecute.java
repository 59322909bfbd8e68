/*
 * Downloads MOS scores for pending tags from the SAGA server, unpacks them and turns each unpacked
 * result file into a MosBean. getMos posts the device serial, app id and tags, then saves the zip
 * under the MosScoreZip folder. It checks every zip entry before extracting into MosScoreUnZip.
 * getMosList then parses each extracted file, writes the MOSLQO score back to Mos_Database and
 * hands the list to the listener.
 */
package com.chinamobile.ots.saga.moscheck;

import android.content.Context;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.saga.moscheck.db.Mos_Database;
import com.chinamobile.ots.saga.report.uploadwav.UpdateApplyReqJSONWav;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.FileUtils;
import com.chinamobile.ots.util.common.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取MOS评分
 */
public class MosCheckHttpExecute {

	/**
	 * Runs on the caller's thread and blocks for the whole request, download and unzip; all
	 * failures are swallowed, so the caller can tell them apart from success only because the
	 * listener is not called.
	 */
	public static void getMos(final Context context, final String sn,
			final String appid, final List<String> waitingTags,
			final IMosCheckLoopListener listener) {
		String url = "http://" + SagaUrl.IP + ":" + SagaUrl.PORT + "/ctp/getSpecifiedFile";
		Object[] reqentity = { sn, appid, waitingTags };

		// The request body carries sn, appid and every waiting tag, but the saved zip and unzip
		// folder are named from the first tag only.
		final String json = UpdateApplyReqJSONWav.BuildJSON(reqentity);
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		File myTempFile = null;
		try {
			HttpURLConnection con = (HttpURLConnection) (new URL(url))
					.openConnection();
			con.addRequestProperty("Content-type", "application/json;");
			con.addRequestProperty("Accept", "application/octet-stream");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");

			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "utf8");
			writer.write(json);
			writer.flush();
			// Asking for the response code sends the request; any status other than 200 skips the
			// download and the listener silently.
			int resCode = con.getResponseCode();

			if (resCode == 200) {
				String saveZipDir = OTSDirManager.SD_PATH
						+ OTSDirManager.OTS_ROOT_DIR + "/"
						+ OTSDirManager.OTS_VERSION_CODE + "/"
						+ "MosScore/MosScoreZip";

				inputStream = con.getInputStream();

				File dir = new File(saveZipDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				if (waitingTags.size() > 0) {
					// The name is the second dash-separated part of the first tag, e.g. tag
					// "x-123-y" gives "123.zip"; an existing file of that name is replaced.
					myTempFile = new File(saveZipDir + File.separator
							+ waitingTags.get(0).split("-")[1] + ".zip");
				}

				if (myTempFile.exists()) {
					myTempFile.delete();
				}
				myTempFile.createNewFile();

				fileOutput = new FileOutputStream(myTempFile);

				byte[] buf = new byte[1024];
				int count = -1;
				// Copies until read returns -1 (end of stream), 1024 bytes at a time.
				while ((count = inputStream.read(buf)) > 0) {
					fileOutput.write(buf, 0, count);// 将文件保存到SD卡
				}

				// 解压目录
				String saveDir = OTSDirManager.SD_PATH
						+ OTSDirManager.OTS_ROOT_DIR + "/"
						+ OTSDirManager.OTS_VERSION_CODE
						+ "/MosScore/MosScoreUnZip/"
						+ waitingTags.get(0).split("-")[1];

				File saveDirFile = new File(saveDir);

				if (!saveDirFile.exists()) {
					saveDirFile.mkdirs();
				}

				try {
					// The zip is extracted only when no entry would land outside saveDir; a failed
					// check or unzip is ignored and the listener still runs on whatever is already
					// in the folder.
					if (entriesStayInside(myTempFile, saveDir)) {
						ZipUtil.unZip(myTempFile.getAbsolutePath(), saveDir);
					}
				} catch (Exception e) {
				}

				if (listener != null) {
					listener.onCheckFinish(getMosList(context, saveDir));
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Resolves each entry name against dir and compares canonical paths, so "sub/a.txt" passes
	 * while "../a.txt" resolves above base and returns false.
	 */
	private static boolean entriesStayInside(File zipFile, String dir)
			throws IOException {
		String base = new File(dir).getCanonicalPath();
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String path = new File(dir, entries.nextElement().getName())
						.getCanonicalPath();
				if (!path.equals(base)
						&& !path.startsWith(base + File.separator)) {
					return false;
				}
			}
			return true;
		} finally {
			zip.close();
		}
	}

	/**
	 * 从结果内容中取出指定键的值：第一行为键，第二行为对应的值，均以逗号分隔
	 */
	public static String getValue(String str, String key) {
		String value = "";
		try {
			// Lines split on any run of CR/LF, e.g. "ID,MOSLQO\n7,3.5" with key "MOSLQO" gives
			// "3.5"; unequal key and value counts give "no value".
			String[] lines = str.split("[\r\n]+");
			List<String> listKey = Arrays.asList(lines[0]
					.split(","));
			List<String> listValue = Arrays.asList(lines[1]
					.split(","));
			if (listKey.size() != listValue.size()) {
				value = "no value";
			} else {
				// A missing key gives index -1, and a single-line input fails at lines[1]; both
				// throw and are caught, returning "".
				value = listValue.get(listKey.indexOf(key));
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Treats every file in saveDir as one result; for each, the tag is the name without its last
	 * eight characters and the time is the text from index 22 up to those eight characters.
	 */
	public static List<MosBean> getMosList(Context context, String saveDir) {
		File[] filelist = new File(saveDir).listFiles();
		String strContent;
		List<MosBean> list = new ArrayList<MosBean>();
		for (int i = 0; i < filelist.length; i++) {
			strContent = FileUtils.ReadFile(filelist[i].getAbsolutePath(),
					"utf-8");
			MosBean mosbean = new MosBean();
			mosbean.setMosTag(filelist[i].getName().substring(0,
					filelist[i].getName().length() - 8));
			mosbean.setMosTime(filelist[i].getName().substring(22,
					filelist[i].getName().length() - 8));
			mosbean.setMosScore(getValue(strContent, "MOSLQO"));
			// Marks the database row for this tag with the parsed score, the same value stored in
			// the bean.
			Mos_Database.getInstance(context).updatemosstatus(
					getValue(strContent, "MOSLQO"),
					filelist[i].getName().substring(0,
							filelist[i].getName().length() - 8));
			list.add(mosbean);
		}
		return list;
	}
}
