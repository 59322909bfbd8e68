/*
 * Static string helpers for stripping HTML, extracting regex matches, checking a whole-string
 * match and parsing numbers leniently. Most of them return a default for null input instead of
 * throwing; the two GetRegData methods are the exception.
 */
package com.example.datiba.tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用字符串工具
 */
public class Tools {

	/**
	 * 去掉HTML标签，用于提示文字中的题目标题
	 */
	public static String FilterStr(String str) {
		if (str == null) {
			return "";
		}
		// Removes everything from < to the next >, so "<b>Q1</b>&nbsp;Age" becomes "Q1 Age".
		// &nbsp; is the only entity decoded.
		return str.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	/**
	 * 取每个匹配的第一个分组，如img标签的src
	 */
	public static ArrayList<String> GetRegData(String text, String regex) {
		ArrayList<String> list = new ArrayList<String>();
		// Matching ignores case, so "<IMG" and "<img" are treated alike.
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		while (m.find()) {
			// The regex needs at least one group. If that group takes no part in a match, group(1)
			// is null and that null is added as well.
			list.add(m.group(1));
		}
		return list;
	}

	/**
	 * 取每个匹配的整段文字，如整个embed标签
	 */
	public static ArrayList<String> GetRegDataAll(String text, String regex) {
		ArrayList<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/**
	 * 整个text是否符合regex（注意正则在前）
	 */
	public static boolean IsRegex(String regex, String text) {
		if (text == null) {
			return false;
		}
		return Pattern.matches(regex, text);
	}

	/**
	 * 去掉制表符、回车和换行
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// Spaces are kept; only tabs, carriage returns and line feeds are removed.
		return str.replaceAll("\t|\r|\n", "");
	}

	public static int safeConvertInt(String s, int dflt) {
		try {
			// Trims first, so " 42 " gives 42. Null, empty text, decimals such as "4.2" and values
			// outside int range return dflt.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public static double safeConvertDouble(String s, double dflt) {
		try {
			// Follows the same rules as safeConvertInt; parseDouble also accepts exponents, so
			// "1e3" gives 1000.0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}
}
