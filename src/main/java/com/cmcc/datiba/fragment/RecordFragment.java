/*
 * Lists the user's tagged task records in the pull-to-refresh list supplied by
 * BasePullToRefreshFragment and opens RecordSampleActivity for a tapped record. startTask sends
 * one engine request keyed by the stored user id. mGetAllTaskTaggedTaskId stays away from -1 while
 * that request runs, so repeated starts are ignored until a task-type-8 callback resets it.
 * Success replaces the list and the adapter, failure shows the retry view, and both stop the
 * refresh.
 */
package com.cmcc.datiba.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cmcc.datiba.activity.RecordSampleActivity;
import com.cmcc.datiba.adapter.RecordListAdapter;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.RecordProjectInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.framework.log.LogTracer;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BasePullToRefreshFragment implements DTBEngineListener {

    private List<RecordProjectInfo> mRecordProjectInfoList;
    private RecordListAdapter mAdapter;

    private int mGetAllTaskTaggedTaskId = -1;

    public RecordFragment() {
        mRecordProjectInfoList = new ArrayList<RecordProjectInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    protected void initView() {
        // Clicks are looked up in mRecordProjectInfoList, which the success handler replaces, so
        // indexes follow the latest data. Tapping the first record arrives as position 1 and reads
        // index 0.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 列表带有下拉刷新头部，位置需减一
                RecordProjectInfo recordProjectInfo = mRecordProjectInfoList.get(position - 1);

                // The record's project and its tag go to RecordSampleActivity as two extras.
                ProjectInfo projectInfo = recordProjectInfo.getProjectInfo();
                String tag = recordProjectInfo.getTag();

                Intent intent = new Intent(getActivity(), RecordSampleActivity.class);
                intent.putExtra("intent_extra_name_project_info", projectInfo);
                intent.putExtra("intent_extra_name_record_tag", tag);

                startActivity(intent);
            }
        });
    }

    @Override
    protected void startTask() {
        startGetAllTaskTaggedTask();
    }

    private void startGetAllTaskTaggedTask() {
        if (mGetAllTaskTaggedTaskId == -1) {
            Context ctx = getActivity();
            // The user id is read from stored settings, not from the in-memory user info.
            String userId = AppSettingManager.readUserId(ctx);
            mGetAllTaskTaggedTaskId = DTBTaskEngine.getInstance().doGetAllTaskTaggedTask(userId, this);
            LogTracer.printLogLevelDebug(TAG, "mGetAllTaskTagged Task Started!");
        }
    }

    @SuppressWarnings("unchecked")
    private void handleGetAllTaskTaggedTaskSuccess(Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "handleGetAllTaskTaggedTaskSuccess");
        // Unchecked cast that assumes extraData is a list of RecordProjectInfo; a new adapter is
        // created to wrap the replaced list.
        mRecordProjectInfoList = (ArrayList<RecordProjectInfo>) extraData;
        mAdapter = new RecordListAdapter(getActivity(), mRecordProjectInfoList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void handleGetAllTaskTaggedTaskError(String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "handleGetAllTaskTaggedTaskError");
        // Clearing the id lets the retry view start a new request.
        mGetAllTaskTaggedTaskId = -1;
        showRetryView();
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        // Only task type 8 is handled; callbacks for other types leave the list and the refresh
        // state alone.
        if (taskType == 8) {
            mGetAllTaskTaggedTaskId = -1;
            handleGetAllTaskTaggedTaskSuccess(extraData);
            stopRefresh();
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        if (taskType == 8) {
            mGetAllTaskTaggedTaskId = -1;
            handleGetAllTaskTaggedTaskError(errorMsg);
            stopRefresh();
        }
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
    }
}
