/*
 * HorizontalScrollView subclass that adds nothing but the single-context constructor.
 */
package com.cmcc.datiba.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 表格题的横向滚动容器：列多于屏宽时左右滑动，放在答题页的纵向ScrollView中。
 */
public class CustomScrollView extends HorizontalScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}
}
