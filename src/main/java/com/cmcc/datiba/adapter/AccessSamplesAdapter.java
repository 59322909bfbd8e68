/*
 * Binds a list of saved samples to rows that show a project name, a sample code and a send time.
 * The caller's list and project name are kept as given, and getView reads the list by position
 * each time a row is drawn. Recycled rows reuse the TextViews cached in a ViewHolder tag.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.servey.R;

import java.util.List;

public class AccessSamplesAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference, so changes the caller makes to this list appear after the next
	 * notifyDataSetChanged.
	 */
	private List<AccessSampleInfo> list;
	
	//样本所属的问卷名称
	private String mProjectName;

	public AccessSamplesAdapter(Context context,
			List<AccessSampleInfo> assess_list,String projectName) {
		this.context = context;
		this.list = assess_list;
		this.mProjectName = projectName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so row data must be read from the caller's own list and
		// not through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in the view's tag saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_view_item_samples, null);
			holder.access_samples_name = (TextView) convertView
					.findViewById(R.id.access_samples_name);
			holder.access_samples_num = (TextView) convertView
					.findViewById(R.id.access_samples_num);
			holder.access_samples_time = (TextView) convertView
					.findViewById(R.id.access_samples_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccessSampleInfo bean = list.get(position);
		// Every row shows the same project name, because one name is passed in for the whole list.
		holder.access_samples_name.setText(mProjectName);
		holder.access_samples_num.setText(bean.getS_Code());
		holder.access_samples_time.setText(bean.getSendtime());

		return convertView;
	}

	class ViewHolder {
		TextView access_samples_name;
		TextView access_samples_num;
		TextView access_samples_time;
	}
}
