/*
 * Shows questionnaire categories as a pull-to-refresh grid, built from the project list fetched
 * through DTBTaskEngine. mGetJsonProjectTaskId holds -1 while no fetch is pending, and either
 * engine callback for task type 1 resets it. That way startGetJsonProjectTask never stacks a
 * second request on one that is still running. A successful fetch collapses the projects into one
 * label per distinct category and replaces the grid adapter; an error swaps the grid for a retry
 * view. Tapping a label opens the questionnaire screen with the chosen category name and the whole
 * project list.
 */
package com.cmcc.datiba.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.QuestionnairActivity;
import com.cmcc.datiba.adapter.QuestionnaireLabelAdapter;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.QuestionnaireLabelInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireLabelFragment extends Fragment implements DTBEngineListener, AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener2<GridView> {
    private static final String TAG = QuestionnaireLabelFragment.class.getSimpleName();

    /**
     * Intent extra keys that onItemClick fills for the questionnaire screen.
     */
    public static final String KEY_PROJECT_CATEGORY = "key_project_category";
    public static final String KEY_PROJECT_LIST = "key_project_list";

    private List<QuestionnaireLabelInfo> mLabelInfoList;
    private QuestionnaireLabelAdapter mAdapter;

    private PullToRefreshGridView mGridView;
    private View mRetryView;

    private List<ProjectInfo> mProjectList;

    /**
     * -1 means no fetch is pending; any other value is the id returned by the engine for the
     * running request.
     */
    private int mGetJsonProjectTaskId = -1;

    /**
     * Created here so the adapter bound in onCreateView has an empty, non-null list before any
     * fetch completes.
     */
    public QuestionnaireLabelFragment() {
        mLabelInfoList = new ArrayList<QuestionnaireLabelInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionnaire_label, null);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.grid_view_questionnaire_label);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(this);

        // Binds an adapter over the current label list, which is empty on first creation, so the
        // grid exists before data arrives.
        startLocalInfoTask();

        /**
         * 第一次进入页面后，自动下拉刷新
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridView.setRefreshing();
                startGetJsonProjectTask();
            }
        }, 500);

        mRetryView = view.findViewById(R.id.layout_no_data);

        // Retry restarts the fetch and brings the grid back with its refresh indicator running.
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridView.setRefreshing();
                startGetJsonProjectTask();
                showGridView();
            }
        });

        // 开始获取问卷列表
        startGetJsonProjectTask();

        showGridView();
        return view;
    }

    private void showGridView() {
        mGridView.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
    }

    private void showRetryView() {
        mGridView.setVisibility(View.GONE);
        mRetryView.setVisibility(View.VISIBLE);
    }

    private void startLocalInfoTask() {
        mAdapter = new QuestionnaireLabelAdapter(getActivity(), mLabelInfoList);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void startGetJsonProjectTask() {
        if (mGetJsonProjectTaskId == -1) {
            Context ctx = getActivity();
            String userType = DaTiBaApplication.getUserInfo().getUserType();
            String userId = DaTiBaApplication.getUserInfo().getUserId();

            // With no signed-in user id, the device IMEI is sent as the id and the user type is
            // set to "6".
            if (TextUtils.isEmpty(userId)) {
                userId = CommonUtils.getImei(getActivity());
                userType = "6";
            }

            int fetchTag = 1;
            mGetJsonProjectTaskId = DTBTaskEngine.getInstance().doGetJsonProject(ctx, userId, fetchTag, userType, this);
            LogTracer.printLogLevelDebug(TAG, "GetJsonProject Task Started!");
        }
    }

    /**
     * Linear scan comparing label names exactly, so the grouping below costs one pass over the
     * labels for each project.
     */
    private boolean isLabelExist(List<QuestionnaireLabelInfo> infoList, String labelName) {
        for (QuestionnaireLabelInfo qli : infoList) {
            if (qli.getProjectName().equals(labelName)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void handleGetJsonProjectTaskSuccess(Object extraData) {
        if (extraData instanceof List<?>) {
            LogTracer.printLogLevelDebug(TAG, "handleGetJsonProjectTaskSuccess");
            mProjectList = (ArrayList<ProjectInfo>) extraData;

            // 处理本地分类
            mLabelInfoList = new ArrayList<QuestionnaireLabelInfo>();
            for (ProjectInfo info : mProjectList) {
                String prCategory = info.getPr_Category();
                String prCategoryUrl = info.getPr_CategoryUrl();
                if (TextUtils.isEmpty(prCategory)) {
                    prCategory = mGridView.getContext().getString(R.string.no_category_questionnaire);
                    prCategoryUrl = "";
                }
                if (!isLabelExist(mLabelInfoList, prCategory)) {
                    QuestionnaireLabelInfo qli = new QuestionnaireLabelInfo(prCategory, prCategoryUrl);
                    mLabelInfoList.add(qli);
                }
            }

            LogTracer.printLogLevelDebug(TAG, "mLabelInfoList.size = " + mLabelInfoList.size());

            // 刷新列表
            // The grid's own context is used: a list that arrives after the screen is gone finds
            // the fragment without an activity.
            mAdapter = new QuestionnaireLabelAdapter(mGridView.getContext(), mLabelInfoList);
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        // Only task type 1 with succeed code 0 updates the list. The refresh indicator below is
        // stopped for every success callback.
        if (taskType == 1 && succeedCode == 0) {
            mGetJsonProjectTaskId = -1;
            handleGetJsonProjectTaskSuccess(extraData);
            showGridView();
        }

        mGridView.onRefreshComplete();
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        // Errors for other task types are ignored, including the refresh indicator.
        if (taskType == 1) {
            mGetJsonProjectTaskId = -1;
            showRetryView();

            mGridView.onRefreshComplete();
        }
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogTracer.printLogLevelDebug(TAG, "onItemClick");

        Intent intent = new Intent(getActivity(), QuestionnairActivity.class);
        // The position indexes mLabelInfoList; it matches the grid because both the list and the
        // adapter are replaced together on success.
        intent.putExtra(KEY_PROJECT_CATEGORY, mLabelInfoList.get(position).getProjectName());
        intent.putParcelableArrayListExtra(KEY_PROJECT_LIST, (ArrayList<? extends Parcelable>) mProjectList);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        LogTracer.printLogLevelDebug(TAG, "onPullDownToRefresh");
        startGetJsonProjectTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
    }
}
