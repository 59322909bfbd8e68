/*
 * Plain list type for OptionValue entries; it adds no behavior of its own.
 */
package com.example.datiba.paper;

import java.util.ArrayList;

/**
 * 多级联动下拉题的选项值集合
 */
public class OptionValueList extends ArrayList<OptionValue> {
	private static final long serialVersionUID = 1L;
}
