/*
 * Checks a server for a newer app version and walks the user through downloading and installing
 * it. checkIsNeedUpdate starts a background thread that reads a JSON version record, compares its
 * versionName with the installed one and posts a message to a Handler. The Handler shows a notice
 * dialog whose Download button opens a progress dialog and starts the APK download through xUtils
 * HttpUtils. A successful download fires an install intent for the fixed file path, while
 * isForceUpdate decides whether choosing Later closes the activity.
 */
package com.cmcc.datiba.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：检查更新助手
 */
public class UpdateHelper {
    private static final String TAG = UpdateHelper.class.getSimpleName();

    /**
     * Written by the check thread and read by the Later button: when true, declining the update
     * closes the activity.
     */
    private boolean isForceUpdate = false; //是否强制更新

    private ProgressDialog mDownloadingProgressDialog;

    private Activity mActivity;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs UpdateHelper; that thread must be the UI thread for the dialogs to show. Messages
     * 0 (optional) and 1 (forced) both show the same dialog, and 2 (already up to date) is
     * ignored.
     */
    private Handler testVersionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                showNoticeDialog();
            } else if (what == 1) {
                showNoticeDialog();
            }

        }


    };

    public UpdateHelper(Activity context) {
        mActivity = context;
    }

    public void checkIsNeedUpdate() {
        Thread thread = new CheckIsNeedUpdateThread();
        thread.start();
    }

    /**
     * Runs off the UI thread because it does blocking network I/O, and it reports results only
     * through testVersionHandler and isForceUpdate.
     */
    private class CheckIsNeedUpdateThread extends Thread {

        @Override
        public void run() {
            URL myFileUrl = null;
            try {
                myFileUrl = new URL(SerUrlS.VERSION_INFO);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String data = null;
                // The whole body is read line by line as UTF-8 text, with each line followed by a
                // newline, before being parsed as JSON.
                while ((data = br.readLine()) != null) {
                    sb.append(data + "\n");
                }

                String result = sb.toString();
                try {
                    JSONObject versionInfo = new JSONObject(result);
                    // optString returns an empty string for a missing key, so parsing goes on even
                    // when the record lacks a field.
                    String new_versionName = versionInfo.optString("versionName");
                    String isserver = versionInfo.optString("isserver");

                    if (CommonUtils.isNeedUpdate(new_versionName, CommonUtils.getAppVersionName(mActivity))) {
                        // Only an isserver value of exactly "0" means an optional update. Any
                        // other value, including a missing key, marks the update as forced.
                        if (isserver.equals("0")) {
                            testVersionHandler.sendEmptyMessage(0);
                            isForceUpdate = false;
                        } else {
                            testVersionHandler.sendEmptyMessage(1);
                            isForceUpdate = true;
                        }
                    } else {
                        testVersionHandler.sendEmptyMessage(2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                // Network and stream errors are only printed, so the user sees no dialog when the
                // check fails.
                e.printStackTrace();
            }
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.dialog_update_tips);
        builder.setMessage(R.string.new_version_available);
        builder.setPositiveButton(R.string.dialog_button_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For a forced update, declining the download ends the current activity.
                if (isForceUpdate) {
                    mActivity.finish();
                }
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();

        WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();
        noticeDialog.getWindow().setAttributes(params);
    }

    private void showDownloadDialog() {
        // 构造软件下载对话框
        mDownloadingProgressDialog = new ProgressDialog(mActivity);
        // The dialog cannot be cancelled, so it stays up until a download callback dismisses it.
        mDownloadingProgressDialog.setCancelable(false);
        mDownloadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadingProgressDialog.setTitle(R.string.dialog_downloading_tips);
        mDownloadingProgressDialog.setMessage(mActivity.getString(R.string.dialog_progress_downloading));
        mDownloadingProgressDialog.setMax(100);
        mDownloadingProgressDialog.show();
        mDownloadingProgressDialog.setProgress(0);
        // 开始下载APK
        downloadApk();
    }

    private void dismissDownloadDialog() {
        if (mDownloadingProgressDialog != null) {
            mDownloadingProgressDialog.dismiss();
        }
    }

    private void downloadApk() {
        HttpUtils httpUtils = new HttpUtils();
        // The dialog is closed in both onSuccess and onFailure, while installation starts only
        // from onSuccess.
        httpUtils.download(SerUrlS.APK_DOWNLOAD, DTBConstants.DOWNLOAD_APK_FILE_PATH, false, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogTracer.printLogLevelDebug(TAG, "download apk success!");
                dismissDownloadDialog();
                installApk();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogTracer.printLogLevelDebug(TAG, "download apk failed! s = " + s);
                LogTracer.printException(e);
                dismissDownloadDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of bytes received so far: 2,500,000 of 10,000,000 gives 250,000,000 /
                // 10,000,000 = 25. Multiplying before dividing, in long arithmetic, keeps
                // fractions below one from truncating to zero.
                int progress = (int) ((100 * current) / total);
                LogTracer.printLogLevelDebug(TAG, "download apk onLoading! progress = " + progress);
                mDownloadingProgressDialog.setProgress(progress);
            }
        });
    }

    private void installApk() {
        // Reads the same fixed path that downloadApk wrote to.
        File file = new File(DTBConstants.DOWNLOAD_APK_FILE_PATH);
        Intent openFile = getFileIntent(file);
        mActivity.startActivity(openFile);
    }

    private Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets the installer started from this VIEW intent run as its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    private String getMIMEType(File f) {
        String type = "";
        // The extension is everything after the last dot, so "update.apk" yields "apk". With no
        // dot, lastIndexOf gives -1 and the whole name is used, so "update" falls to the wildcard
        // type.
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length());
        /* apk文件使用安装包类型，其余为通配类型 */
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }
}
