/*
 * Bridges questionnaire test questions to the OTS test library through one shared instance.
 * getInstance builds it and runs init once, which registers the web, upload and download executors
 * under their test codes as strings. startTest answers the device-info and network-info codes at
 * once from the library's info managers. Every other code goes to ExecutorManager along with a
 * TestBridge, which turns executor callbacks into OTSTestListener calls. The bridge of the test in
 * progress is kept in mRunningTest, so close can interrupt it before shutting the library down;
 * close also drops the instance, so the next getInstance initializes again.
 */
package com.cmcc.datiba.utils;

import android.content.Context;

import com.chinamobile.ots.device.DeviceBean;
import com.chinamobile.ots.device.DeviceInfoManager;
import com.chinamobile.ots.engine.executor.ExecutorManager;
import com.chinamobile.ots.engine.executor.data.ExecutorListenerAdapter;
import com.chinamobile.ots.engine.executor.data.ExecutorResponse;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.license.LicenseStateChecker;
import com.chinamobile.ots.saga.license.util.LicenseHelper;
import com.chinamobile.ots.saga.login.LoginManager;
import com.chinamobile.ots.saga.updateres.ResourceUpdateManager;
import com.chinamobile.ots.util.common.CellUtil;
import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.common.SIMUtil;
import com.chinamobile.ots.util.exception.OTSNoSuchExecutorExecption;
import com.chinamobile.ots.util.signalInfo.manager.SignalInfoManager;
import com.cmcc.datiba.utils.ots.DownloadExecutor;
import com.cmcc.datiba.utils.ots.OTSTestExecutor;
import com.cmcc.datiba.utils.ots.UploadExecutor;
import com.cmcc.datiba.utils.ots.WebScanExecutor;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

/**
 * Description：问卷测试题与OTS测试库之间的桥接。getInstance首次调用时(close之后再次调用时)初始化测试库：
 * 环境信息、终端信息、资源列表、信号监听、测试执行者，并按LoginManager.login(Context)登录(心跳、许可证检查)；
 * 测试结果在UI线程回调OTSTestListener
 */
public class OTSHelper {

    private static final String TAG = OTSHelper.class.getSimpleName();

    /** 测试编号，见OpenQuestion.getTestCode */
    private static final int TEST_WEB_SCAN = 4991;
    private static final int TEST_UPLOAD = 6431;
    private static final int TEST_DOWNLOAD = 4231;
    /**
     * The device-info and network-info codes have no registered executor; startTest builds their
     * text itself.
     */
    private static final int TEST_DEVICE_INFO = 4921;
    private static final int TEST_NET_INFO = 4291;

    /**
     * Public flag set at the end of init and cleared in close.
     */
    public static boolean isInitialized = false;

    private static OTSHelper instance;

    /**
     * Holds the application context, so the singleton keeps no Activity alive.
     */
    private Context mContext;

    private OTSTestListener mListener;

    /** 正在进行的测试，没有时为null */
    private TestBridge mRunningTest;

    public enum State {
        /** 测试用例开始执行 */
        USE_CASE_TESTING
    }

    public interface OTSTestListener {
        /**
         * 网页、上传、下载测试为报告文件路径(含".summary."的为结果表)；终端信息、网络信息为结果文字
         */
        void onTestSucceed(String... reportStrs);

        void onTestFailed(String errorMsg);

        void onStateChange(State state);

        void onTestInterrupted();
    }

    private OTSHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create and initialize only one instance; once an
     * instance exists, the context argument is ignored.
     */
    public static synchronized OTSHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OTSHelper(context);
            instance.init();
        }
        return instance;
    }

    /**
     * Executors are registered under String.valueOf(code), the same key startTest passes to
     * doExecutor, so a test code only runs if it is registered here.
     */
    private void init() {
        EnvironmentInfo.init(mContext);
        DeviceInfoManager.getInstance().init(mContext);
        ResourceUpdateManager.getInstance().init(mContext);
        SignalInfoManager.getInstance().register();
        ExecutorManager executorManager = ExecutorManager.getInstance();
        executorManager.register(String.valueOf(TEST_WEB_SCAN), WebScanExecutor.class);
        executorManager.register(String.valueOf(TEST_UPLOAD), UploadExecutor.class);
        executorManager.register(String.valueOf(TEST_DOWNLOAD), DownloadExecutor.class);
        LoginManager.getInstance().login(mContext);
        isInitialized = true;
    }

    /**
     * Only one listener is held; each TestBridge copies it when its test starts, so changing it
     * later does not redirect a running test.
     */
    public void setOTSListener(OTSTestListener listener) {
        mListener = listener;
    }

    /**
     * 终端信息、网络信息当即回调结果文字；其余测试交给注册的执行者
     */
    public void startTest(Context context, int testCode) {
        LogTracer.printLogLevelRelease(TAG, "startTest " + testCode);
        // Info codes call onTestSucceed synchronously with a single text string and leave
        // mRunningTest untouched.
        if (testCode == TEST_DEVICE_INFO) {
            mListener.onTestSucceed(getDeviceInfoText());
        } else if (testCode == TEST_NET_INFO) {
            mListener.onTestSucceed(getNetInfoText());
        } else {
            // The request carries the application context and the code; the executor stores itself
            // in request.executor when it starts, and interrupt uses that to stop it.
            OTSTestExecutor.TestRequest request = new OTSTestExecutor.TestRequest(mContext, testCode);
            TestBridge bridge = new TestBridge(mListener, request);
            try {
                ExecutorManager.getInstance().doExecutor(String.valueOf(testCode), request, bridge);
                // Recorded only after doExecutor returns without throwing, so an unregistered code
                // never becomes the running test.
                mRunningTest = bridge;
            } catch (OTSNoSuchExecutorExecption e) {
                // An unregistered code is reported as a failure with a null response, so the
                // message is the failure string with no detail suffix.
                bridge.onFailure(null);
            }
        }
    }

    /**
     * 中止正在进行的测试(回调onTestInterrupted)，停止测试库的登录、心跳、信号监听和执行者
     */
    public void close() {
        // Interrupting first marks the executor terminated and calls onTestInterrupted, before the
        // library is shut down.
        if (mRunningTest != null) {
            mRunningTest.interrupt();
        }
        LoginManager.getInstance().logout();
        SignalInfoManager.getInstance().unregister();
        ExecutorManager.getInstance().close();
        LicenseStateChecker.getInstance().close();
        LicenseHelper.getInstance().close();
        // Clearing instance makes the next getInstance run init again on a new object.
        isInitialized = false;
        instance = null;
    }

    private String getDeviceInfoText() {
        DeviceBean device = DeviceInfoManager.getInstance().getDeviceBean(mContext);
        return "终端型号：" + device.getModel()
                + "\n生产厂商：" + device.getMfr()
                + "\n系统版本：Android " + device.getOsVer()
                + "\nIMEI：" + device.getImei()
                + "\n分辨率：" + device.getDistinguish()
                + "\nCPU：" + device.getCpu()
                + "\n内存：" + device.getMemory()
                + "\n基带版本：" + device.getBbVer()
                + "\n内核版本：" + device.getKernelVer()
                + "\n内部版本：" + device.getInternalVer();
    }

    private String getNetInfoText() {
        SignalInfoManager signal = SignalInfoManager.getInstance();
        String apn = NetworkUtil.getAPNType(mContext);
        // An empty APN type is shown as N/A; signal strengths come from the SignalInfoManager
        // registered in init.
        return "网络制式：" + NetworkUtil.getNetWorkTypes(mContext, SIMUtil.getOperatorInfo(mContext))
                + "\n接入点：" + (apn.equals("") ? "N/A" : apn)
                + "\n驻留网络：" + NetworkUtil.getCurrentInUseNetworkType(mContext)
                + "\nGSM信号强度(dBm)：" + signal.getGSMSignal().getGSM_RSSI()
                + "\nLTE信号强度RSRP(dBm)：" + signal.getLTESignal().getLTE_RSRP()
                + "\n小区CID：" + CellUtil.getCid(mContext)
                + "\n位置区LAC：" + CellUtil.getLac(mContext);
    }

    /**
     * 执行者回调转为OTSTestListener回调(UI线程)；被中止后不再转发
     */
    private class TestBridge extends ExecutorListenerAdapter {

        /**
         * The listener captured when the test started, so a later setOTSListener does not affect
         * this test.
         */
        private final OTSTestListener listener;
        private final OTSTestExecutor.TestRequest request;
        /**
         * Once true, onPreStart, onSuccess, onFailure and onFinish all do nothing, so at most one
         * of success, failure or finish reaches the listener.
         */
        private boolean ended = false;

        TestBridge(OTSTestListener listener, OTSTestExecutor.TestRequest request) {
            this.listener = listener;
            this.request = request;
        }

        /**
         * Stops the executor if it has already started, marks the bridge ended and tells the
         * listener. A terminated executor then sends only its finish message, which ended makes
         * this bridge ignore.
         */
        void interrupt() {
            if (request.executor != null) {
                request.executor.setTerminated(true);
            }
            end();
            listener.onTestInterrupted();
        }

        private void end() {
            ended = true;
            // Clears mRunningTest only if it still points to this bridge, so an old test that ends
            // late never clears a newer one.
            if (mRunningTest == this) {
                mRunningTest = null;
            }
        }

        @Override
        public void onPreStart() {
            if (!ended) {
                listener.onStateChange(State.USE_CASE_TESTING);
            }
        }

        @Override
        public void onSuccess(ExecutorResponse response) {
            if (!ended) {
                end();
                // The executor's success data is the String[] of report paths, passed on as the
                // varargs array.
                listener.onTestSucceed((String[]) response.getData());
            }
        }

        @Override
        public void onFailure(ExecutorResponse response) {
            if (!ended) {
                end();
                // Detail is appended after a colon only when a response exists; the null response
                // from startTest yields just the failure string.
                listener.onTestFailed(mContext.getString(R.string.ots_test_failed)
                        + (response == null ? "" : "：" + response.getData()));
            }
        }

        @Override
        public void onFinish() {
            // 执行者被终止时只发结束消息
            if (!ended) {
                // Routing this through interrupt also calls onTestInterrupted and clears
                // mRunningTest.
                interrupt();
            }
        }
    }
}
