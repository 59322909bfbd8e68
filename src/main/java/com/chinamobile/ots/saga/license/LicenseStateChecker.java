/*
 * Turns a license state code into a stored state and a follow-up action. check normalizes the code
 * to one of five constants, stores it in the "licenseInfo" shared preferences, then runs the
 * matching action: TOUPDATE starts a LicenseDownloader and ILLEGAL deletes the license file
 * through LicenseHelper. Actions run on the first check of an instance and on every later
 * TOUPDATE. init must supply a Context before check is called, because both storing and
 * downloading use it.
 */
package com.chinamobile.ots.saga.license;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.ots.saga.license.util.LicenseHelper;
import com.chinamobile.ots.saga.url.SagaUrl;

public class LicenseStateChecker {

    private static LicenseStateChecker instance = null;
    private Context mContext;
    /**
     * Set once the first action has run; close drops the instance, so the next getInstance starts
     * again with this flag false.
     */
    private boolean isChecked = false;

    public static final String LEGAL = "200";
    public static final String ILLEGAL = "404";
    public static final String TOUPDATE = "100";
    public static final String UNCHECKED = "104";
    public static final String INVALID = "201";

    private LicenseStateChecker() {
    }

    public static LicenseStateChecker getInstance() {
        if (instance == null) {
            synchronized (LicenseStateChecker.class) {
                if (instance == null) {
                    instance = new LicenseStateChecker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Only clears the singleton reference; a caller still holding the old instance keeps its
     * context and its flag.
     */
    public void close() {
        instance = null;
    }

    /**
     * A null currentState throws NullPointerException at the first comparison; matching ignores
     * case, so "200" becomes LEGAL.
     */
    public void check(String currentState) throws Exception {
        String state = null;
        if (currentState.equalsIgnoreCase(LEGAL)) {
            state = LEGAL;
        } else if (currentState.equalsIgnoreCase(ILLEGAL)) {
            state = ILLEGAL;
        } else if (currentState.equalsIgnoreCase(TOUPDATE)) {
            state = TOUPDATE;
        } else if (currentState.equalsIgnoreCase(UNCHECKED)) {
            state = UNCHECKED;
        } else if (currentState.equalsIgnoreCase(INVALID)) {
            state = INVALID;
        }
        // Any code outside the five constants, such as "abc", is treated as ILLEGAL, so on a first
        // check it also deletes the license file.
        if (state == null) {
            state = ILLEGAL;
        }
        // 每次检查License状态后，均存入SP中
        updateLicenseStatePreference(state);
        // 对License的不同状态分别采取不同的动作
        updateLicenseStateAction(state);
        // 不是legal状态，则向调用者抛出异常
        if (!state.equals(LEGAL)) {
            // Callers learn of every non-LEGAL state through this exception, including TOUPDATE,
            // whose download keeps running in the background.
            throw new Exception("license 无效！");
        }

    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the state is stored before
     * the action step runs, even if that step throws.
     */
    private void updateLicenseStatePreference(String currentState) {
        SharedPreferences settings = mContext.getApplicationContext().getSharedPreferences(
                "licenseInfo", 0);
        SharedPreferences.Editor editor = settings.edit();
        // 存入当前的licensestate
        editor.putString("licensestate_current", currentState);
        editor.commit();
    }

    /**
     * For example, a first call with "201" runs invalidAction and sets the flag; a second "201"
     * skips all actions and throws below with the state in the message; a second "100" downloads
     * again.
     */
    private void updateLicenseStateAction(String currentState) throws Exception {
        // 首次检查，或者License状态为需更新状态，均需要执行action操作
        if (!isChecked || currentState.equals(TOUPDATE)) {
            if (currentState.equalsIgnoreCase(LEGAL)) {
                legalStatusAction();
            } else if (currentState.equalsIgnoreCase(ILLEGAL)) {
                illegalStatusAction();
            } else if (currentState.equalsIgnoreCase(TOUPDATE)) {
                toUpdateStatusAction();
            } else if (currentState.equalsIgnoreCase(UNCHECKED)) {
                unCheckedAction();
            } else if (currentState.equalsIgnoreCase(INVALID)) {
                invalidAction();
            }
            isChecked = true;
        } else if (!currentState.equals(LEGAL)) {
            throw new Exception("license state-->" + currentState + ", " +
                    "每打开程序，检查一次状态,当审批通过时，再继续检查操作");
        }
    }

    private void toUpdateStatusAction() {
        // 需下载更新lic文件
        String downloadUrl = SagaUrl.LicenseUrl.LISCENSE_DOWNLOAD_URL;
        // The download runs on its own thread, so check returns before the new license file is
        // written.
        LicenseDownloader lDownloader = new LicenseDownloader(mContext, downloadUrl);
        lDownloader.start();
    }

    private void illegalStatusAction() {
        // 删除license文件
        LicenseHelper licenseHelper = LicenseHelper.getInstance();
        licenseHelper.deleteLicenseFile();
    }

    private void legalStatusAction() {
        // nothing to do.
    }

    private void unCheckedAction() {
        // nothing to do.
    }

    private void invalidAction() {
        // nothing to do.

    }


}
