/*
 * Lists to-do questionnaires, showing each project's name, description and, when present, its end
 * time and reward. For each row, getView first reads the "hastask" value from the application
 * preferences. A value of 100 blanks the text fields; any other value binds the project at that
 * position. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.bean.ProjectInfo;
import com.example.datiba.servey.R;

import java.util.List;

public class ToDoListAdapter extends BaseAdapter {

    private Context mContext;

    private List<ProjectInfo> mList;
    /**
     * Only projects whose getInspireWith equals "2" show the reward line.
     */
    private final static String DISPLAY_REWARD = "2";

    public ToDoListAdapter(Context context, List<ProjectInfo> assess_list) {
        this.mContext = context;
        this.mList = assess_list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
                    R.layout.list_view_item_questionnaire, null);
            holder.txProjectName = (TextView) convertView.findViewById(R.id.text_view_project_name);
            holder.txProjectDescription = (TextView) convertView.findViewById(R.id.text_view_project_description);
            holder.txProjectEndTime = (TextView) convertView.findViewById(R.id.text_view_project_end_time);
            holder.txProjectReward = (TextView) convertView.findViewById(R.id.text_view_project_reward);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Read from shared preferences on every getView call, with 0 when the key is absent.
        int hastask = DaTiBaApplication.preference.getInt("hastask",0);

        // When the flag is 100, name, description and end time are emptied, while the reward view
        // keeps whatever a recycled row last showed.
        if(hastask == 100){
        	holder.txProjectEndTime.setText("");
        	holder.txProjectName.setText("");
        	holder.txProjectDescription.setText("");
        }else{
            ProjectInfo bean = mList.get(position);

            holder.txProjectName.setText(bean.getPr_Name());
            holder.txProjectDescription.setText(bean.getPr_Description());
            // Shown only for a non-empty end time, as the localized label followed by the time;
            // null or empty hides the view with GONE.
            if(!TextUtils.isEmpty(bean.getPr_EndTime())) {
                holder.txProjectEndTime.setVisibility(View.VISIBLE);
                String endTime = mContext.getString(R.string.end_time) + bean.getPr_EndTime();
                holder.txProjectEndTime.setText(endTime);
            } else {
                holder.txProjectEndTime.setVisibility(View.GONE);
            }

            // The reward text is the localized label followed by getInspireContent; any other
            // inspire type removes the view from the layout.
            if (DISPLAY_REWARD.equals(bean.getInspireWith())) {
                holder.txProjectReward.setVisibility(View.VISIBLE);
                String reward = mContext.getString(R.string.reward_value) + bean.getInspireContent();
                holder.txProjectReward.setText(reward);
            } else {
                holder.txProjectReward.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView txProjectName;
        TextView txProjectDescription;
        TextView txProjectEndTime;
        TextView txProjectReward;
    }
}
