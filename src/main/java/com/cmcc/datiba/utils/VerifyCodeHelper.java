/*
 * Requests an SMS verification code for a phone number, then locks the requesting button for a
 * 60-second countdown. startGetVerifyCodeTask validates the number, shows a progress dialog and
 * starts an engine task with this object as listener. The engine callbacks dismiss the dialog,
 * toast the outcome and, on success, start a Timer whose ticks are posted to a Handler. The
 * Handler updates the button text and restores the button when the count ends.
 * mGetVerifyCodeTaskId is -1 whenever no request is pending, which blocks duplicate requests.
 */
package com.cmcc.datiba.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description：获取验证码倒计时助手
 */
public class VerifyCodeHelper implements DTBEngineListener {
    private static final String TAG = VerifyCodeHelper.class.getSimpleName();

    /**
     * Message codes passed only between CountDownTask and TimerHandler; they just have to differ
     * from each other.
     */
    private static final int MESSAGE_CHANGE_BUTTON_COUNT = 2421;
    private static final int MESSAGE_COUNT_OVER = 2481;//计时结束

    /**
     * Id of the pending request, or -1 when none is running.
     */
    private int mGetVerifyCodeTaskId = -1;
    private Handler mTimerHandler;
    private Timer mCountDownTimer;
    private Context mContext;
    private TextView mButton;
    private ProgressDialog mProgressDialog;
    private static final int COUNT_DOWN_MAX = 60;
    public static final int VERIFY_CODE_TYPE_REGISTER = 1;
    public static final int VERIFY_CODE_TYPE_RESET_PASSWORD = 2;

    /**
     * Passed unchanged to the engine request.
     */
    private int mType;

    public VerifyCodeHelper(Context ctx, TextView btn, int type) {
        // A null context or button is rejected here because every later step uses both.
        if (ctx == null || btn == null) {
            throw new IllegalArgumentException("VerifyCodeCountDownHelper got null param!");
        }
        mContext = ctx;
        mButton = btn;
        mType = type;
    }

    public VerifyCodeHelper(Context ctx, TextView btn) {
        // Defaults to the reset-password type.
        this(ctx, btn, VERIFY_CODE_TYPE_RESET_PASSWORD);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stops further ticks without restoring the button, so its text and clickable state stay as
     * the last tick left them.
     */
    public void cancelCount() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
    public void startGetVerifyCodeTask(String phoneNum){
        if (mGetVerifyCodeTaskId == -1) {//没有正在获取验证码的任务时才发起请求
            // An invalid number only shows a toast and leaves the id at -1, so the user can retry
            // at once.
            if (CommonUtils.isMobileNO(phoneNum)) {
                mProgressDialog = DialogManager.showProgressDialog(mContext, R.string.dialog_progress_requesting_verify_code_wait_please);
                mGetVerifyCodeTaskId = DTBTaskEngine.getInstance().doGetSMSVerifyCodeTask(phoneNum, mType, this);
            }else {
                SystemInfo.Toast(mContext, R.string.phone_number_is_incorrect);
            }
        }
    }

    private void startCount() {
        mCountDownTimer = new Timer();
        // The handler is created once, on the thread that first calls startCount, and reused by
        // later countdowns.
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler();
        }
        // The first tick runs immediately, then one runs every second.
        mCountDownTimer.schedule(new CountDownTask(), 0, 1000);
        mButton.setClickable(false);
        mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_get_verify_code_bg_pressed));
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
        // Only callbacks for task type 16 are handled. The id is reset after success, so a new
        // request is allowed once the button is clickable again.
        if(taskType == 16){
            //启动定时任务
            dismissProgressDialog();
            startCount();
            mGetVerifyCodeTaskId = -1;
            SystemInfo.Toast(mContext, R.string.toast_sms_verify_code_sent_success);
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
        if(taskType == 16){
            dismissProgressDialog();
            // Error codes other than 3 and 115 dismiss the dialog without showing a toast.
            if(errorCode == 3){
                SystemInfo.Toast(mContext, R.string.check_network_please);
            }else if(errorCode == 115){
                if (!TextUtils.isEmpty(errorMsg)) {
                    SystemInfo.Toast(mContext, errorMsg);
                }else{
                    SystemInfo.Toast(mContext, R.string.get_verify_code_failed);
                }
            }
            // The id is reset for every error of this task type, so a failed request never blocks
            // the next one.
            mGetVerifyCodeTaskId = -1;
        }
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
        LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");

    }


    /**
     *倒计时任务块
     */
    private class CountDownTask extends TimerTask {

        /**
         * Each CountDownTask gets its own counter, starting at 60.
         */
        private int counter = COUNT_DOWN_MAX;

        @Override
        public void run() {
            // Ticks with counter 60 down to 1 send the remaining seconds in arg1. The 61st tick,
            // about 60 seconds after the start, sends the end message instead.
            if (counter > 0) {
                Message msg = mTimerHandler.obtainMessage(MESSAGE_CHANGE_BUTTON_COUNT, counter, 0);
                mTimerHandler.sendMessage(msg);
            } else {
                mTimerHandler.sendEmptyMessage(MESSAGE_COUNT_OVER);
            }
            counter--;
        }
    }

    private class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHANGE_BUTTON_COUNT:
                    // The text is the remaining seconds followed by the resend label, so the first
                    // tick shows 60 followed by the label.
                    mButton.setText(msg.arg1 + mContext.getString(R.string.get_verify_code_resend));
                    break;
                case MESSAGE_COUNT_OVER:
                    mButton.setText(mContext.getString(R.string.get_verify_code));
                    mButton.setClickable(true);
                    mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_get_verify_code_bg_selector));
                    // Cancelling and clearing the timer here ends the ticks, and startCount builds
                    // a fresh Timer for the next round.
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                    break;
                default:
                    break;
            }
        }
    }
}
