/*
 * One entry of a cascading dropdown, filled from the text, value and lastlevel attributes. Any
 * missing attribute keeps its default, so an entry without lastlevel sits at the first level.
 * SelectedId is never read from the attributes and starts at "0".
 */
package com.example.datiba.paper;

import java.util.Hashtable;

/**
 * 多级联动下拉题的一个选项值
 */
public class OptionValue {
	public String Text = "";
	public String Value = "";
	/** 上级选项的Value，第一级为"0" */
	public String LastLevel = "0";
	/** 该级下拉框选中的位置，"0"为未作答 */
	public String SelectedId = "0";

	public OptionValue() {
	}

	public OptionValue(Hashtable<String, String> attr) {
		if (attr.containsKey("text")) {
			Text = attr.get("text");
		}
		if (attr.containsKey("value")) {
			Value = attr.get("value");
		}
		if (attr.containsKey("lastlevel")) {
			LastLevel = attr.get("lastlevel");
		}
	}

	public String getValue() {
		return Value;
	}

	public String getSelectedId() {
		return SelectedId;
	}

	/**
	 * 下拉框显示的文字
	 */
	@Override
	public String toString() {
		return Text;
	}
}
