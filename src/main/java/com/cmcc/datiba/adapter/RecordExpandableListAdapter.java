/*
 * Shows projects as expandable groups, each listing its samples as children. Group rows show the
 * project name, a colored state label and a participation count, and child rows show a sample code
 * and a send time. Both row kinds reuse recycled views by keeping a holder in the view tag. Every
 * lookup reads mGroupData by position, so the list passed in must stay in step with what the list
 * view was last told.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cmcc.datiba.bean.RecordProjectInfo;
import com.example.datiba.servey.R;

import java.util.List;

public class RecordExpandableListAdapter extends BaseExpandableListAdapter {

	private List<RecordProjectInfo> mGroupData;

	private LayoutInflater mInflater;

	/**
	 * State values matched against RecordProjectInfo.getTag(); any other value gets no label.
	 */
	private static final String SUCCESS = "success";// 通过
	private static final String AUDITING = "auditing";// 审核中
	private static final String FAILED = "fail";// 失败

	private Context mContext;
	

	/**
	 * Keeps the context for strings and colors and caches its inflater; the group list is stored
	 * as given.
	 */
	public RecordExpandableListAdapter(Context context,
			List<RecordProjectInfo> groupData) {
		this.mGroupData = groupData;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

	}

	/**
	 * Child data comes from the group's own sample list, so a child position is only meaningful
	 * within its group.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupData.get(groupPosition).getSampleInfoList()
				.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates the child layout with the parent's layout params without attaching it; getChildView
	 * inflates on its own instead.
	 */
	public View newChildView(boolean isLastChild, ViewGroup parent) {
		return mInflater.inflate(R.layout.list_view_record_item_expand, parent,
				false);
	}

	public int getChildrenCount(int groupPosition) {
		return mGroupData.get(groupPosition).getSampleInfoList().size();
	}

	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater
					.inflate(R.layout.list_view_record_item, null);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.text_view_project_name);
			holder.mTvState = (TextView) convertView
					.findViewById(R.id.text_view_project_state);
			holder.mTvCount = (TextView) convertView
					.findViewById(R.id.text_view_project_count);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		RecordProjectInfo pp = mGroupData.get(groupPosition);
		String state = pp.getTag();
		holder.mTvName.setText(pp.getProjectInfo().getPr_Name());
		// getStateDescription also recolors mTvState, so it must be given this row's own state
		// view.
		holder.mTvState.setText(getStateDescription(state, holder.mTvState));
		// Plain concatenation: the localized prefix followed directly by the number from
		// getCount().
		holder.mTvCount.setText(mContext
				.getString(R.string.participation_fragment_count)
				+ pp.getCount());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(
					R.layout.list_view_record_item_expand, null);
			holder.mTvSampleCode = (TextView) convertView
					.findViewById(R.id.textView_sample_num);
			holder.mTvTime = (TextView) convertView
					.findViewById(R.id.textView_sample_time);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Every entry in the sample list must be an AccessSampleInfo, or reading it here fails.
		holder.mTvSampleCode.setText(mGroupData.get(
				groupPosition).getSampleInfoList().get(childPosition)
				.getS_Code());
		// Looks up the same sample again by group and child position, this time for its send time.
		holder.mTvTime.setText(mGroupData.get(groupPosition)
				.getSampleInfoList().get(childPosition).getSendtime());

		return convertView;
	}

	public View newGroupView(boolean isExpanded, ViewGroup parent) {
		return mInflater.inflate(R.layout.list_view_record_item, parent, false);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * GroupViewHolder
	 */
	private static class GroupViewHolder {
		TextView mTvName;
		TextView mTvState;
		TextView mTvCount;
	}

	/**
	 * ChildViewHolder
	 */
	private static class ChildViewHolder {
		TextView mTvSampleCode;
		TextView mTvTime;
	}

	/**
	 * 根据项目状态获得状态描述
	 */
	private CharSequence getStateDescription(String state, TextView textView) {
		// Because equals is called on the constants, a null state causes no error and falls
		// through every branch. Any unmatched state returns this empty string and leaves the text
		// color as it was.
		String string = "";
		// Each matched state sets the text color and the label from resources together, so the
		// color always goes with its label.
		if (SUCCESS.equals(state)) {
			textView.setTextColor(mContext.getResources().getColor(
					R.color.participation_text_color_complete));
			string = mContext.getString(R.string.participation_text_complete);
		} else if (FAILED.equals(state)) {
			textView.setTextColor(mContext.getResources().getColor(
					R.color.participation_text_color_failed));
			string = mContext.getString(R.string.participation_text_failed);
		} else if (AUDITING.equals(state)) {
			textView.setTextColor(mContext.getResources().getColor(
					R.color.participation_text_color_auditing));
			string = mContext.getString(R.string.participation_text_auditing);
		}
		return string;
	}
}
