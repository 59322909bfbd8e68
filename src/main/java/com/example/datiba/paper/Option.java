/*
 * One choice, or one table column, built from a parsed attribute table. clone gives a
 * field-by-field copy, so each table row can keep its own IsChecked, IsShow and OpenValue.
 */
package com.example.datiba.paper;

import com.example.datiba.tools.Tools;

import java.util.Hashtable;

/**
 * 选项：选择题的一个选项，或表格题的一列
 */
public class Option implements Cloneable {
	public String Title = "";
	public String OldTitle = "";//原始选项文字
	public boolean IsShow = true;
	public boolean IsChecked = false;
	public boolean IsOpenity = false;//是否开放（带填空）
	public String OpenValue = "";
	public int Index = 0;//选项编号，从1开始

	/**
	 * 根据节点属性构造，缺少的属性保持默认值
	 */
	public Option(Hashtable<String, String> attr) {
		if (attr.containsKey("title")) {
			Title = attr.get("title");
		}
		OldTitle = Title;
		// Only the exact lowercase "true" enables the open text field. A missing or non-numeric
		// index becomes 0.
		IsOpenity = "true".equals(attr.get("isopenity"));
		Index = Tools.safeConvertInt(attr.get("index"), 0);
	}

	@Override
	public Option clone() {
		try {
			return (Option) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot be reached in practice, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
