/*
 * Shared base for reward-history list screens. It shows a pull-to-refresh list, pullable at both
 * ends, backed by one lazily created RewardAdapter. startQueryScoreHistoryTask takes a type, a
 * page and one of two listeners, and the engine later calls that listener back. The refresh
 * listener replaces the rows and resets the page counter, while the load-more listener appends
 * rows and advances the counter. mQueryScoreHistoryTaskId marks a pending query, and a new one
 * starts only after a callback with task type 39 has cleared it.
 */
package com.cmcc.datiba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.adapter.RewardAdapter;
import com.cmcc.datiba.bean.RewardDetailInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.framework.log.LogTracer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class BaseRewardDetailFragment extends BaseListFragment {
    private static final String TAG = BaseRewardDetailFragment.class.getSimpleName();
    protected static final int SCORE_HISTORY_TYPE_INCOME = 0;// 收入
    protected static final int SCORE_HISTORY_TYPE_EXPENDITURE = 1;

    /**
     * Created on first use by getAdapter, which onCreateView calls. LoadMoreListener reads this
     * field directly rather than through getAdapter.
     */
    private RewardAdapter mAdapter;
    private DTBEngineListener mRefreshListener;
    private DTBEngineListener mLoadMoreListener;

    /**
     * The page last loaded: reset by a successful refresh and incremented after each successful
     * load-more that delivers a list.
     */
    private int mCurrentPage = DTBConstants.FIRST_PAGE;
    /**
     * -1 means no query is pending; any other value is the id the engine returned for the query in
     * flight.
     */
    private int mQueryScoreHistoryTaskId = -1;

    protected RewardAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new RewardAdapter(getActivity());
        }
        return mAdapter;
    }

    protected DTBEngineListener getRefreshListener() {
        if (null == mRefreshListener) {
            mRefreshListener = new PullToRefreshListener();
        }
        return mRefreshListener;
    }

    protected DTBEngineListener getLoadMoreListener() {
        if (null == mLoadMoreListener) {
            mLoadMoreListener = new LoadMoreListener();
        }
        return mLoadMoreListener;
    }

    protected int getCurrentPage() {
        return mCurrentPage;
    }

    protected void startQueryScoreHistoryTask(int type, int page, DTBEngineListener listener) {
        // Calls made while a query is pending are ignored rather than queued. The guard is cleared
        // only inside the two listeners.
        if (mQueryScoreHistoryTaskId == -1) {
            String phoneNum = DaTiBaApplication.getUserInfo().getMobilePhone();
            mQueryScoreHistoryTaskId = DTBTaskEngine.getInstance().doQueryScoreHistoryTask(phoneNum, type, page,
                    DTBConstants.PAGE_SIZE, listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mPullToRefreshListView.setAdapter(getAdapter());
        // BOTH enables pulling at the top and at the bottom of the list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        return root;
    }

    private class PullToRefreshListener implements DTBEngineListener {
        @Override
        public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
            LogTracer.printLogLevelDebug(TAG, "PullToRefreshListener, onDTBEngineSucceed");
            // Callbacks for any other task type are ignored entirely, including the guard reset.
            if (taskType == 39) {
                if (extraData instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<RewardDetailInfo> list = (List<RewardDetailInfo>) extraData;
                    // The counter resets even when the list comes back empty.
                    mCurrentPage = DTBConstants.FIRST_PAGE;
                    // An empty result keeps the adapter's old rows and only switches to the retry
                    // view.
                    if (list.size() <= 0) {
                        showRetryView();// 显示没有数据页面
                    } else {
                        // Clearing before adding makes a refresh replace the rows; for example,
                        // twenty old rows followed by ten new ones leave ten.
                        getAdapter().clearDataList();
                        mAdapter.addItemList(list);
                    }
                }
                // Cleared even when extraData is not a list, so the next query can still start.
                mQueryScoreHistoryTaskId = -1;
                refreshFinished();
            }
        }

        @Override
        public void onDTBEngineInProgress(int taskType, Object extraData) {

        }

        @Override
        public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
            LogTracer.printLogLevelDebug(TAG, "PullToRefreshListener, onDTBEngineError");
            if (taskType == 39) {
                refreshFinished();
                showRetryView();// 显示错误页面
                mQueryScoreHistoryTaskId = -1;
            }
        }
    }

    private class LoadMoreListener implements DTBEngineListener {
        @Override
        public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
            LogTracer.printLogLevelDebug(TAG, "LoadMoreListener, onDTBEngineSucceed");
            if (taskType == 39) {
                if (extraData instanceof List<?>) {
                    @SuppressWarnings("unchecked")
                    List<RewardDetailInfo> list = (List<RewardDetailInfo>) extraData;
                    // New rows go after the existing ones. The counter advances only when a list
                    // arrives, so a success carrying anything else leaves the page unchanged.
                    mAdapter.addItemList(list);
                    mCurrentPage += 1;
                }
                mQueryScoreHistoryTaskId = -1;
                loadMoreFinished();
            }
        }

        @Override
        public void onDTBEngineInProgress(int taskType, Object extraData) {

        }

        @Override
        public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
            LogTracer.printLogLevelDebug(TAG, "LoadMoreListener, onDTBEngineError");
            if (taskType == 39) {
                // A load-more failure keeps the shown rows and only shows a short toast, whereas a
                // refresh failure switches to the retry view.
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                mQueryScoreHistoryTaskId = -1;
                loadMoreFinished();
            }
        }
    }
}
