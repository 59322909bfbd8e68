/*
 * Image picker screen. onCreate seeds the selection from the caller's list, shows an empty grid
 * and starts ScanImagesTask to walk external storage; when the scan finishes the grid fills with
 * the newest images first. Tapping a cell toggles its path in mSelectedList, up to MAX_COUNT. The
 * cell check marks and the complete button's counter both read that list. Complete returns the
 * list, while back finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.cmcc.datiba.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.datiba.adapter.GridImageAdapter;
import com.cmcc.datiba.utils.ImageUtils;
import com.example.datiba.servey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片题的选图页面：列出存储卡上的图片，最多选8张。
 * 传入：extras中的"dataList"（已选图片路径）；点"完成"返回RESULT_OK，extras中"dataList"为选中的路径列表。
 */
public class MultiPictureSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/** 最多可选图片数 */
	private static final int MAX_COUNT = 8;
	/**
	 * Thumbnail edge in dp, converted to pixels once in onCreate and used for every decode.
	 */
	private static final int THUMBNAIL_SIZE_DP = 100;

	/**
	 * Declared as ArrayList so it can go into the result bundle through putSerializable.
	 */
	private ArrayList<String> mSelectedList = new ArrayList<String>();
	/**
	 * Starts empty and is replaced by the scan result in onPostExecute, so the grid shows nothing
	 * until the scan completes.
	 */
	private List<String> mImageList = new ArrayList<String>();
	private ImageAdapter mAdapter;
	private Button mCompleteButton;
	private int mThumbnailSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multi_picture_select);
		((TextView) findViewById(R.id.text_view_title_bar)).setText(R.string.activity_multi_picture_select_all_picture);
		View back = findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Preselected paths stay in the selection even if the scan never finds them. They still
		// count toward MAX_COUNT and are returned on complete.
		if (extras != null && extras.getStringArrayList("dataList") != null) {
			mSelectedList.addAll(extras.getStringArrayList("dataList"));
		}
		mThumbnailSize = ImageUtils.dp2px(this, THUMBNAIL_SIZE_DP);
		GridView gridView = (GridView) findViewById(R.id.id_gridView);
		mAdapter = new ImageAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		mCompleteButton = (Button) findViewById(R.id.button_complete);
		mCompleteButton.setOnClickListener(this);
		// Called here so the button shows the preselected count before any tap.
		updateCompleteButton();

		// The directory walk runs off the UI thread; mImageList is swapped only on the UI thread
		// in onPostExecute.
		new ScanImagesTask().execute(Environment.getExternalStorageDirectory());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mImageList.get(position);
		// An already-selected path is always removed, even at the limit. A new path past MAX_COUNT
		// is refused with a toast, and nothing is redrawn.
		if (mSelectedList.contains(path)) {
			mSelectedList.remove(path);
		} else if (mSelectedList.size() >= MAX_COUNT) {
			Toast.makeText(this, R.string.picture_question_most_choose_eight_times, Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelectedList.add(path);
		}
		// Redraws all cells so the check marks and the counter follow the change.
		mAdapter.notifyDataSetChanged();
		updateCompleteButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_complete:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// Same "dataList" key as the input extra, so the returned list can be passed back in
			// on the next launch to restore the selection.
			bundle.putSerializable("dataList", mSelectedList);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void updateCompleteButton() {
		// Example: with 3 selected, the label is the complete string followed by "(3/8)".
		mCompleteButton.setText(getString(R.string.activity_multi_picture_select_complete) + "(" + mSelectedList.size()
				+ "/" + MAX_COUNT + ")");
	}

	/**
	 * 在后台线程中查找存储卡上的图片（跳过隐藏目录），最新的在前
	 */
	private class ScanImagesTask extends AsyncTask<File, Void, List<String>> {
		@Override
		protected List<String> doInBackground(File... dirs) {
			final List<File> files = new ArrayList<File>();
			scan(dirs[0], files);
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// Comparing rhs to lhs sorts in descending lastModified order, so the newest
					// file comes first.
					return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
				}
			});
			List<String> paths = new ArrayList<String>();
			for (File file : files) {
				paths.add(file.getAbsolutePath());
			}
			return paths;
		}

		private void scan(File dir, List<File> out) {
			// listFiles gives null for unreadable folders or non-directories, which ends that
			// branch quietly instead of throwing.
			File[] files = dir == null ? null : dir.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				String name = file.getName();
				// Names starting with '.' are skipped for files and folders alike, so hidden
				// folders are never descended into.
				if (name.startsWith(".")) {
					continue;
				}
				if (file.isDirectory()) {
					scan(file, out);
				} else {
					String lower = name.toLowerCase();
					// Only jpg, jpeg and png are collected, matched in any letter case; other
					// image types are left out.
					if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
						out.add(file);
					}
				}
			}
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Replacing the reference on the UI thread keeps getCount, getView and onItemClick
			// reading one consistent list.
			mImageList = result;
			mAdapter.notifyDataSetChanged();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when none is recycled. Image and mark are set on every
				// call, because a reused row still shows its previous item.
				convertView = getLayoutInflater().inflate(R.layout.imgsitem, parent, false);
			}
			String path = mImageList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
			// Decoding runs on the UI thread for each visible cell. A null result from an
			// unreadable file clears the image.
			image.setImageBitmap(GridImageAdapter.decodeThumbnail(path, mThumbnailSize));
			ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
			select.setImageResource(mSelectedList.contains(path) ? R.drawable.pictures_selected
					: R.drawable.picture_unselected);
			return convertView;
		}
	}
}
