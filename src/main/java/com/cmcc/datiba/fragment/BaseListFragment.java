/*
 * Base fragment for lists built on the handmark pull-to-refresh library. onCreateView inflates the
 * layout, wires the list and the retry controls, and starts a refresh. Pulling down calls
 * startRefreshTask and pulling up calls startLoadMoreTask. Both only log here, so subclasses
 * override them to load data and call refreshFinished or loadMoreFinished to stop the indicator.
 * showListView and showRetryView switch between the list and the no-data panel. Tapping either
 * retry control switches back to the list and refreshes again.
 */
package com.cmcc.datiba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener {
    private static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Both views stay null until onCreateView runs, so the show and finish helpers must not be
     * called before that.
     */
    protected PullToRefreshListView mPullToRefreshListView;
    protected View                  mNoDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_base_list, container, false);
        findViews(root);

        // Runs after findViews, so an overriding startRefreshTask can already use
        // mPullToRefreshListView.
        startRefreshTask();
        return root;
    }

    private void findViews(View root) {
        mPullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.pullToRefresh_listView);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Shows the refreshing state at once, because the first load is started directly and not
        // by a pull.
        mPullToRefreshListView.setRefreshing();
        mNoDataView = root.findViewById(R.id.layout_no_data);
        View vRetryText = root.findViewById(R.id.textView_retry);
        vRetryText.setOnClickListener(this);
        View vRetryImg = root.findViewById(R.id.img_retry);
        vRetryImg.setOnClickListener(this);
    }

    protected void showListView() {
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
    }

    protected void showRetryView() {
        mPullToRefreshListView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The text and the image share one handler, so tapping either one retries.
        switch (v.getId()) {
            case R.id.textView_retry:
            case R.id.img_retry:
                showListView();
                // Needed because a retry is started by code, not by a pull gesture, so the
                // indicator would not show on its own.
                mPullToRefreshListView.setRefreshing();
                startRefreshTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void startRefreshTask() {
        LogTracer.printLogLevelDebug(TAG, "startRefreshTask");
    }

    protected void startLoadMoreTask() {
        LogTracer.printLogLevelDebug(TAG, "startLoadMoreTask");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        startRefreshTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        startLoadMoreTask();
    }

    /**
     * Does the same as loadMoreFinished; the two names let subclasses mark which load has ended.
     */
    protected void refreshFinished() {
        mPullToRefreshListView.onRefreshComplete();
    }

    protected void loadMoreFinished() {
        mPullToRefreshListView.onRefreshComplete();
    }
}
