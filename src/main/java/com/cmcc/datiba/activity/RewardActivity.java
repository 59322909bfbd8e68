/*
 * Shows the user's reward balance and links to the detail, earn and exchange screens. onCreate
 * builds the views and then starts a balance query through DTBTaskEngine. The engine answers
 * through onDTBEngineSucceed or onDTBEngineError; both swap the progress bar back for the balance
 * text and clear mQueryScoreTaskId so that a new query may start. The exchange entry gets its
 * click listener only after a successful query. A RESULT_OK return from the exchange screen
 * triggers another query, and onDestroy cancels a query that is still pending.
 */
package com.cmcc.datiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

public class RewardActivity extends BaseActivity implements DTBEngineListener, View.OnClickListener {
    protected String TAG;

    /**
     * Id of the running balance query, or -1 when none is running; startQueryScoreTask starts a
     * query only while it is -1, so taps on the balance row during a load do nothing.
     */
    private int mQueryScoreTaskId = -1;
    private TextView mTextViewRewardBalance;// 奖励余额的数值
    private View mRewardChangeView;// 奖励兑换的Layout
    private View mProgressBar;// 奖励余额加载Dialog

    private static final int REQUEST_CODE_REWARD_EXCHANGE_SUCCESS = 0x17203;// 通知当前Activity积分兑换成功

    /**
     * 积分页面启动函数 必须启动之初直接查询余额并显示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        setContentView(R.layout.activity_reward);

        initView();
        // The query must come after initView, because startQueryScoreTask touches mProgressBar and
        // mTextViewRewardBalance, which stay null until initView has run.
        startQueryScoreTask();
    }

    private void initView() {
        TextView textViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
        mTextViewRewardBalance = (TextView) findViewById(R.id.textView_reward_balance);

        textViewTitle.setText(R.string.reward);

        View btnGoBack = findViewById(R.id.btn_back);
        btnGoBack.setOnClickListener(this);
        btnGoBack.setVisibility(View.VISIBLE);

        findViewById(R.id.linearLayout_reward_detail).setOnClickListener(this);
        findViewById(R.id.linearLayout_get_reward).setOnClickListener(this);
        findViewById(R.id.linearLayout_reward_balance).setOnClickListener(this);

        mRewardChangeView = findViewById(R.id.linearLayout_reward_change);
        mProgressBar = findViewById(R.id.progressbar_reward_loading);
    }

    private void showRewardLoadingView() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTextViewRewardBalance.setVisibility(View.GONE);
    }

    private void showRewardValue() {
        mProgressBar.setVisibility(View.GONE);
        mTextViewRewardBalance.setVisibility(View.VISIBLE);
    }

    /**
     * 查询余额操作 启动页面及结束兑换操作回到当前页面后直接启动查询操作
     */
    protected void startQueryScoreTask() {
        String phoneNum = DaTiBaApplication.getUserInfo().getMobilePhone();
        if (-1 == mQueryScoreTaskId) {
            showRewardLoadingView();
            // The engine returns a task id, kept both for the guard above and for cancelling the
            // query in onDestroy.
            mQueryScoreTaskId = DTBTaskEngine.getInstance().doQueryScoreTask(phoneNum, RewardActivity.this);
            LogTracer.printLogLevelDebug(TAG, "QueryScoreTask start! PhoneNum = " + phoneNum);
        }
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        // Only a callback with task type 38, succeed code 0 and a String payload is handled; in
        // every other case the spinner and mQueryScoreTaskId keep their state.
        if (38 == taskType) {
            if (0 == succeedCode) {// query score info
                if (extraData instanceof String) {
                    String balance = (String) extraData;
                    // The balance is also stored on the shared user info, where
                    // RewardChangeActivity reads it to fill its own balance field.
                    DaTiBaApplication.getUserInfo().setRewardBalance(balance);
                    mTextViewRewardBalance.setText(balance);
                    showRewardValue();

                    mQueryScoreTaskId = -1;
                    // The exchange entry becomes clickable only here, so the exchange screen
                    // cannot be opened before a balance has loaded at least once.
                    mRewardChangeView.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        if (38 == taskType) {
            // On error the earlier balance text, or the layout's initial text, is shown again and
            // the id is cleared so the user can retry by tapping the balance row.
            mQueryScoreTaskId = -1;
            showRewardValue();
        }
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A query still pending is cancelled through the engine by its id, and the id is reset.
        if (-1 != mQueryScoreTaskId) {
            DTBTaskEngine.getInstance().cancelTask(mQueryScoreTaskId);
            mQueryScoreTaskId = -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_reward_change:
                Intent balanceIntent = new Intent(RewardActivity.this, RewardChangeActivity.class);
                startActivityForResult(balanceIntent, REQUEST_CODE_REWARD_EXCHANGE_SUCCESS);
                break;
            case R.id.linearLayout_reward_detail:
                startActivity(new Intent(RewardActivity.this, RewardDetailActivity.class));
                break;
            case R.id.linearLayout_get_reward:
                startActivity(new Intent(RewardActivity.this, MakeRewardActivity.class));
                break;
            case R.id.linearLayout_reward_balance:
                startQueryScoreTask();
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return refreshes the balance, and RewardChangeActivity sets it after a
        // successful exchange; leaving with back returns RESULT_CANCELED and skips the query.
        if (REQUEST_CODE_REWARD_EXCHANGE_SUCCESS == requestCode && Activity.RESULT_OK == resultCode) {
            startQueryScoreTask();
        }
    }

}
