/*
 * Handles the asynchronous HTTP response to a login request and drives retries. A non-empty body
 * is parsed as JSON, with a nested detail object unwrapped. The license state is checked if
 * required. Report and sync server addresses are then updated according to
 * GlobalConf.DebugCTPType, the report upload threads start, and the heartbeat starts if enabled.
 * Finally the object marks success and stops retrying. Unparsable bodies, failed license checks
 * and transport failures schedule another login through a single Timer. relogin rebuilds the
 * request through LoginManager and posts it with this same object as handler, so the retry counter
 * and flags carry across attempts.
 */
package com.chinamobile.ots.saga.login;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.ots.conf.GlobalConf;
import com.chinamobile.ots.saga.heartbeat.HeartBeatManager;
import com.chinamobile.ots.saga.heartbeat.HeartbeatBean;
import com.chinamobile.ots.saga.heartbeat.HeartbeatMsgDispatch;
import com.chinamobile.ots.saga.license.LicenseStateChecker;
import com.chinamobile.ots.saga.report.upload.UploadReportManager;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;
import com.chinamobile.ots.util.log.OTSLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMsgDispatch extends AsyncHttpResponseHandler {
	
	/******************************************
	 * 数据区
	 *****************************************/
	
	private static final int RE_LOGINPERIOD = 15000;
	
	/**
	 * HTTP status of the last response; in this class it is used only for logging.
	 */
	private int responseCode;

	/**
	 * Raw body of the last success, or a composed error text after a failure.
	 */
	private String result;
	
    private StringEntity loginEntity = null;

    private LoginBean loginBean = null;
    
    private LoginListener loginListener = null;

    /**
     * The context is held weakly, so a pending retry does not keep it alive. Once it is collected,
     * retries and the heartbeat listener receive null.
     */
    private WeakReference<Context> contextWR;

    /**
     * At most one timer exists at a time: reLoginOnce replaces it and cancelRelogin clears it.
     */
    private Timer reLoginTimer;

    /**
     * Cleared by cancelLogin and consulted only in onFailure.
     */
    private boolean shouldRelogin = true;

    private boolean isHeartbeat = true;

    private boolean isCheckLincense = false;

    private boolean isLoginSuccess = false;

    /**
     * Attempts since the last success. It selects the delay step in reLoginSpecial and is reset to
     * zero on success.
     */
    private int reLoginCount = 0;

    /**
     * Never changed in this class, so every retry path takes the growing one-shot delay in
     * reLoginSpecial rather than the fixed-period reLogin.
     */
    private boolean isReloginSpec = true;
    
	/**
	 * LoginMsgDispatch类的构造方法
	 * @param context
	 * 		上下文
	 */
	public LoginMsgDispatch(Context context) {
		contextWR = new WeakReference<Context>(context);
		// LoginManager returns its cached bean here, so this handler and the manager share one
		// bean instance. Its license id is refreshed as a side effect.
		loginBean = LoginManager.getInstance().getLoginBean(context);
		this.loginEntity = LoginManager.getInstance().getLoginEntity(
				this.loginBean);

		shouldRelogin = true;
		reLoginCount = 0;
	}
	/**
	 * LoginMsgDispatch类的构造方法
	 * @param context
	 * 		上下文
	 * @param isHeartbeat
	 * 		是否发送心跳消息的标识符
	 * @param isCheckLincense
	 * 		是否检查Liscense的标识符
	 */
	public LoginMsgDispatch(Context context, boolean isHeartbeat,boolean isCheckLincense) {
		this(context);
		this.isHeartbeat = isHeartbeat;
		this.isCheckLincense = isCheckLincense;
	}
	/**
	 * LoginMsgDispatch类的构造方法
	 * @param context
	 * 		上下文
	 * @param isHeartbeat
	 * 		是否发送心跳消息的标识符
	 * @param isCheckLincense
	 * 		是否检查Liscense的标识符
	 * @param listener
	 * 		监听类的对象
	 */
	public LoginMsgDispatch(Context context, boolean isHeartbeat,boolean isCheckLincense,LoginListener listener) {
		this(context, isHeartbeat,isCheckLincense);
		this.loginListener = listener;
	}
	/**
	 * 获取登录状态
	 * @return isLoginSuccess
	 * 		登录标识符
	 */
	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}
	
    @Override
    protected void sendResponseMessage(HttpResponse response) {
        // Captured before the superclass processes the response, so the status can be logged next
        // to the request key.
        responseCode = response.getStatusLine().getStatusCode();
        OTSLog.d("", "111--login-request-key" + "-->" + this.loginBean.getKey());
        OTSLog.d("", "111--login-responseCode" + "-->" + responseCode);
        super.sendResponseMessage(response);
    }

    @Override
    public void onSuccess(String result) {
        this.result = result;
        
        // The listener receives the raw body before parsing, so it is told of success even when
        // the body later triggers a retry.
        if (this.loginListener != null) {
        	this.loginListener.onSuccess(result);
		}
        
        OTSLog.d("", "111--login-onSuccess-response-length" + "-->"
                + (this.result != null ? this.result.length() : 0));
        // A null or empty body does nothing: no retry is scheduled and success stays false.
        if (this.result != null && !this.result.equals("")) {
        	LoginResponse loginResObj = setLoginResponse(this.result);
            // Null means the body was not valid JSON, or it named detail without a usable detail
            // key.
            if (loginResObj == null) {
            	if (this.isReloginSpec) {
            		reLoginSpecial();
				}else {
					reLogin();
				}
            } else {
                HeartbeatBean heartbean = HeartbeatBean.getInstance().init(loginResObj);
                //检查许可证
                if (this.isCheckLincense) {
                	//判断服务器端返回的许可证状态
                    try {
                    	// Any exception from the license check counts as failure. A retry is
                    	// scheduled, and setup stops before the upload threads or heartbeat start.
                    	LicenseStateChecker.getInstance().check(loginResObj.getLicensestate());
					} catch (Exception e) {
						if (this.isReloginSpec) {
		            		reLoginSpecial();
						}else {
							reLogin();
						}
						return;
					}
				}
                // Types 0 and 2 take the sync and upload addresses from the server config when
                // present. Type 1 pins reports to SagaUrl.IP and PORT. Other values leave the URLs
                // unchanged.
                switch (GlobalConf.DebugCTPType) {
                case 0:
    			case 2:
                    if(!TextUtils.isEmpty(loginResObj.getSync())){
                        SagaUrl.DEVICE_ONLINE_CHECK_SERVER = loginResObj.getSync();
                    }
                    /*************************************
                     * 更新上报结果的url域名，ip，port
                     **************************************/
                    if (!TextUtils.isEmpty(loginResObj.getUploadServer())) {
                        SagaUrl.updateReportIPAndPort(loginResObj.getUploadServer());
                    }
                	break;
                case 1:
                	/*************************************
                     * 调试版上传结果固定到指定地址
                     **************************************/
                	SagaUrl.updateReportIPAndPort(SagaUrl.IP, SagaUrl.PORT);
                	break;
                default:
                	break;
                }
                //开始测试结果上传处理线程
                UploadReportManager.getInstance().startTestReportUploadThread();
                UploadReportManager.getInstance().startTestReportUploadWavThread();
                if (this.isHeartbeat) {
                	//复制给心跳模块的对象的属性
					HeartBeatManager hbManager = HeartBeatManager.getInstance().init(heartbean);
					// The heartbeat listener gets the context as it is at this moment, which may
					// be null if it has been collected.
					hbManager.setListener(new HeartbeatMsgDispatch(contextWR.get()));
					//心跳开始
					hbManager.startHeartbeat();
				}
                isLoginSuccess = true;
                this.reLoginCount = 0;

                // Cancelling the timer here prevents a pending retry from posting another login
                // after a success.
                cancelRelogin();
            }
        }

    }
    @Override
    public void onFailure(Throwable error, String content) {
        // Builds the text handed to the listener and log from the error message and any response
        // content.
        result = "errotMsg: " + error.getMessage() + ", content: " + content;
        if (this.loginListener != null) {
        	this.loginListener.onFailuer(result);
		}
        OTSLog.d("", "111--login-onFailure-response" + "-->" + result);
        // Example: after the first failure the next attempt fires in 30 s; if that attempt fails
        // too, the next waits 60 s.
        if (shouldRelogin) {
        	if (this.isReloginSpec) {
        		reLoginSpecial();
        	}else {
        		reLogin();
        	}
		}
    }

    /**
     * Runs on the Timer's own background thread.
     */
    private class ReLoginTask extends TimerTask {

        @Override
        public void run() {
            relogin();
        }
    }
    /**
     * Called from LoginManager.logout. After it, transport failures no longer schedule a retry. An
     * unparsable body or a failed license check still calls reLoginSpecial.
     */
    public void cancelLogin() {
        cancelRelogin();
        shouldRelogin = false;
    }


    /**
     * 解析登录响应
     * @param registerRespStr
     */
    private LoginResponse setLoginResponse(String registerRespStr) {

        LoginResponse obj = null;
        JSONObject registerRespJson = null;

        if (registerRespStr == null || "".equals(registerRespStr)) {
            return obj;
        }
        try {
            registerRespJson = new JSONObject(registerRespStr);
            // For types 0, 1 and 2, the top-level object is replaced by the object encoded in the
            // detail value whenever the raw text contains that word anywhere. If the key is
            // absent, the JSONException makes this return null.
            switch (GlobalConf.DebugCTPType) {
            case 0:
            case 1:
            case 2:
                if (registerRespStr.contains("detail")) {
                    String res = new JSONObject(registerRespStr).getString("detail");
                    registerRespJson = new JSONObject(res);
                }
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }
        // Each field is read separately and a missing one stays unset. Any valid JSON object, even
        // an empty one, therefore yields a non-null response and is handled as a success.
        obj = new LoginResponse();
        try {
            obj.setAuthcookie(registerRespJson.getString("authcookie"));
        } catch (JSONException e) {
        }
        try {
            obj.setClientid(registerRespJson.getString("clientid"));
        } catch (JSONException e) {
        }
        try {
            // interval, privilege, server, sync and upload are read from the nested config object.
            obj.setInterval(registerRespJson.getJSONObject("config").getLong("interval"));
        } catch (JSONException e) {
        }
        try {
            obj.setPrivilege(registerRespJson.getJSONObject("config").getString("privilege"));
        } catch (JSONException e) {
        }
        try {
            obj.setServer(registerRespJson.getJSONObject("config").getString("server"));
        } catch (JSONException e) {
        }
        try {
            obj.setSync(registerRespJson.getJSONObject("config").getString("sync"));
        } catch (JSONException e) {
        }
        try {
            obj.setUploadServer(registerRespJson.getJSONObject("config").getString("upload"));
        } catch (JSONException e) {
        }
        try {
        	obj.setLicensestate(registerRespJson.getString("licensestate"));
        } catch (JSONException e) {
        }
        try {
        	obj.setUserstate(registerRespJson.getString("userstate"));
        } catch (JSONException e) {
        }
        return obj;
    }

    private void reLoginSpecial() {
        // Delays by attempt: first 30 s, second 60 s, third and every later one 5 minutes. Each is
        // a single shot replacing any pending timer.
        ++reLoginCount;
        switch (reLoginCount) {
            case 1:
                reLoginOnce(1000 * 30);
                break;
            case 2:
                reLoginOnce(1000 * 60);
                break;
            case 3:
                reLoginOnce(1000 * 60 * 5);
                break;

            default:
                reLoginOnce(1000 * 60 * 5);
                break;
        }
    }

    /**
     * Fixed-period retry: the first attempt fires after 30 ms, then one every 15 s until
     * cancelled. It does nothing if a timer already exists.
     */
    private void reLogin() {
        if (reLoginTimer == null) {
            reLoginTimer = new Timer();
            reLoginTimer.schedule(new ReLoginTask(), 30, RE_LOGINPERIOD);
        } else {
            return;
        }
    }

    /**
     * Same as reLogin() but with a caller-chosen period in milliseconds.
     */
    private void reLogin(long reLoginPeriod) {
        if (reLoginTimer == null) {
            reLoginTimer = new Timer();
            reLoginTimer.schedule(new ReLoginTask(), 30, reLoginPeriod);
        } else {
            return;
        }
    }
    private void reLoginOnce(long reLoginPeriod) {
        // Any pending timer is cancelled first, so only one retry is scheduled at a time.
        if (reLoginTimer != null) {
            reLoginTimer.cancel();
            reLoginTimer.purge();
            reLoginTimer = null;
        }
        reLoginTimer = new Timer();
        // Runs once; another retry happens only if that attempt fails again.
        reLoginTimer.schedule(new ReLoginTask(), reLoginPeriod);
    }

    private void relogin() {
    	//创建第一次登录数据
        this.loginBean = LoginManager.getInstance().getLoginBean(contextWR.get());
        //创建第一次登录的Entity
        this.loginEntity = LoginManager.getInstance().getLoginEntity(this.loginBean);
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_CLOSE);
        //发登录消息
        OTSHttpClientManager.getAsyncHttpClient().post(null, SagaUrl.LoginUrl.LOGIN, headers, this.loginEntity,
                null, this);
    }

    /**
     * Shared by the success path and cancelLogin. purge drops the cancelled tasks, and nulling the
     * field lets a later retry create a new timer.
     */
    private void cancelRelogin() {
        if (reLoginTimer != null) {
            reLoginTimer.cancel();
            reLoginTimer.purge();
            reLoginTimer = null;
        }
    }

}
