/*
 * Builds and shows a spinner progress dialog whose message comes from a string resource.
 */
package com.cmcc.datiba.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Description：对话框管理
 */
public class DialogManager {

    /**
     * 显示等待对话框：转圈样式，不可取消（需要时调用方再设置），返回已显示的对话框
     */
    public static ProgressDialog showProgressDialog(Context context, int msgResId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(msgResId));
        dialog.show();
        // The caller owns the shown dialog and must dismiss it, because the user cannot cancel it.
        return dialog;
    }
}
