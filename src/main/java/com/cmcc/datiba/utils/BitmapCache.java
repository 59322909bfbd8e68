/*
 * Adapts a caller-supplied LruCache to Volley's ImageCache, so the image loader reads and stores
 * bitmaps under the key it passes.
 */
package com.cmcc.datiba.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片加载用的缓存，存放在传入的LruCache中
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache(LruCache<String, Bitmap> cache) {
		mCache = cache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// LruCache rejects a null key or bitmap with a NullPointerException.
		mCache.put(url, bitmap);
	}
}
