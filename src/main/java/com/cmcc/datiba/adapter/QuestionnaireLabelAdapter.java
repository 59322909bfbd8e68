/*
 * Fills a grid of questionnaire labels, each with a picture loaded from the network and a project
 * name. The constructor checks its arguments and builds one Volley ImageLoader over the shared
 * request queue and the application's bitmap cache. getView reuses that loader for every cell.
 * Each picture URL is built by putting SerUrlS.SERVER_URL5 in front of the label's picture path.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.bean.QuestionnaireLabelInfo;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;

import java.util.List;

public class QuestionnaireLabelAdapter extends BaseAdapter {
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	
	/**
	 * 问卷标签列表
	 */
	private List<QuestionnaireLabelInfo> mLabelList;
	
	/**
	 * 图片加载器
	 */
	private ImageLoader mImageLoader;
	
	public QuestionnaireLabelAdapter(Context ctx,List<QuestionnaireLabelInfo>labelList){
		// Rejects a null context or list when the adapter is built, so getCount and getView can
		// use both without null checks.
		if(ctx==null||labelList==null){
			throw new IllegalArgumentException("null params!");
		}
		mContext = ctx;
		mLabelList = labelList;
		// Built once per adapter, so all cells share the same request queue and the same bitmap
		// cache.
		mImageLoader = new ImageLoader(DTBTaskEngine.getInstance()
				.getVolleyRequestQueue(), DaTiBaApplication.getInstance()
				.getAppBitmapCache());
	}

	@Override
	public int getCount() {
		return mLabelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLabelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_view_item_questionnaire_label, null);
            holder.imgLabelPicture = (NetworkImageView) convertView
                    .findViewById(R.id.image_view_questionnaire_label_image);
            holder.tvProjectTitle = (TextView) convertView
                    .findViewById(R.id.text_view_questionnaire_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionnaireLabelInfo qli = mLabelList.get(position);
        String url = qli.getPictureUrl();
        // The picture URL from the label is used as a suffix to the server address, so it must be
        // a relative path; a null value becomes the text "null" in the URL.
        url = SerUrlS.SERVER_URL5 + url;
        holder.imgLabelPicture.setImageUrl(url, mImageLoader);
        // The same drawable is used both as the placeholder and as the failure image.
        holder.imgLabelPicture
                .setDefaultImageResId(R.drawable.default_pic_questionnaire_label);
        holder.imgLabelPicture
                .setErrorImageResId(R.drawable.default_pic_questionnaire_label);
        String projectName = qli.getProjectName();
        holder.tvProjectTitle.setText(projectName);
        return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder{
		 NetworkImageView imgLabelPicture;
         TextView tvProjectTitle;
	}
}
