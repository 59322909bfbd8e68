/*
 * Runs as a background thread that scans an upload directory tree and uploads each file it finds.
 * Non-zip files are zipped first. The app id comes from a state file of "path&appid;" entries, and
 * the test mode is read from the zip's name. When an upload succeeds, the file is deleted, its
 * state entry is removed and its size is added to the upload traffic total. The loop repeats every
 * time milliseconds while isInterval stays true, and stopThread ends it only after the current
 * scan and sleep.
 */
package com.chinamobile.ots.saga.report.lookup;

import android.content.Context;
import android.os.Environment;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.conf.GlobalConf;
import com.chinamobile.ots.conf.TestTypeManager;
import com.chinamobile.ots.saga.report.upload.UploadReportManager;
import com.chinamobile.ots.saga.report.uploadutil.UploadFilewrapper;
import com.chinamobile.ots.util.common.FileUtils;
import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.common.ZipUtil;

import java.io.File;
import java.util.Map;

/**
 * 文件上传类
 *
 */
public class FileSearching extends Thread {
	private Context mContext = null;//上下文对象
	private String root = Environment.getExternalStorageDirectory()+OTSDirManager.OTS_UPLOAD_DIR+ System.getProperty("file.separator");
	private UploadFilewrapper uploader = null;//探针数据上传实例
	/**
	 * Pause between scans in milliseconds; the default of 30000 is 30 seconds.
	 */
	private long time = 30000;//文件查找的时间频率
	private boolean isInterval = true;
	public FileSearching(UploadFilewrapper uploader, Context context){
		mContext = context;
		this.uploader=uploader;
		this.root=Environment.getExternalStorageDirectory()+OTSDirManager.OTS_UPLOAD_DIR+ System.getProperty("file.separator");
	}
	public FileSearching(String root,UploadFilewrapper uploader, Context context){
		mContext = context;
		this.root=root;
		this.uploader=uploader;
	}
	
	
	public String getRoot() {
		return root;
	}
	
	/**
	 * 设置待压缩的根目录
	 * @param root
	 */
	public void setRoot(String root) {
		this.root = root;
	}
	
	/**
	 * 获取探针数据上传对象
	 * @return
	 */
	public UploadFilewrapper getMyHUU() {
		return uploader;
	}
	
	/**
	 * 设置探针数据上传对象
	 * @param uploader
	 */
	public void setMyHUU(UploadFilewrapper uploader) {
		this.uploader = uploader;
	}
	
	/**
	 * 获取时间间隔
	 * @return
	 */
	public long getTime() {
		return time;
	}
	
	/**
	 * 设置时间间隔
	 * @param time 毫秒
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	/**
	 * 线程是否开启
	 * @return 开启返回true，关闭返回false
	 */
	public boolean isInterval() {
		return isInterval;
	}
	
	/**
	 * 设置线程是否开启
	 * @param isInterval
	 */
	public void setInterval(boolean isInterval) {
		this.isInterval = isInterval;
	}
	
	/**
	 * 停止线程
	 */
	public void stopThread() {
		this.isInterval = false;
	}
	
	@Override
	public void run() {
		try {
			// Waits 6 seconds before the first scan.
			Thread.sleep(6000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Starts empty, so with a null context only isUploadAnyNetwork allows a scan, since an
		// empty string matches none of the network names.
		String currentNetwork="";
		while (isInterval) {
			if(mContext!=null){
				currentNetwork =  NetworkUtil.getCurrentConnectedNetworkType(mContext);
				
			}
			if(GlobalConf.BasicConfiguration.isUploadAnyNetwork ||(currentNetwork.equalsIgnoreCase("3G")||currentNetwork.equalsIgnoreCase("LTE")||currentNetwork.equalsIgnoreCase ("WIFI"))){
				findFile();
			}
			try {
				// An interrupt here is only printed and the loop goes on, so clearing isInterval
				// is the only way to end the thread.
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 扫描指定的根目录文件
	 * 递归遍历根据目录和子目录的所有文件和文件夹
	 * @param rootDirectory 根目录
	 */
	public void findFile(String rootDirectory) {
		File temp;
		// listFiles gives null for a missing path or a non-directory, and the scan then does
		// nothing.
		File[] listFiles = new File(rootDirectory).listFiles();
		if (listFiles!=null) {
			for (int i = 0; i < listFiles.length; i++) {
				temp = listFiles[i];
				if (temp != null) {
					if (listFiles[i].isDirectory()) {
						findFile(listFiles[i].getAbsolutePath());
					} else if (listFiles[i].isFile()) {
						// Skips any file whose name contains the state file's name, so the state
						// file itself is never uploaded.
						if (listFiles[i].getName().contains(OTSDirManager.UPLOAD_STATE_FILENAME)) {
							continue;
						}
						String[] myFiles = new String[1];// 存放文件路径,单一文件
						String[] myZipFiles = new String[1];// 存放zip文件路径

						// A zip is uploaded as it is, with myFiles[0] left null; any other file is
						// zipped into its own directory and both paths are passed on.
						if (listFiles[i].getAbsolutePath().endsWith(".zip")) {
							myZipFiles[0] = listFiles[i].getAbsolutePath();
						} else {
							myFiles[0] = listFiles[i].getAbsolutePath();
							String zipFilePath = ZipUtil.doZipFile(myFiles[0],listFiles[i].getParentFile().getAbsolutePath());
							myZipFiles[0] = zipFilePath;
						}
						String name = new File(myZipFiles[0]).getName();
						
						
						// The zip's name picks the test mode; for example "a_deviceinfo.zip" gives
						// "deviceinfo".
						String testMode = anlyseDataFileName(name);
						String appID = anlyseAppId(myZipFiles[0]);
						uploader.setTestMode(testMode);
						// Counts the size of the scanned file, not of any zip made from it.
						long fileSize = listFiles[i].length();
						boolean isSucess = uploader.uploadFile(appID,myFiles,myZipFiles);
						// On failure the file and its state entry are kept, so the next scan tries
						// again.
						if (isSucess) {
							UploadReportManager.getInstance().addUploadReportTraffic(fileSize);
							listFiles[i].delete();
							removeUploadedFile(myZipFiles[0]);
							
						}
					}
				}

			}
		}

	}

	/**
	 * 解析appid
	 * @param uploadPath
	 * @return
	 */
	private String anlyseAppId(String uploadPath ){
		// Returns the app id of the entry whose path equals uploadPath exactly. For example, with
		// content "/a/x.zip&1;/a/y.zip&2;", the path "/a/y.zip" gives "2". A missing or empty
		// state file falls back to the uploader's app id, while a file with no matching entry
		// gives "".
		String appid = "";
		String content =FileUtils.ReadFile(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR)+File.separator+OTSDirManager.UPLOAD_STATE_FILENAME, "UTF-8");
		if(content==null||content.equals("")){
			if(uploader!=null){
				appid = uploader.getAppID();
			}
			return appid;
		}
		String[] uploadpair = content.split(";");
		for(String s: uploadpair){
			String[] temp = null;
			 // Entries without "&" are skipped.
			 if(s.contains("&")){
				 temp = s.split("&");
			}
			if(temp!=null){
				String filePath = temp.length>=1?temp[0]:"";
				appid = temp.length>=2?temp[1]:"";
				if (uploadPath.equals(filePath)) {
					return appid;
				}
			}
		}
		appid="";
		return appid;
	}
	/**
	 * 删除列表中的成功上传
	 * @param uploadPath
	 */
	private void removeUploadedFile(String uploadPath ){
		String content =FileUtils.ReadFile(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR)+File.separator+OTSDirManager.UPLOAD_STATE_FILENAME, "UTF-8");
		// The file is rewritten only when its content holds a ";", so a lone entry without one is
		// left as it is.
		if(content!=null&&content.contains(";")){
			String[] uploadpair = content.split(";");
			String keptEntries="";
			for(int i=0;i<uploadpair.length;i++){
				String[] temp = null;
				if(uploadpair[i].contains("&")){
					temp =uploadpair[i].split("&");
				}
				if(temp!=null){
					String filePath = temp.length>=1?temp[0]:"";
					String appID = temp.length>=2?temp[1]:"";
					if (uploadPath.equals(filePath)) {
						continue;
					} else {
						// Rebuilds the kept entries in the same "path&appid;" form; entries
						// without "&" are dropped.
						keptEntries += filePath + "&" + appID + ";";
					}
				}
			}
			FileUtils.delFile(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR)+File.separator+OTSDirManager.UPLOAD_STATE_FILENAME);
			FileUtils.WriteFile(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR),
			OTSDirManager.UPLOAD_STATE_FILENAME ,keptEntries,true);
		}
	}
	/**
	 * 扫描默认的根目录文件
	 */
	public void findFile() {
		findFile(root);
	}


	/**
	 * 解析数据文件名字，返回数据的类型。
	 * 
	 * @param fileName
	 * @return
	 */
	public String anlyseDataFileName(String fileName) {
		// Checks "deviceinfo" before "monitor", ignoring case. Other names are parsed for a
		// SERVICEID, which is converted to a type, and names that fail to parse stay "others".
		String testMode = "others";
		if(fileName.toLowerCase().contains("deviceinfo")){
			testMode = "deviceinfo";
		}else if(fileName.toLowerCase().contains("monitor")){
			testMode = "monitor";
		}else {
			Map<String, String> attrs = FileAttrsSplit.fileNameSpilt(FileAttrsSplit.fileNamePattern, fileName, FileAttrsSplit.regexName);

			if (attrs != null) {
				String serviceId = attrs.get("SERVICEID");
				testMode =  TestTypeManager.convertTestID2Type(serviceId);
			}
		}
		return testMode;
	}

}
