/*
 * Builds and sends the login request and keeps the state that later logins reuse. A lazily created
 * singleton holds three things: a LoginBean, the UTF-8 request entity made from it, and the
 * LoginMsgDispatch that receives the HTTP response. Each login overload runs loginAction. It
 * optionally points the license classes at the license directory, builds or refreshes the bean,
 * serializes it, and posts it asynchronously. LoginMsgDispatch later re-reads the same cached bean
 * through getLoginBean(Context) when it retries. appID and appVersion must therefore be set before
 * the first login to appear in a newly built bean. logout cancels retries, stops the heartbeat and
 * drops the dispatch.
 */
package com.chinamobile.ots.saga.login;

import android.content.Context;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.heartbeat.HeartBeatManager;
import com.chinamobile.ots.saga.license.LicenseMetaData;
import com.chinamobile.ots.saga.license.LicenseStateChecker;
import com.chinamobile.ots.saga.license.util.LicenseHelper;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.MD5Builder;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;
import com.chinamobile.ots.util.log.OTSLog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class LoginManager {

	/**
	 * Request body built from loginBean in loginAction; it is replaced on every login call.
	 */
	private StringEntity loginEntity = null;

	/**
	 * Cached request bean. Once it has a non-empty key, getLoginBean(Context) reuses it and only
	 * refreshes its license id. close clears it so the next login builds a new one.
	 */
	private LoginBean loginBean = null;

	/**
	 * Response handler of the latest login. It is null before the first login and after logout,
	 * and isLoginSuccess treats null as not logged in.
	 */
	private LoginMsgDispatch loginMsgDispatch = null;
	/** 应用的类型 */
	private String appID = "";

	private String appVersion = "";

	private String appName = "";

	/** 是否需要许可证 */
	private boolean isCheckLiscense = false;

	/**
	 * Set to true as soon as a login request is queued, not when the server answers;
	 * isLoginSuccess reports the server outcome instead.
	 */
	private boolean isLogin = false;

	/** LoginManager类的构造方法 */
	private LoginManager() {
	}

	/**
	 * The instance is created when the holder class is first loaded, which happens on the first
	 * call here.
	 */
	public static LoginManager getInstance() {
		return LoginManagerContainer.instance;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * True only after the current dispatch has processed a parsable server response, passed the
	 * license check if one was required, and started its follow-up work.
	 */
	public boolean isLoginSuccess() {
		if (this.loginMsgDispatch != null) {
			return this.loginMsgDispatch.isLoginSuccess();
		}
		return false;
	}
	/**
	 * 登陆状态
	 * @return isLogin
	 * 		登陆标识符
	 */
	public boolean isLogin() {
		return this.isLogin;
	}
	/**
	 * 登录事件
	 * @param context
	 * 		上下文
	 */
	public void login(Context context) {
		// Heartbeat and license check are both on.
		loginAction(context, true, true, null);
		this.isLogin = true;
	}
	/**
	 * 登录事件
	 * @param context
	 * 		上下文
	 */
	public void login(Context context, boolean isHeartbeat,
			boolean isCheckLiscense) {
		this.isCheckLiscense = isCheckLiscense;
		loginAction(context, isHeartbeat, isCheckLiscense, null);
		this.isLogin = true;
	}
	/**
	 * 登录
	 * @param context
	 * 		上下文
	 * @param isHeartbeat
	 * 		是否发送心跳消息的标识符
	 * @param isCheckLiscense
	 * 		是否检查Liscense的标识符
	 * @param loginListener
	 * 		登陆监听类的对象
	 */
	public void login(Context context, boolean isHeartbeat,
			boolean isCheckLiscense, LoginListener loginListener) {
		this.isCheckLiscense = isCheckLiscense;
		loginAction(context, isHeartbeat, isCheckLiscense, loginListener);
		this.isLogin = true;
	}
	/**
	 * 登出
	 */
	public void logout() {
		// The dispatch owns the retry timer, so it must be cancelled before the reference is
		// dropped, or a scheduled retry would keep posting logins.
		LoginMsgDispatch dispatch = LoginManager.getInstance().getLoginMsgDispatch();
		if (dispatch != null) {
			dispatch.cancelLogin();
		}
		HeartBeatManager.getInstance().stopHeartbeat();
		this.isLogin = false;
		this.loginMsgDispatch = null;
	}
	/**
	 * 关闭LoginBean对象
	 */
	public void close() {
		// Only the bean is dropped. The next getLoginBean(Context) call then builds a fresh one
		// from the current appID and appVersion.
		loginBean = null;
	}
	/**
	 * 登录操作
	 * @param context
	 * 		上下文
	 * @param isHeartbeat
	 * 		是否发送心跳消息的标识符
	 * @param isCheckLiscense
	 * 		是否检查Liscense的标识符
	 * @param loginListener
	 * 		登陆监听类的对象
	 */
	private void loginAction(Context context, boolean isHeartbeat,
			boolean isCheckLiscense, LoginListener loginListener) {
		// Stored before building the bean, because getLoginBean reads this field to decide whether
		// to ask LicenseHelper for a license id.
		this.isCheckLiscense = isCheckLiscense;
		// The license paths must be set up before getLoginBean runs, since with checking on it
		// reads the license id from LicenseHelper.
		if (isCheckLiscense) {
			// 许可证状态检查的上下文，以及License文件和验签公钥的路径
			String licenseDir = OTSDirManager.getFullPath(OTSDirManager.OTS_LICENSE_DIR) + "/";
			LicenseStateChecker.getInstance().init(context);
			LicenseMetaData.getInstance().setLicense_file_path(licenseDir + LicenseMetaData.OTS_CTP_LIC_FILE);
			LicenseMetaData.getInstance().setPublic_key_for_license_file_path(licenseDir + LicenseMetaData.OTS_CTP_PUBRING_FILE);
			LicenseHelper.getInstance().init(licenseDir + LicenseMetaData.OTS_CTP_LIC_FILE, licenseDir + LicenseMetaData.OTS_CTP_PUBRING_FILE);
		}
		// 创建第一次登录数据
		LoginManager.getInstance().setLoginBean(
				LoginManager.getInstance().getLoginBean(context));
		// 创建第一次登录的Entity
		LoginManager.getInstance().setLoginEntity(
				LoginManager
						.getInstance()
						.getLoginEntity(LoginManager.getInstance().getLoginBean()));
		// 创建第一次登录的Handler
		LoginManager.getInstance()
				.setLoginMsgDispatch(
						new LoginMsgDispatch(context, isHeartbeat,
								isCheckLiscense, loginListener));
		// The Connection: close header asks the server to close the connection after answering the
		// login request.
		Header[] headers = new Header[1];
		headers[0] = new BasicHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_CLOSE);
		// 发登录消息
		OTSHttpClientManager.getAsyncHttpClient().post(null,
				SagaUrl.LoginUrl.LOGIN, headers,
				LoginManager.getInstance().getLoginEntity(), null,
				LoginManager.getInstance().getLoginMsgDispatch());
		OTSLog.d("", "111---loginserver" + "-->" + SagaUrl.LoginUrl.LOGIN);
	}

	/**
	 * 内部类，负责LoginManager的初始化工作
	 */
	private static class LoginManagerContainer {

		/**
		 * Class initialization runs once, so every caller of getInstance receives this same
		 * object.
		 */
		private static LoginManager instance = new LoginManager();
	}
	/**
	 * 获取LoginBean的对象
	 * @param context
	 * 		上下文
	 * @return loginBean
	 * 		登录类的对象	
	 */
	public LoginBean getLoginBean(Context context) {
		LoginBean loginBean = null;

        // A cached bean with a non-empty key is reused, so retries send the same identity. Only
        // its license id is recomputed, following the current isCheckLiscense value.
        if (LoginManager.getInstance().getLoginBean() != null
                && !LoginManager.getInstance().getLoginBean().getKey().equals("")) {
        	LoginManager.getInstance()
                    .getLoginBean()
                    .setLicenseId(
                            isCheckLiscense ? LicenseHelper.getInstance()
                                    .getLiscenseObject().licenseid : "");
            loginBean = LoginManager.getInstance().getLoginBean();
        } else {
            loginBean = new LoginBean();
            // The key is the device IMEI with a fixed prefix, which also makes it non-empty and
            // therefore reusable by the branch above.
            loginBean.setKey("IMEI" + DeviceInfoUtil.getIMEI(context));

            loginBean.setUsername("admin");
            loginBean.setPassword("password");
            loginBean.setDriver("SPEEDTESTING_FOR_MOBILE");
            loginBean.setPhoneNo("13800000000");
            loginBean.setLicenseId(isCheckLiscense ? LicenseHelper.getInstance()
                    .getLiscenseObject().licenseid : "");
            loginBean.setOsVersion("android");
            loginBean.setOsBuildtime("2013-04-26 14:42:01");
            loginBean.setOsType("android");
            loginBean.setBelongInfo("");
            loginBean.setDescription("");
            loginBean.setDistrictInfo("");
            loginBean.setDepartment("");
            loginBean.setSubDepartment("");
            loginBean.setTestProject("");
            loginBean.setCode("android");
            // Falls back to the package name when no appID was set. Either value is sent as its
            // MD5 digest, or unhashed if MD5 is unavailable and the exception is swallowed.
            String tempAppID = appID;
            if (tempAppID == null || tempAppID.equals("")) {
                tempAppID = EnvironmentInfo.getInstance().getOtsInfo().getOtsPackageName();
            }
            try {
            	tempAppID = MD5Builder.getMD5(tempAppID);
            } catch (NoSuchAlgorithmException e) {
            }
            loginBean.setAppid(tempAppID);
            loginBean.setAppversion(getAppVersion());
            loginBean.setDeviceType("MOBILE_ANDROID");
            // Cached so that later calls, including retries from LoginMsgDispatch, take the reuse
            // branch.
            LoginManager.getInstance().setLoginBean(loginBean);
        }

		return loginBean;
	}
	/**
	 * 获取登陆信息
	 * @param loginRequestBean
	 * 		登陆数据bean的对象
	 * @return loginRequestEntity
	 * 		登陆信息
	 */
	public StringEntity getLoginEntity(LoginBean loginRequestBean) {
		// The body is the bean's toString encoded as UTF-8. Any exception, including one from a
		// null bean, is printed and null is returned.
		StringEntity loginRequestEntity = null;
		try {
			loginRequestEntity = new StringEntity(loginRequestBean.toString(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginRequestEntity;
	}
	/**
	 * 设置登陆信息
	 * @param loginEntity
	 * 		登陆信息
	 */
	private void setLoginEntity(StringEntity loginEntity) {
		this.loginEntity = loginEntity;
	}
	/**
	 * 获取登陆信息
	 * @return loginEntity
	 * 		登陆信息	
	 */
	private StringEntity getLoginEntity() {
		return loginEntity;
	}
	/**
	 * 设置登陆数据
	 * @param bean
	 * 		登陆数据的对象
	 */
	private void setLoginBean(LoginBean bean) {
		this.loginBean = bean;
	}
	/**
	 * 获取登陆数据
	 * @return loginBean
	 * 		登陆数据的对象
	 */
	private LoginBean getLoginBean() {
		return loginBean;
	}
	/**
	 * 获取Handler的对象
	 * @return loginMsgDispatch
	 * 		Hanler的对象	
	 */
	private LoginMsgDispatch getLoginMsgDispatch() {
		return loginMsgDispatch;
	}
	/**
	 * 设置Handler的对象
	 * @param handler
	 * 		Handler的对象
	 */
	private void setLoginMsgDispatch(LoginMsgDispatch handler) {
		this.loginMsgDispatch = handler;
	}
}
