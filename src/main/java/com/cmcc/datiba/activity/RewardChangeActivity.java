/*
 * Screen for exchanging reward balance for one of four fixed amounts, credited to a mobile number.
 * Checking a radio button shows the matching value and stores the product ID in mProductID. The
 * commit button validates the phone number and starts a single exchange task through
 * DTBTaskEngine, keeping its id in mScoreExchangeTaskId to block duplicate submissions. Engine
 * callbacks for task type 40 clear that id and either finish with RESULT_OK or toast an error;
 * type 38 with code 0 updates the cached and displayed balance.
 */
package com.cmcc.datiba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

public class RewardChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, DTBEngineListener {

    /**
     * Starts at 0, meaning nothing checked yet, so the first check in findViews always differs
     * from it and fires onCheckedChanged.
     */
    private int mCurrentSelectedId = 0;

    private TextView mTextViewValue;// 兑换奖励的数值
    private TextView mTextViewRewardBalance;// 奖励余额的数值
    private EditText mEditTextPhoneNum;// 手机号
    private RadioGroup mRadioGroup;// 奖励选择的Group

    /**
     * Set only in onCheckedChanged; because of the default check, it is already "1002" before the
     * commit button can be pressed.
     */
    private String mProductID;// 奖励的产品ID

    private static final String PRODUCT_ID_1 = "1001";
    private static final String PRODUCT_ID_2 = "1002";
    private static final String PRODUCT_ID_3 = "1003";
    private static final String PRODUCT_ID_4 = "1004";

    /**
     * Display values paired by index with the product IDs above, e.g. choice_50 shows 5000 and
     * sends "1003".
     */
    private static final int CHANGE_VALUE_1 = 1000;
    private static final int CHANGE_VALUE_2 = 2000;
    private static final int CHANGE_VALUE_3 = 5000;
    private static final int CHANGE_VALUE_4 = 10000;

    /**
     * -1 means no exchange task is outstanding; it is reset to -1 on both success and error of
     * task type 40.
     */
    private int mScoreExchangeTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_change);

        findViews();
    }

    /**
     * 初始化View，填充各种资源
     */
    private void findViews() {
        mTextViewRewardBalance = (TextView) findViewById(R.id.textView_reward_balance);
        // Shows the cached balance; a later type 38 success result overwrites both the cache and
        // this view.
        mTextViewRewardBalance.setText(DaTiBaApplication.getUserInfo().getRewardBalance());

        TextView textViewTitle = (TextView) findViewById(R.id.text_view_title_bar);

        textViewTitle.setText(R.string.reward_change);

        mTextViewValue = (TextView) findViewById(R.id.textView_reward_change_value);
        mEditTextPhoneNum = (EditText) findViewById(R.id.editText_mobile_phone);
        View btnGoBack = findViewById(R.id.btn_back);
        btnGoBack.setOnClickListener(this);
        btnGoBack.setVisibility(View.VISIBLE);

        findViewById(R.id.button_commit_change).setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_value_selector);
        // The listener must be attached before the check below, otherwise the initial selection
        // would not fill in the value text and product ID.
        mRadioGroup.setOnCheckedChangeListener(this);

        // On a fresh screen this checks choice_20, so the defaults become 2000 and "1002".
        if (0 == mCurrentSelectedId) {
            mRadioGroup.check(R.id.radio_button_choice_20);
        } else {
            mRadioGroup.check(mCurrentSelectedId);
        }
    }

    /**
     * 启动积分兑换任务
     * 
     * @param phoneNum
     * @param productID
     */
    private void startScoreExchangeTask(String phoneNum, String productID) {
        // A second tap while the task is still running only logs and sends nothing.
        if (-1 == mScoreExchangeTaskId) {
            String uid = DaTiBaApplication.getUserInfo().getUserId();
            // The returned id is kept until the engine reports a result for task type 40.
            mScoreExchangeTaskId = DTBTaskEngine.getInstance().doScoreExchangeTask(uid, phoneNum, productID, "1", RewardChangeActivity.this);
            LogTracer.printLogLevelDebug(TAG, "Score exchange task start!");
        } else {
            LogTracer.printLogLevelDebug(TAG, "Score exchange task has already started!");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-checking the same button leaves the value and product ID untouched.
        if (mCurrentSelectedId != checkedId) {
            mCurrentSelectedId = checkedId;
            switch (mCurrentSelectedId) {
                case R.id.radio_button_choice_10:
                    mTextViewValue.setText(String.valueOf(CHANGE_VALUE_1));
                    mProductID = PRODUCT_ID_1;
                    break;
                case R.id.radio_button_choice_20:
                    mTextViewValue.setText(String.valueOf(CHANGE_VALUE_2));
                    mProductID = PRODUCT_ID_2;
                    break;
                case R.id.radio_button_choice_50:
                    mTextViewValue.setText(String.valueOf(CHANGE_VALUE_3));
                    mProductID = PRODUCT_ID_3;
                    break;
                case R.id.radio_button_choice_100:
                    mTextViewValue.setText(String.valueOf(CHANGE_VALUE_4));
                    mProductID = PRODUCT_ID_4;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_commit_change:
                doCommitChange();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 提交兑换金额操作 手机号码无效则提示错误
     */
    private void doCommitChange() {
        String phoneNum = mEditTextPhoneNum.getText().toString();
        // An invalid number shows a toast and starts no task.
        if (CommonUtils.isMobileNO(phoneNum)) {
            startScoreExchangeTask(phoneNum, mProductID);
        } else {
            SystemInfo.Toast(this, R.string.activity_reward_change_phone_number_error);
        }
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "Score exchange task onDTBEngineSucceed!");
        // Type 40 is treated as the exchange result: clearing the id before finishing lets a new
        // request start if the screen is reused.
        if (40 == taskType) {
            SystemInfo.Toast(this, R.string.activity_reward_change_success);
            mScoreExchangeTaskId = -1;
            setResult(Activity.RESULT_OK);
            finish();
        } else if (38 == taskType) {
            if (0 == succeedCode) {// query score info
                // A non-String payload is ignored, leaving the old balance shown.
                if (extraData instanceof String) {
                    String balance = (String) extraData;
                    DaTiBaApplication.getUserInfo().setRewardBalance(balance);
                    mTextViewRewardBalance.setText(balance);
                }
            }
        }

    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "Score exchange task onDTBEngineError!");
        // Errors for other task types are ignored; clearing the id lets the user retry, and an
        // empty message falls back to the generic failure string.
        if (40 == taskType) {
            mScoreExchangeTaskId = -1;
            if (TextUtils.isEmpty(errorMsg)) {
                SystemInfo.Toast(this, R.string.activity_reward_change_failed);
            } else {
                SystemInfo.Toast(this, errorMsg);
            }
        }
    }

    /**
     * Progress reports are not used by this screen.
     */
    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {

    }
}
