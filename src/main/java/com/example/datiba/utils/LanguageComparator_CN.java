/*
 * Orders strings by pinyin, each Chinese character spelled by its first reading and others
 * lowercased; ties fall back to plain String order.
 */
package com.example.datiba.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 按拼音排序中文名称
 */
public class LanguageComparator_CN implements Comparator<String> {

	public LanguageComparator_CN() {
	}

	@Override
	public int compare(String lhs, String rhs) {
		int c = toPinyin(lhs).compareTo(toPinyin(rhs));
		return c != 0 ? c : lhs.compareTo(rhs);
	}

	/**
	 * 汉字换成拼音，其他字符不变
	 */
	private static String toPinyin(String s) {
		// Readings keep a tone digit, so "北京" becomes "bei3jing1" and sorts before "Beijing",
		// because '3' precedes 'j'.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(s.charAt(i));
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(Character.toLowerCase(s.charAt(i)));
			}
		}
		return sb.toString();
	}
}
