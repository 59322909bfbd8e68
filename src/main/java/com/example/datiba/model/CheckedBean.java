/*
 * Empty bean with no state, only a no-argument constructor.
 */
package com.example.datiba.model;

/**
 * 多选题中被选中的一个选项
 */
public class CheckedBean {

	public CheckedBean() {
	}
}
