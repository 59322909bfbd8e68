/*
 * Shows participation records as a flat list, one row per project with its name, review state and
 * count. getView binds each record to a recycled row through a ViewHolder stored in the view tag.
 * getStateDescription maps the record's state tag to both a localized label and a text colour.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.datiba.bean.RecordProjectInfo;
import com.example.datiba.servey.R;

import java.util.List;

/**
 * 参与记录适配器
 */
public class RecordListAdapter extends BaseAdapter {
	
	/**
	 * 数据列表
	 */
	private List<RecordProjectInfo> mRecordProjectInfoList;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * Compared by equals against the record tag; matching is exact and case-sensitive, so
	 * "Success" shows no label.
	 */
	private static final String SUCCESS = "success";// 通过
	private static final String AUDITING = "auditing";// 审核中
	private static final String FAILED = "fail";// 失败

	public RecordListAdapter(Context ctx,List<RecordProjectInfo> participationProjects){
		mContext = ctx;
		this.mRecordProjectInfoList = participationProjects;
		
	}

	@Override
	public int getCount() {
		return mRecordProjectInfoList.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the record itself, so click handlers can read it through
		// parent.getItemAtPosition.
		return mRecordProjectInfoList.get(index);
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
                    R.layout.list_view_record_item, null);
            holder.mTvName = (TextView) convertView
                    .findViewById(R.id.text_view_project_name);
            holder.mTvState = (TextView) convertView
                    .findViewById(R.id.text_view_project_state);
            holder.mTvCount = (TextView) convertView
                    .findViewById(R.id.text_view_project_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        RecordProjectInfo pp = mRecordProjectInfoList.get(position);
        // The tag decides both the label and the colour of the state view.
        String state = pp.getTag();
        // Assumes every record carries a ProjectInfo; a missing one throws NullPointerException
        // while the row is drawn.
        holder.mTvName.setText(pp.getProjectInfo().getPr_Name());
        holder.mTvState.setText(getStateDescription(state, holder.mTvState));
        // Prefix and count are joined with no separator, so a count of 3 shows as the prefix text
        // followed by "3".
        holder.mTvCount.setText(mContext
                .getString(R.string.participation_fragment_count)
                + pp.getCount());
        return convertView;
	}
	
	 /**
	  * Static, so holders keep no reference to the adapter.
	  */
	 private static class ViewHolder {
	        TextView mTvName;
	        TextView mTvState;
	        TextView mTvCount;
	    }
	 /**
	     * 根据项目状态获得状态描述
	     */
	    private CharSequence getStateDescription(String state, TextView textView) {
	        String string = "";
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
