/*
 * Abstract base for project lists built on the app's own PullToRefreshListView. onCreateView sets
 * TAG to the runtime subclass name and routes the list's refresh callback to startTask. It then
 * calls doRefresh, which is also used when the fragment becomes unhidden and when either retry
 * control is tapped. Subclasses implement startTask and use stopRefresh and dismissDialog when a
 * load ends. mProjects and mProgressDialog are left for subclasses to fill. mProjects is written
 * to the saved instance state under KEY_PROJECTS.
 */
package com.cmcc.datiba.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.view.PullToRefreshListView;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

import java.util.ArrayList;

public abstract class BasePullToRefreshFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_PROJECTS = "key_projects";

    /**
     * ProjectInfo has to be Parcelable for putParcelableArrayList in onSaveInstanceState to
     * compile.
     */
    protected ArrayList<ProjectInfo> mProjects = new ArrayList<>();
    
    protected PullToRefreshListView mListView;
    protected View mNoDataView;
    protected ProgressDialog mProgressDialog;
    
    /**
     * An instance field set in onCreateView, so logging before that point uses a null tag.
     */
    protected String TAG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the first log line so the log shows the concrete subclass name.
        TAG = getClass().getSimpleName();
        LogTracer.printLogLevelDebug(TAG, "onCreateView");
        
        super.onCreateView(inflater, container, savedInstanceState);

        // With no parent passed, the layout_ attributes on the layout's root element are not
        // applied.
        View root = inflater.inflate(R.layout.fragment_pull_to_refresh, null);
        
        mListView = (PullToRefreshListView) root.findViewById(R.id.listView_PullToRefresh);
        mListView.setAdapter(null);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The only link from the list's refresh gesture to the subclass's load.
                startTask();
            }
        });
        mNoDataView = root.findViewById(R.id.layout_no_data);
        View vRetryText = root.findViewById(R.id.textView_retry);
        vRetryText.setOnClickListener(this);
        View vRetryImg = root.findViewById(R.id.img_retry);
        vRetryImg.setOnClickListener(this);
        
        // Makes the list visible before the refresh, in case a retry view was left showing.
        showListView();
        mListView.doRefresh();
        return root;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogTracer.printLogLevelDebug(TAG, "onSaveInstanceState");
        // Only the project list is saved; the views are built again in onCreateView.
        outState.putParcelableArrayList(KEY_PROJECTS, mProjects);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogTracer.printLogLevelDebug(TAG, "onHiddenChanged, hidded = " + hidden);
        // A reload happens each time the fragment is shown again, not when it is hidden.
        if (!hidden) {
            mListView.doRefresh();
        }
    }
    
    @Override
    public void onResume() {
        LogTracer.printLogLevelDebug(TAG, "onResume");
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        LogTracer.printLogLevelDebug(TAG, "onDestroy");
        super.onDestroy();
    }

    protected void showListView() {
        mListView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
    }

    protected void showRetryView() {
        mListView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_retry:
            case R.id.img_retry:
                showListView();
                // Retry takes the same doRefresh path as the first load.
                mListView.doRefresh();
                break;
            default:
                break;
        }
    }
    
    protected abstract void startTask();
    
    /**
     * Subclasses call this when a load ends, whether it succeeded or failed, to hide the refresh
     * indicator.
     */
    protected void stopRefresh() {
        mListView.onRefreshComplete();
    }
    
    protected void dismissDialog() {
        // The null check makes repeat calls do nothing; clearing the field lets a new dialog be
        // assigned later.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
