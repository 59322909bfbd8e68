/*
 * Holds the fields read from a login reply by LoginMsgDispatch.setLoginResponse. Any field missing
 * from the reply stays null, or 0 for interval.
 */
package com.chinamobile.ots.saga.login;

public class LoginResponse {
    /**
     * From config "sync". When non-empty, it becomes SagaUrl.DEVICE_ONLINE_CHECK_SERVER for debug
     * types 0 and 2.
     */
    String sync;

    /**
     * From config "upload". When non-empty, it is passed to SagaUrl.updateReportIPAndPort for
     * debug types 0 and 2.
     */
    String uploadServer;

    String authcookie;

    String clientid;

    /**
     * From config "interval". It is 0 when the key is missing or not a number.
     */
    long interval;

    String privilege;

    String server;

    /**
     * Passed to LicenseStateChecker.check when license checking is on.
     */
    String licensestate;

    String userstate;

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public void setUploadServer(String uploadServer) {
        this.uploadServer = uploadServer;
    }

    public String getAuthcookie() {
        return authcookie;
    }

    public void setAuthcookie(String authcookie) {
        this.authcookie = authcookie;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

	public String getLicensestate() {
		return licensestate;
	}

	public void setLicensestate(String licensestate) {
		this.licensestate = licensestate;
	}

	public String getUserstate() {
		return userstate;
	}

	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}
}
