/*
 * Groups names by the uppercase first letter of their pinyin, for province and city pick lists.
 * Callers fill the HashList through add, may reorder its letter keys with sortKeyComparator, then
 * read groups and names by index. A group's index is its key's position in keys, and names inside
 * a group keep the order they were added in.
 */
package com.example.datiba.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按拼音首字母分组的名称列表（省份、城市选择）
 */
public class AssortPinyinList {

	private HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/**
	 * 名称的拼音首字母（大写），不是汉字或字母时为"#"
	 */
	public String getFirstChar(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		// For a Chinese character pinyin4j returns lowercase readings, so 北 gives "bei3" and its
		// 'b' becomes "B"; for other characters it returns null and the character itself is
		// tested, so "3M" gives "#".
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase();
		}
		return "#";
	}

	/**
	 * 分组列表：组为首字母，组内为名称
	 */
	public class HashList {
		/**
		 * Each letter key appears only once, in first-seen order until sorted; size and the
		 * getters index into this list.
		 */
		private List<String> keys = new ArrayList<String>();
		private HashMap<String, List<String>> groups = new HashMap<String, List<String>>();

		/**
		 * 把名称放入其首字母所在的组
		 */
		public void add(String name, String id) {
			String key = getFirstChar(name);
			List<String> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<String>();
				groups.put(key, group);
				// A key is added only when its group is created, while the same name added twice
				// is stored twice.
				keys.add(key);
			}
			group.add(name);
		}

		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}

		/**
		 * 组数
		 */
		public int size() {
			return keys.size();
		}

		/**
		 * Throws IndexOutOfBoundsException unless group is below size().
		 */
		public List<String> getValueListIndex(int group) {
			return groups.get(keys.get(group));
		}

		public Object getValueIndex(int group, int child) {
			return getValueListIndex(group).get(child);
		}
	}
}
