package com.cmcc.datiba.utils;

/**
 * 公共工具类
 */
public class CommonUtils {

	/** 按一张缓存图片约256KB计算 */
	private static final int CACHED_BITMAP_BYTES = 256 * 1024;

	/**
	 * 图片内存缓存的大小：可用内存的1/8能放下的图片张数（LruCache按条目计数）
	 * @return
	 */
	public static int getMemoryCacheSize() {
		long cacheBytes = Runtime.getRuntime().maxMemory() / 8;
		return (int) Math.max(1, cacheBytes / CACHED_BITMAP_BYTES);
	}
}
