/*
 * Shows the expenditure side of the score history by setting the shared reward adapter's type and
 * requesting the expenditure history type. The refresh and load-more requests differ only in page
 * number and listener.
 */
package com.cmcc.datiba.fragment;

import android.os.Bundle;

import com.cmcc.datiba.adapter.RewardAdapter;
import com.cmcc.datiba.utils.DTBConstants;

/**
 * 积分明细：支出记录。下拉刷新取第1页，上拉加载取下一页。
 */
public class RewardExpenditureFragment extends BaseRewardDetailFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base fragment's setup comes first.
        getAdapter().setRewardType(RewardAdapter.TYPE_EXPENDITURE);
    }

    @Override
    protected void startRefreshTask() {
        startQueryScoreHistoryTask(SCORE_HISTORY_TYPE_EXPENDITURE, DTBConstants.FIRST_PAGE, getRefreshListener());
    }

    @Override
    protected void startLoadMoreTask() {
        // Asks for the page after the current one; with current page 2 it requests page 3.
        startQueryScoreHistoryTask(SCORE_HISTORY_TYPE_EXPENDITURE, getCurrentPage() + 1, getLoadMoreListener());
    }
}
