/*
 * List of Option with a per-element clone and a lookup by option number.
 */
package com.example.datiba.paper;

import java.util.ArrayList;

/**
 * 选项集合
 */
public class OptionList extends ArrayList<Option> {
	private static final long serialVersionUID = 1L;

	/**
	 * 深拷贝：每个选项各自复制，使表格各行的选中、显示状态互不影响
	 */
	@Override
	public OptionList clone() {
		OptionList list = new OptionList();
		for (int i = 0; i < size(); i++) {
			list.add(get(i).clone());
		}
		return list;
	}

	/**
	 * 按选项编号查找选项
	 * 
	 * @param index
	 *            选项编号
	 * @return {选项, 位置}，找不到时返回null
	 */
	public Object[] GetOptionByIndex(String index) {
		for (int i = 0; i < size(); i++) {
			// The number is compared as text with the trimmed argument, so " 3 " finds Index 3 but
			// "03" does not. The first match wins, and the argument must not be null.
			if (String.valueOf(get(i).Index).equals(index.trim())) {
				return new Object[] { get(i), i };
			}
		}
		return null;
	}
}
