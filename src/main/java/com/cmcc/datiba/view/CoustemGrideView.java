/*
 * GridView that measures to the full height of its content instead of scrolling itself.
 */
package com.cmcc.datiba.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 图片题的GridView：放在答题页的ScrollView中，自身不滚动，按全部内容的高度测量。
 */
public class CoustemGrideView extends GridView {

	public CoustemGrideView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size MeasureSpec's 30-bit size field holds, so
		// AT_MOST lets the grid report its whole content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
