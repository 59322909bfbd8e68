package com.example.datiba.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	
	/**
	 * 异步获得网络图片后回调接口
	 * 
	 * @param iv
	 * @param bitmap
	 *            返回的图片
	 */
	public void resultImgCall(ImageView iv, Bitmap bitmap);
}
