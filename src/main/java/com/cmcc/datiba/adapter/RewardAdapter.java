/*
 * Keeps a growing list of reward records and shows each as a row with a title, detail, signed
 * score and date. Callers pick income or expenditure for the whole list with setRewardType, and
 * add pages of records with addItemList. getView then chooses the sign and colour of the score
 * from that type, and the title and detail from each record's type code. clearDataList empties the
 * list without refreshing the view.
 */
package com.cmcc.datiba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.datiba.bean.RewardDetailInfo;
import com.example.datiba.servey.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RewardAdapter
 */
public class RewardAdapter extends BaseAdapter {
	
	/**
	 * Values accepted by setRewardType; with any other value the score text is never set, and
	 * recycled rows keep their old score.
	 */
	public static final String TYPE_INCOME = "0";
	public static final String TYPE_EXPENDITURE = "1";
	
	/*类型：1001登录送礼  1002 签到  1003 答题奖励 1004  礼物兑换 1005 摇奖*/
	private static final String DATA_TYPE_LOGIN= "1001";
	private static final String DATA_TYPE_CHECK = "1002";
	private static final String DATA_TYPE_PAPER= "1003";
	private static final String DATA_TYPE_REDEEM_PRIZE=  "1004";
	private static final String DATA_TYPE_LOTTERY_DRAW =  "1005";

	/**
	 * 奖励详细数据列表
	 */
	private List<RewardDetailInfo>mRewardList;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
     * 奖励类型：收入/支出
     */
	private String mRewardType;
	
	/**
	 * Starts with an empty list owned by the adapter; records from callers are copied into it one
	 * by one.
	 */
	public RewardAdapter(Context context){
		mRewardList = new ArrayList<RewardDetailInfo>();
		mContext = context;
	}
	
	/**
	 * Applies to every row, including rows already drawn, once the list is refreshed.
	 */
	public void setRewardType(String type){
		this.mRewardType = type;
	}

	/**
	 * Appends all records, then calls notifyDataSetChanged only once, so the list view redraws one
	 * time per page.
	 */
	public void addItemList(List<RewardDetailInfo> list) {
		for (RewardDetailInfo bean : list) {
			addItem(bean);
		}
		notifyDataSetChanged();
	}

	private void addItem(RewardDetailInfo bean) {
		mRewardList.add(bean);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the view keeps its old rows until the next
	 * addItemList or an explicit refresh.
	 */
	public void clearDataList(){
		mRewardList.clear();
	}

	@Override
	public int getCount() {
		return mRewardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRewardList.get(position);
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
						R.layout.view_reward_detail_income_expenditure, null);
			holder.tvTitle = (TextView) convertView
						.findViewById(R.id.textView_reward_name);
			holder.tvDetail = (TextView) convertView
						.findViewById(R.id.textView_reward_detail);
			holder.tvValue = (TextView) convertView
						.findViewById(R.id.textView_reward_change_value);
			holder.tvDate = (TextView) convertView
						.findViewById(R.id.textView_reward_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RewardDetailInfo bean = mRewardList.get(position);
		holder.tvDate.setText(bean.getDate());
		// A score of 5 shows as "+5" in the complete colour for income, and as "-5" in the failed
		// colour for expenditure.
		if(TYPE_INCOME.equals(mRewardType)){
			holder.tvValue.setText("+"+bean.getScore());
			holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.participation_text_color_complete));
		}else if(TYPE_EXPENDITURE.equals(mRewardType)){
			holder.tvValue.setText("-"+bean.getScore());
			holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.participation_text_color_failed));
		}
		// Login gift and sign-in rows clear the detail, while the answer, redeem and lottery rows
		// show getPagerTitle as the detail.
		if(DATA_TYPE_LOGIN.equals(bean.getType())){//登录送礼
			holder.tvTitle.setText(R.string.activity_reward_detail_login_gift);
			holder.tvDetail.setText("");
		}
		else if(DATA_TYPE_CHECK.equals(bean.getType())){//签到
			holder.tvTitle.setText(R.string.activity_reward_detail_sign);
			holder.tvDetail.setText("");
		}else
			if(DATA_TYPE_PAPER.equals(bean.getType())){//答题奖励
				holder.tvTitle.setText(R.string.activity_reward_detail_answer_reward);
				holder.tvDetail.setText(bean.getPagerTitle());
		}else if(DATA_TYPE_REDEEM_PRIZE.equals(bean.getType())){
			holder.tvTitle.setText(R.string.activity_reward_detail_redeem_prize);
			holder.tvDetail.setText(bean.getPagerTitle());
		}
		else if(DATA_TYPE_LOTTERY_DRAW.equals(bean.getType())){
			holder.tvTitle.setText(R.string.activity_reward_detail_lottery_draw);
			holder.tvDetail.setText(bean.getPagerTitle());
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvDetail;
		TextView tvValue;
		TextView tvDate;
	}

}
