package com.cmcc.datiba.utils;

import android.content.Context;

/**
 * Description：问卷测试题与OTS测试库之间的桥接
 */
public class OTSHelper {

    public static boolean isInitialized = false;

    private static OTSHelper instance;

    private Context mContext;

    private OTSTestListener mListener;

    public enum State {
        INITIALIZING, USE_CASE_TESTING, FINISHED
    }

    public interface OTSTestListener {
        void onTestSucceed(String... reportStrs);

        void onTestFailed(String errorMsg);

        void onStateChange(State state);

        void onTestInterrupted();
    }

    private OTSHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized OTSHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OTSHelper(context);
        }
        return instance;
    }

    public void setOTSListener(OTSTestListener listener) {
        mListener = listener;
    }

    public void startTest(Context context, int testCode) {
        if (mListener != null) {
            mListener.onTestFailed("unsupported test: " + testCode);
        }
    }

    public void close() {
        isInitialized = false;
    }
}
