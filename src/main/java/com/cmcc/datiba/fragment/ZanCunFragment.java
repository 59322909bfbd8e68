/*
 * Lists the projects that the task engine returns for code 3 and starts loading them as soon as
 * the view is created. Tapping a row downloads that project's paper and opens ZanCunSampleActivity
 * with the paper and the project. The list request and the paper request each have a task id field
 * that is -1 while idle and blocks a second start until it is reset. The engine's callbacks route
 * results by task type: 1 for the list and 6 for the paper. The tapped project is stored between
 * the click and the paper's arrival.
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
import com.cmcc.datiba.activity.ZanCunSampleActivity;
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
 * 暂存任务模块的主界面
 */
public class ZanCunFragment extends BasePullToRefreshFragment implements DTBEngineListener,
        AdapterView.OnItemClickListener {

    /**
     * Id of the pending list request, or -1 when none is pending; it guards startTask.
     */
    private int mGetZhiPaiJsonProjectTaskId = -1;
    /**
     * Id of the pending paper download, or -1; repeated taps are ignored while it is set.
     */
    private int mGetXmlPagerTaskId = -1;
    /**
     * Set by onItemClick and read in handleGetXmlPagerSucceed, so it must be set before the
     * download is started.
     */
    private ProjectInfo mCurrentSelectedBean;
    private ToDoListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        mListView.doRefresh();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        // Starts loading the list without waiting for the user to pull.
        mListView.doRefresh();
        mListView.setOnItemClickListener(this);
    }

    /**
     * 启动获取试卷数据的任务
     */
    private void startGetXmlPagerTask(String prCode) {
        // Skips the request while a download is pending; both callbacks for task type 6 set the id
        // back to -1.
        if (mGetXmlPagerTaskId == -1) {
            String userType = DaTiBaApplication.getUserInfo().getUserType();
            String uid = DaTiBaApplication.getUserInfo().getUserId();
            String imei = CommonUtils.getImei(getActivity());
            mGetXmlPagerTaskId = DTBTaskEngine.getInstance().doGetXmlPager(prCode, userType, imei, uid, this);
            // A progress dialog is only created when none is already held.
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
            // Code 3 selects which projects the engine returns for this list.
            mGetZhiPaiJsonProjectTaskId = DTBTaskEngine.getInstance().doGetJsonProject(getActivity(), userId,
                    3, userType, this);
            LogTracer.printLogLevelDebug(TAG, "GetJsonProject Task Started!");
        }
    }

    /*
     * 处理获取暂存的JsonProject的任务成功
     */
    private void handleGetZanCunJsonProjectTaskSuccess(Object extraData) {
        // A non-List result leaves the current list and adapter as they were.
        if (extraData instanceof List) {
            mProjects = (ArrayList<ProjectInfo>) extraData;
            // 对集合重新排序
            CommonUtils.orderList(mProjects);
            // The adapter is rebuilt around the newly sorted list each time.
            mAdapter = new ToDoListAdapter(getActivity(), mProjects);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        if (taskType == 1) {
            // A list result with any code other than 0 is not handled here.
            if (succeedCode == 0) {
                mGetZhiPaiJsonProjectTaskId = -1;
                handleGetZanCunJsonProjectTaskSuccess(extraData);
                // The refresh stops only once the adapter shows the new data.
                stopRefresh();
            }
        } else if (taskType == 6) {
            mGetXmlPagerTaskId = -1;
            // A non-String result opens nothing, but the dialog is still closed on the next line.
            handleGetXmlPagerSucceed(extraData);
            dismissDialog();
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        if (taskType == 1) {
            mGetZhiPaiJsonProjectTaskId = -1;
            // Only error 101 brings up the retry view; other errors only end the refresh.
            if (errorCode == 101) {
                showRetryView();
            }
            stopRefresh();
        } else if (taskType == 6) {
            mGetXmlPagerTaskId = -1;
            // Code 3 means a network failure; any other code shows the engine's message, or a busy
            // notice when that message is null or empty.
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

    /**
     * 处理获取试卷数据成功
     */
    private void handleGetXmlPagerSucceed(Object extraData) {
        if (extraData instanceof String) {
            String xmlPagerStr = (String) extraData;
            // Escaped brackets and quotes are restored before the paper goes to the activity.
            // &quot; turns into a single quote, so "&lt;a&gt;&quot;x&quot;" becomes "<a>'x'". Any
            // other entity passes through unchanged.
            xmlPagerStr = xmlPagerStr.replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "'");
            Intent intent = new Intent();
            intent.putExtra(DTBConstants.INTENT_EXTRA_NAME_XML_PAGER, xmlPagerStr);
            // Sends the project chosen in onItemClick along with the paper.
            intent.putExtra(DTBConstants.INTENT_EXTRA_NAME_PROJECT_INFO, mCurrentSelectedBean);
            intent.setClass(getActivity(), ZanCunSampleActivity.class);
            startActivity(intent);
            dismissDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a project row, so position n maps to mProjects[n - 1]; tapping
        // position 1 selects the first project.
        if (position != 0) {
            mCurrentSelectedBean = mProjects.get(position - 1);

            // Three stored values are reset to 100 and committed before the download begins.
            DaTiBaApplication.editor.putInt("zhenbie", 100).commit();
            DaTiBaApplication.editor.putInt("pcimg", 100).commit();
            DaTiBaApplication.editor.putInt("pcimg_m", 100).commit();

            startGetXmlPagerTask(mCurrentSelectedBean.getPr_Code()); // 获取试卷数据
        }
    }
}
