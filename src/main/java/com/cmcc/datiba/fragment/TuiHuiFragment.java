/*
 * Shows the project list that the task engine returns for code 4. When a row is tapped, it
 * downloads that project's paper and opens TuiHuiSampleActivity with it. startTask requests the
 * list and startGetXmlPagerTask requests the paper; both results come back through the
 * DTBEngineListener callbacks, which tell them apart by task type 1 and 6. Each task id field
 * holds -1 while no request of its kind is pending, so a second start is ignored until a callback
 * resets it. The tapped project waits in mCurrentSelectedBean until the paper arrives.
 */
package com.cmcc.datiba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.TuiHuiSampleActivity;
import com.cmcc.datiba.adapter.ToDoListAdapter;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 退回任务模块的主界面
 */
public class TuiHuiFragment extends BasePullToRefreshFragment implements DTBEngineListener, AdapterView.OnItemClickListener {

    /**
     * Id returned by doGetJsonProject, or -1 when no list request is pending; startTask only sends
     * a new request at -1.
     */
    private int mGetZhiPaiJsonProjectTaskId = -1;
    /**
     * Same rule for the paper download: while it is not -1, further taps start no second request.
     */
    private int mGetXmlPagerTaskId = -1;
    /**
     * Project from the last tapped row; it is read when the paper arrives, so onItemClick sets it
     * before the download starts.
     */
    private ProjectInfo mCurrentSelectedBean;
    private ToDoListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, since initView uses mListView right after it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mListView.setOnItemClickListener(this);
    }

    /**
     * 启动获取试卷数据的任务
     */
    private void startGetXmlPagerTask(String prCode) {
        // The id goes back to -1 in both the success and the error callback for task type 6, which
        // frees this guard again.
        if (mGetXmlPagerTaskId == -1) {
            String userType = DaTiBaApplication.getUserInfo().getUserType();
            String uid = DaTiBaApplication.getUserInfo().getUserId();
            String imei = CommonUtils.getImei(getActivity());
            // The engine hands back a task id at once and reports the result later through this
            // fragment's callbacks.
            mGetXmlPagerTaskId = DTBTaskEngine.getInstance().doGetXmlPager(prCode, userType, imei, uid, this);
            // A progress dialog is only created when none is held.
            if (mProgressDialog == null) {
                mProgressDialog = DialogManager.showProgressDialog(getActivity(),
                        R.string.dialog_progress_download_paper_wait_please);
            }
            LogTracer.printLogLevelDebug(TAG, "GetXmlPagerTask start.");
        }
    }

    @Override
    protected void startTask() {
        if (mGetZhiPaiJsonProjectTaskId == -1) {
            String userType = DaTiBaApplication.getUserInfo().getUserType();
            String userId = DaTiBaApplication.getUserInfo().getUserId();
            // Requests the projects with the code 4, using the logged-in user's id and type.
            mGetZhiPaiJsonProjectTaskId = DTBTaskEngine.getInstance().doGetJsonProject(getActivity(),
                    userId, 4, userType, this);
            LogTracer.printLogLevelDebug(TAG, "GetJsonProject Task Started!");
        }
    }

    /**
     * 处理获取退回的JsonProject的任务成功
     */
    private void handleGetZhiPaiJsonProjectTaskSuccess(Object extraData) {
        // A result that is not a List leaves the old list and adapter in place.
        if (extraData instanceof List) {
            mProjects = (ArrayList<ProjectInfo>) extraData;
            // 对集合重新排序
            CommonUtils.orderList(mProjects);
            // A new adapter is built on every success, so the list shows the freshly sorted
            // result.
            mAdapter = new ToDoListAdapter(getActivity(), mProjects);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        // Task type 1 is the project list and 6 is the paper download; the list is only handled
        // when succeedCode is 0.
        if (taskType == 1) {
            if (succeedCode == 0) {
                mGetZhiPaiJsonProjectTaskId = -1;
                handleGetZhiPaiJsonProjectTaskSuccess(extraData);
                // The refresh ends only after the new adapter is in place.
                stopRefresh();
            }
        } else if (taskType == 6) {
            mGetXmlPagerTaskId = -1;
            handleGetXmlPagerSucceed(extraData);
            dismissDialog();
        }
    }

    /**
     * 处理获取试卷数据成功
     */
    private void handleGetXmlPagerSucceed(Object extraData) {
        if (extraData instanceof String) {
            String xmlPagerStr = (String) extraData;
            // Entities are unescaped before the paper is passed on. &quot; becomes a single quote,
            // so "&lt;q id=&quot;1&quot;&gt;" turns into "<q id='1'>". Other entities, such as
            // &amp;, are kept as they are.
            xmlPagerStr = xmlPagerStr.replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "'");
            Intent intent = new Intent();
            intent.putExtra(DTBConstants.INTENT_EXTRA_NAME_XML_PAGER, xmlPagerStr);
            // Pairs the paper with the project tapped in onItemClick.
            intent.putExtra(DTBConstants.INTENT_EXTRA_NAME_PROJECT_INFO, mCurrentSelectedBean);
            intent.setClass(getActivity(), TuiHuiSampleActivity.class);
            startActivity(intent);
            dismissDialog();
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        if (taskType == 1) {
            mGetZhiPaiJsonProjectTaskId = -1;
            // Only error 101 shows the retry view; for any other code the refresh just stops.
            if (errorCode == 101) {
                showRetryView();
            }
            stopRefresh();
        } else if (taskType == 6) {
            mGetXmlPagerTaskId = -1;
            // Code 3 is shown as a network failure; otherwise the engine's message is shown, or a
            // busy notice when that message is null or empty.
            if (errorCode == 3) {
                SystemInfo.Toast(getActivity(), R.string.network_connect_failed);
            } else {
                if (TextUtils.isEmpty(errorMsg)) {
                    SystemInfo.Toast(getActivity(), R.string.server_busy);
                } else {
                    SystemInfo.Toast(getActivity(), errorMsg);
                }
            }
            dismissDialog();
        }
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 holds no project, so row n reads mProjects[n - 1]; a tap on position 3, for
        // example, selects mProjects.get(2).
        if (position != 0) {
            mCurrentSelectedBean = mProjects.get(position - 1);

            // Three stored values are set to 100 and committed before the paper is fetched.
            DaTiBaApplication.editor.putInt("pcimg", 100).commit();
            DaTiBaApplication.editor.putInt("pcimg_m", 100).commit();
            DaTiBaApplication.editor.putInt("zhenbie", 100).commit();
            startGetXmlPagerTask(mCurrentSelectedBean.getPr_Code()); // 获取试卷数据
        }
    }
}
