/*
 * Holds process-wide shared values: the current user and four LinearLayout parameter objects that
 * pair fill or wrap for width and height.
 */
package com.example.datiba.tools;

import android.widget.LinearLayout;

public class StaticObject {
	public static User user = null;
	/**
	 * Each of these is one shared instance, so changing its margins or weight changes every view
	 * that was given it.
	 */
	public static LinearLayout.LayoutParams LP_FF=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);//填满屏幕 
	public static LinearLayout.LayoutParams LP_FW=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);//填充宽度
	public static LinearLayout.LayoutParams LP_WF=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.FILL_PARENT);//填充高度
	public static LinearLayout.LayoutParams LP_WW=new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);//刚好填充
}
