/*
 * Fills a grid of fixed-height, center-cropped ImageView cells from a list of strings. Each item
 * is mapped to a file by getFilePath and drawn as a downsampled bitmap from decodeThumbnail. The
 * add placeholder and any undecodable file both show the camera drawable. The list is held by
 * reference, so its owner must call notifyDataSetChanged after changing it.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cmcc.datiba.utils.ImageUtils;
import com.example.datiba.servey.R;

import java.util.ArrayList;

/**
 * 图片题的图片网格适配器。列表项有三种：
 * "camera_default"（添加图片的格子，显示drawable/camera_default）、
 * 选图得到的文件路径、恢复答案得到的"前缀序号!路径"（路径中的"/"存为"@"）。
 */
public class GridImageAdapter extends BaseAdapter {
	private static final String DEFAULT_ITEM = "camera_default";
	/** 格子边长(dp) */
	private static final int ITEM_SIZE_DP = 80;

	private Context mContext;
	private ArrayList<String> mDataList;
	private int mItemSize;

	public GridImageAdapter(Context context, ArrayList<String> dataList) {
		mContext = context;
		mDataList = dataList;
		mItemSize = ImageUtils.dp2px(context, ITEM_SIZE_DP);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// instanceof instead of a null check, so any recycled view that is not an ImageView is
		// replaced by a new one.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String item = mDataList.get(position);
		Bitmap bitmap = null;
		if (!DEFAULT_ITEM.equals(item)) {
			bitmap = decodeThumbnail(getFilePath(item), mItemSize);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 添加图片的格子，或图片文件已不存在
			imageView.setImageResource(R.drawable.camera_default);
		}
		return imageView;
	}

	/**
	 * 列表项对应的文件路径：去掉"前缀序号!"，"@"还原为"/"
	 */
	public static String getFilePath(String item) {
		int index = item.indexOf('!');
		if (index >= 0) {
			item = item.substring(index + 1);
		}
		return item.replace('@', '/');
	}

	/**
	 * 按大约size像素的边长缩小读取图片文件，读不到时返回null
	 */
	public static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the dimensions are read. A missing or non-image file
		// leaves them non-positive, and the method returns null before any pixels load.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size while both halved sides stay at least size, so neither decoded
		// side falls below size unless the original is already smaller. Example: 4000x3000 with
		// size 200 stops at 8, because at 16 the height would be 187, giving about 500x375.
		while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
