/*
 * Splits a file name and its directory path into named attributes by pairing the tokens of a
 * pattern string with the tokens of the real string, in order. Name tokens are runs of characters
 * other than _, . and -, and path tokens are runs other than / and \. patternSpilt maps the name
 * tokens and then the trailing directory names. fileNameSpilt maps only the name tokens, and
 * destPathSpilt lists the tokens of a destination path pattern.
 */
package com.chinamobile.ots.saga.report.lookup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件路径、文件名拆分类
 *
 */
public class FileAttrsSplit
{
	public static String srcPathPattern = "ORGKEY/SERVICETYPE/TERMINALTYPE/TERMINALMODEL/IMEI";
	public static String destPathPattern = "ORGKEY/YEAR_MONTH/DAY";
	/**
	 * The default name pattern has 14 tokens, so "a_b.c_d-1_2_3_4_5_6_7.x.y.z" maps TASKID=a,
	 * SERVICEID=b, CASEID=c, and so on up to FILETYPE2=z.
	 */
	public static String fileNamePattern = "TASKID_SERVICEID.CASEID_EXCUID-YEAR_MONTH_DAY_HOUR_MINUTE_SECOND_MILLSECOND.DATATYPE.FILETYPE.FILETYPE2";
	public static String regexName = "[^_.-]+";//正则表达式
	public static String regexPath = "[^/\\\\]+";//正则表达式
	
	/**
	 * 文件属性拆分
	 * @param fileNamePattern 完全的文件名命名规范
	 * @param fileName 文件名
	 * @param regexName 文件名称用正则表达式进行匹配
	 * @param srcPathPattern 完全的源文件路径命名规范
	 * @param srcPathName 文件全路径
	 * @param regexPath 文件路径用正则表达式进行匹配
	 * @return HashMap  <属性名，属性值>
	 */
	public static Map<String,String> patternSpilt(String fileNamePattern,String fileName,String regexName,
			String srcPathPattern,String srcPathName,String regexPath){
		
		Map<String,String> result = new HashMap<String,String>();
		
		//拆分文件名
		Pattern pattern = Pattern.compile(regexName);
		Matcher matcherName = pattern.matcher(fileName);//文件名匹配
		Matcher matcherPattern = pattern.matcher(fileNamePattern);//模式文件名匹配
		boolean isName;
		boolean isPattern;
		// Both matchers advance once per round, so the i-th pattern token is paired with the i-th
		// name token. If a pattern token repeats, its last value wins.
		while (true) {
			isName = matcherName.find();
			isPattern = matcherPattern.find();
			if (!isName || !isPattern) {
				break;
			}
			result.put(matcherPattern.group(), matcherName.group());
		}
		
		// If exactly one matcher still has a token, the counts differ and the method returns null;
		// when both run out together, the mapping stands.
		if(isName^isPattern){//文件名模式不匹配
			System.out.println("patternSpilt--"+"文件名称有误: "+fileName);
			return null;
		}else{
			//对比文件所在路径的最后一层目录参数
			File srcFile = new File(srcPathName).getParentFile();
			pattern = Pattern.compile(regexPath);
			matcherName = pattern.matcher(srcPathPattern);//源文件路径模式匹配
			try{
				List<String> pathNames = new ArrayList<String>();
				while(matcherName.find()){
					pathNames.add(matcherName.group());
				}
				if(pathNames.size()>0){
					for(int i=pathNames.size()-1;i>=0;i--){
						result.put(pathNames.get(i), srcFile.getName());
						srcFile = srcFile.getParentFile();
					}
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println("patternSpilt--"+"文件路径有误: "+srcPathName);
				return null;
			}
		}
		return result;
	}
	
	/**
	 * 文件属性拆分
	 * @param fileName 文件名
	 * @param srcPathName 文件全路径
	 * @return HashMap  <属性名，属性值>
	 */
	public static Map<String,String> patternSpilt(String fileName,String srcPathName){
		return patternSpilt(fileNamePattern,fileName, regexName, srcPathPattern, srcPathName, regexPath);
	}
	
	/**
	 * 文件路径拆分
	 * @param destPathPattern 目标文件路径拆分规范
	 * @return List  参数集，队列顺序递增
	 */
	public static List<String> destPathSpilt(String destPathPattern)
	{
		// Returns null rather than an empty list for null or empty input.
		if (destPathPattern == null || "".equals(destPathPattern)){
			return null;
		}
		List<String> list = new ArrayList<String>();
		
		Pattern pattern = Pattern.compile(regexPath);
		Matcher matcherName = pattern.matcher(destPathPattern);
		// Only slashes split here, so the default "ORGKEY/YEAR_MONTH/DAY" yields three entries,
		// with YEAR_MONTH kept whole.
		while (matcherName.find()){
			list.add(matcherName.group());
		}
		return list;
	}
	
	public static List<String> destPathSpilt(){
		return destPathSpilt(destPathPattern);
	}
	
	
	/**
	 * 文件名称拆分
	 * @param fileNamePattern 文件名模式
	 * @param fileName 文件名称
	 * @param regexName 文件名称用正则表达式进行匹配
	 * @return HashMap  <属性名，属性值>
	 */
	public static Map<String,String> fileNameSpilt(String fileNamePattern,String fileName,String regexName){
		
		Map<String,String> result = new HashMap<String,String>();
		
		//拆分文件名
		Pattern pattern = Pattern.compile(regexName);
		Matcher matcherName = pattern.matcher(fileName);//文件名匹配
		Matcher matcherPattern = pattern.matcher(fileNamePattern);//模式文件名匹配
		boolean isName;
		boolean isPattern;
		// Same lockstep pairing as patternSpilt, without the directory step.
		while (true) {
			isName = matcherName.find();
			isPattern = matcherPattern.find();
			if (!isName || !isPattern) {
				break;
			}
			result.put(matcherPattern.group(), matcherName.group());
		}
		
		if(isName^isPattern){//文件名模式不匹配
			System.out.println("fileNameSpilt--"+"文件名称有误: "+fileName);
			return null;
		}
		return result;
	}
	
}
