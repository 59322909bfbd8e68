/*
 * Runs the app's server calls as background tasks. Each public do method builds one BaseTask
 * subclass from its arguments and passes it to startTask. startTask wraps the optional listener,
 * records the task in mTaskMap under its id and queues it on a pool of daemon threads. The
 * returned id lets cancelTask take the task out of the map and cancel it. EngineTaskListener turns
 * each TaskEvent into one of three DTBEngineListener calls. Image and zip uploads skip the task
 * path and go straight to UploadImageUtil. One lazily built engine and one Volley queue are shared
 * by all callers.
 */
package com.cmcc.datiba.engine;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.engine.task.BindPhoneNumberTask;
import com.cmcc.datiba.engine.task.ForgetPasswordTask;
import com.cmcc.datiba.engine.task.GetAccountInfoTask;
import com.cmcc.datiba.engine.task.GetAllTaskTaggedTask;
import com.cmcc.datiba.engine.task.GetJsonLookedSampleTask;
import com.cmcc.datiba.engine.task.GetJsonProjectTask;
import com.cmcc.datiba.engine.task.GetSMSVerifyCodeTask;
import com.cmcc.datiba.engine.task.GetSampleInfoTask;
import com.cmcc.datiba.engine.task.GetXmlPagerTask;
import com.cmcc.datiba.engine.task.InboxTask;
import com.cmcc.datiba.engine.task.IsAggainAnswerTask;
import com.cmcc.datiba.engine.task.LoginTask;
import com.cmcc.datiba.engine.task.QueryScoreHistoryTask;
import com.cmcc.datiba.engine.task.QueryScoreTask;
import com.cmcc.datiba.engine.task.ScoreExchangeTask;
import com.cmcc.datiba.engine.task.SetUserInfoTask;
import com.cmcc.datiba.engine.task.SubmitMoniterResultTask;
import com.cmcc.datiba.engine.task.SubmitPhoneLogTask;
import com.cmcc.datiba.engine.task.SubmitResultTask;
import com.cmcc.datiba.engine.task.UserRegisterTask;
import com.cmcc.datiba.utils.UploadImageUtil;
import com.cmcc.framework.task.BaseTask;
import com.cmcc.framework.task.TaskEvent;
import com.cmcc.framework.task.TaskEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 任务引擎：每个doXxx创建一个任务，在工作线程上执行，返回任务ID。
 * 结果在调用doXxx的线程（须有Looper）上回调给DTBEngineListener，listener可为null
 */
public class DTBTaskEngine {

    /**
     * Created on the first getInstance call. The method is synchronized, so two first callers
     * cannot build two engines.
     */
    private static DTBTaskEngine mInstance;

    /**
     * Holds tasks that are queued or running, keyed by task id. Every access locks the map itself,
     * because startTask, the worker threads and cancelTask reach it from different threads.
     */
    private final Map<Integer, BaseTask> mTaskMap = new HashMap<Integer, BaseTask>();
    /**
     * A cached pool makes a new thread when no idle one is free and reuses idle ones. Many short
     * calls can therefore run at once with no fixed upper limit.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DTBTask");
            // Daemon threads do not keep the JVM from exiting while a task is still running.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Built on the first getVolleyRequestQueue call and reused after that; the method's lock
     * guards the lazy creation.
     */
    private RequestQueue mVolleyRequestQueue;

    /**
     * Private, so getInstance is the only way to obtain an engine.
     */
    private DTBTaskEngine() {
    }

    public static synchronized DTBTaskEngine getInstance() {
        if (mInstance == null) {
            mInstance = new DTBTaskEngine();
        }
        return mInstance;
    }

    /**
     * Volley请求队列，供图片加载共用
     */
    public synchronized RequestQueue getVolleyRequestQueue() {
        if (mVolleyRequestQueue == null) {
            // Uses the application instance as context rather than any caller's context, since the
            // queue outlives single screens.
            mVolleyRequestQueue = Volley.newRequestQueue(DaTiBaApplication.getInstance());
        }
        return mVolleyRequestQueue;
    }

    /**
     * 取消任务，之后不再回调它的监听者
     */
    public void cancelTask(int taskId) {
        BaseTask task;
        synchronized (mTaskMap) {
            // The map lock is held only for the removal. cancel and notifyRequestReady run outside
            // it, so they cannot hold up threads that are waiting on the map.
            task = mTaskMap.remove(taskId);
        }
        // task is null when the id is unknown or the task has already finished and removed itself.
        // Cancelling twice, or after completion, therefore does nothing.
        if (task != null) {
            task.cancel();
            task.notifyRequestReady();
        }
    }

    /**
     * Every do method goes through here. With a null listener the task still runs and still
     * returns an id, but nothing hears its result.
     */
    private int startTask(final BaseTask task, DTBEngineListener listener) {
        if (listener != null) {
            // The handler is created here, so events come back on this thread.
            task.addListener(new EngineTaskListener(listener));
        }
        synchronized (mTaskMap) {
            // The task is registered before execute, so a cancelTask made right after the id is
            // returned finds it even if no worker has picked it up yet.
            mTaskMap.put(task.getId(), task);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The finally removes the entry whether run returns or throws, so finished tasks
                // do not stay in the map. If cancelTask removed it first, removing it again is
                // harmless.
                try {
                    task.run();
                } finally {
                    synchronized (mTaskMap) {
                        mTaskMap.remove(task.getId());
                    }
                }
            }
        });
        // The id comes from the task itself; the engine assigns no ids of its own.
        return task.getId();
    }

    /** 1: 获取项目列表，fetchTag见SerUrlS.TYPE_* */
    public int doGetJsonProject(Context ctx, String userId, int fetchTag, String userType,
            DTBEngineListener listener) {
        // ctx is not used; the task receives only the user id, fetch tag and user type.
        return startTask(new GetJsonProjectTask(userId, fetchTag, userType), listener);
    }

    /** 2: 获取消息 */
    public int doInbox(String uid, DTBEngineListener listener) {
        return startTask(new InboxTask(uid), listener);
    }

    /** 3: 获取某状态的样本列表 */
    public int doGetJsonLookedSample(String prCode, String userId, String ssid, DTBEngineListener listener) {
        return startTask(new GetJsonLookedSampleTask(prCode, userId, ssid), listener);
    }

    /** 4: 查询是否回答过 */
    public int doIsAggainAnswerTask(String prCode, String uid, DTBEngineListener listener) {
        return startTask(new IsAggainAnswerTask(prCode, uid), listener);
    }

    /** 6: 获取问卷XML */
    public int doGetXmlPager(String prCode, String userType, String imei, String uid,
            DTBEngineListener listener) {
        return startTask(new GetXmlPagerTask(prCode, userType, imei, uid), listener);
    }

    /** 7: 登录，用户名和密码为Base64文本 */
    public int doLogin(String userName, String password, DTBEngineListener listener) {
        return startTask(new LoginTask(userName, password), listener);
    }

    /** 8: 获取参与记录 */
    public int doGetAllTaskTaggedTask(String userId, DTBEngineListener listener) {
        return startTask(new GetAllTaskTaggedTask(userId), listener);
    }

    /** 9: 获取账户信息，填入DaTiBaApplication.getUserInfo() */
    public int doGetAccountInfoTask(String uid, String userType, DTBEngineListener listener) {
        return startTask(new GetAccountInfoTask(uid, userType), listener);
    }

    /** 10: 修改账户信息 */
    public int doSetUserInfoTask(String uid, String uname, String pid, String pname, String cityId,
            String city, String email, String userType, String imageName, DTBEngineListener listener) {
        return startTask(new SetUserInfoTask(uid, uname, pid, pname, cityId, city, email, userType,
                imageName), listener);
    }

    /** 11: 注册，手机号和密码为Base64文本 */
    public int doRegisterTask(String phone, String password, String cityId, String provinceId, String name,
            String provinceName, String cityName, String verifyCode, String deviceToken, int userType,
            DTBEngineListener listener) {
        // userType is an int here, while the other methods pass user type as a String.
        return startTask(new UserRegisterTask(phone, password, cityId, provinceId, name, provinceName,
                cityName, verifyCode, deviceToken, userType), listener);
    }

    /** 12: 获取样本答案 */
    public int doGetSampleInfoTask(String prCode, String sCode, String userType, DTBEngineListener listener) {
        return startTask(new GetSampleInfoTask(prCode, sCode, userType), listener);
    }

    /** 13: 提交手机信息 */
    public int doSubmitPhoneLogTask(String versionCode, String sdkVersion, String imei, String model,
            String sCode, String location, String reserve1, String reserve2, String userType,
            DTBEngineListener listener) {
        return startTask(new SubmitPhoneLogTask(versionCode, sdkVersion, imei, model, sCode, location,
                reserve1, reserve2, userType), listener);
    }

    /** 14: 提交答案 */
    public int doSubmitResultTask(String prCode, String isTag, String sCode, String sampleState, String ip,
            String beginTime, String endTime, String resultField, String resultValue, String sampleId,
            String sLocation, String eLocation, String perPageTime, String userId, String interruptPageId,
            DTBEngineListener listener) {
        return startTask(new SubmitResultTask(prCode, isTag, sCode, sampleState, ip, beginTime, endTime,
                resultField, resultValue, sampleId, sLocation, eLocation, perPageTime, userId,
                interruptPageId), listener);
    }

    /** 15: 提交监控结果 */
    public int doSubmitMoniterResultTask(String sCode, String location, String address, String userType,
            DTBEngineListener listener) {
        return startTask(new SubmitMoniterResultTask(sCode, location, address, userType), listener);
    }

    /** 16: 获取短信验证码，type 1注册，2找回密码或绑定手机 */
    public int doGetSMSVerifyCodeTask(String phone, int type, DTBEngineListener listener) {
        return startTask(new GetSMSVerifyCodeTask(phone, type), listener);
    }

    /** 17: 找回密码 */
    public int doForgetPasswordTask(String phone, String verifyCode, String newPassword,
            DTBEngineListener listener) {
        return startTask(new ForgetPasswordTask(phone, verifyCode, newPassword), listener);
    }

    /** 18: 绑定手机号 */
    public int doBindPhoneNumberTask(String phone, String verifyCode, String userId, DTBEngineListener listener) {
        return startTask(new BindPhoneNumberTask(phone, verifyCode, userId), listener);
    }

    /** 38: 查询积分 */
    public int doQueryScoreTask(String mobilePhone, DTBEngineListener listener) {
        return startTask(new QueryScoreTask(mobilePhone), listener);
    }

    /** 39: 查询积分收支明细，type 0收入，1支出 */
    public int doQueryScoreHistoryTask(String mobilePhone, int type, int page, int pageSize,
            DTBEngineListener listener) {
        // type, page and pageSize reach the task unchanged; no range check is made here.
        return startTask(new QueryScoreHistoryTask(mobilePhone, type, page, pageSize), listener);
    }

    /** 40: 积分兑换 */
    public int doScoreExchangeTask(String uid, String phone, String productId, String count,
            DTBEngineListener listener) {
        return startTask(new ScoreExchangeTask(uid, phone, productId, count), listener);
    }

    /**
     * 上传图片（字段名img），结果在上传线程上回调listener
     */
    public void doUploadFile(String fileName, String filePath, String url,
            UploadImageUtil.OnUploadProcessListener listener) {
        // The util is a shared instance, so its upload listener is a single slot used by every
        // caller.
        UploadImageUtil uploadUtil = UploadImageUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(listener);
        // Arguments follow the util's order: path, field name, url, null, then the upload name.
        // fileName and filePath swap places compared with this method's parameters.
        uploadUtil.uploadFile(filePath, "img", url, null, fileName);
        // Later uploads by others (picture questions) must not reach this listener.
        uploadUtil.setOnUploadProcessListener(null);
    }

    /**
     * 上传压缩包（字段名file），不回调
     */
    public void doUploadZipFile(String fileName, String filePath, String url) {
        // Same call as doUploadFile but with field name "file", and this method sets no listener
        // itself.
        UploadImageUtil.getInstance().uploadFile(filePath, "file", url, null, fileName);
    }

    /**
     * 把任务事件转给DTBEngineListener
     */
    private static class EngineTaskListener implements TaskEventListener {
        /**
         * Never null, because startTask only wraps non-null listeners.
         */
        private final DTBEngineListener mListener;

        EngineTaskListener(DTBEngineListener listener) {
            mListener = listener;
        }

        @Override
        public void onTaskEvent(TaskEvent event) {
            // Succeeded passes code and data, and failed passes code and message. Any other
            // status, whatever its value, is reported as progress with the event data only.
            switch (event.getStatus()) {
                case TaskEvent.STATUS_SUCCEED:
                    mListener.onDTBEngineSucceed(event.getTaskType(), event.getCode(), event.getData());
                    break;
                case TaskEvent.STATUS_FAILED:
                    mListener.onDTBEngineError(event.getTaskType(), event.getCode(), event.getMessage());
                    break;
                default:
                    mListener.onDTBEngineInProgress(event.getTaskType(), event.getData());
                    break;
            }
        }
    }
}
