/*
 * Settings screen whose rows open the password, phone binding, help, about and feedback screens.
 * The class also holds an update prompt that can start an APK download shown in a horizontal
 * progress dialog. DownloadApkUtils gets two Handlers: one stores the latest progress value in the
 * progress field, and the other applies that value to the dialog and dismisses it at its maximum
 * of 100. The prompt's later button calls Start instead, which on a background thread waits one
 * second, writes default settings through SystemInfo when no server URL is stored, and then
 * finishes the activity.
 */
package com.cmcc.datiba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.DownloadApkUtils;
import com.example.datiba.utils.SerUrlS;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes read from msg.what by handler; only DOWN_UPDATE is acted on, and any other
     * code falls to the default case.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private ProgressDialog mProgressDialog;
    /**
     * Latest download percentage, written by progresshandler and read by handler; both Handlers
     * are created while the activity is built on the main thread, so both handle their messages on
     * that thread.
     */
    private int progress;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgressDialog.setProgress(progress);
                    // Example: with setMax(100), an update received once progress has reached 100
                    // fills the bar and closes the dialog, while lower values only move the bar.
                    if (progress == mProgressDialog.getMax()) {
                        mProgressDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private Handler progresshandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must hold an Integer; any other object throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            progress = (Integer) msg.obj;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        View btnGoBack = findViewById(R.id.btn_back);
        btnGoBack.setOnClickListener(this);
        btnGoBack.setVisibility(View.VISIBLE);
        TextView textViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
        textViewTitle.setText(R.string.setting);

        findViewById(R.id.layout_bind_phone).setOnClickListener(this);
        findViewById(R.id.layout_help).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_change_password).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_password:
                Intent intent = new Intent(getApplicationContext(), ResetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_bind_phone:
                Intent intent_bind_phone = new Intent(SettingActivity.this, BindPhoneActivity.class);
                startActivity(intent_bind_phone);
                break;
            case R.id.layout_help:
                Intent intent_help = new Intent(SettingActivity.this, HelpActivity.class);
                startActivity(intent_help);
                break;
            case R.id.layout_about:
                Intent intentAbout = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.layout_feedback:
                Intent intent_feed = new Intent(SettingActivity.this, FeedbackActivity.class);
                intent_feed.putExtra("userId", "12");
                startActivity(intent_feed);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void showNoticeDialog() {
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("版本更新提示:").setMessage("有新版本需要更新？")
                        .setPositiveButton("点击下载", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showDownloadDialog();
                            }

                        }).setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining the update runs Start, which ends by finishing this
                                // screen.
                                Start();
                            }
                        }).create();

        alertDialog.show();
    }

    public void Start() {
        new Thread() {
            public void run() {
                try {
                    // The one-second wait runs on the new thread, so the main thread is not
                    // blocked while it waits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String realmName = SerUrlS.SERVER_URL5;
                String serverUrl = SystemInfo.getServerUrl(SettingActivity.this);
                // An empty stored URL counts as unset: the server URL and the other SystemInfo
                // options then get fixed defaults, and otherwise nothing is changed.
                if (serverUrl.length() <= 0) {

                    SystemInfo.setServerUrl(SettingActivity.this, realmName);
                    SystemInfo.setIsShowRealName(SettingActivity.this, "false");
                    SystemInfo.setIsPushable(SettingActivity.this, "false");
                    SystemInfo.setIsUploadRP(SettingActivity.this, "false");
                    SystemInfo.SetGpsTip(SettingActivity.this, true);
                    SystemInfo.SetCopyToSampleFolder(SettingActivity.this, false);
                    SystemInfo.setLanguage(SettingActivity.this, "1");
                }
                SettingActivity.this.finish();
            }
        }.start();

    }

    private void showDownloadDialog() {
        // 创建进度条对话框
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until handler dismisses it at progress 100.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("正在下载请稍后");
        mProgressDialog.setMessage("下载中");
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        // Progress starts at 0; later values arrive through the two Handlers passed to
        // DownloadApkUtils.
        mProgressDialog.setProgress(0);
        DownloadApkUtils.downLoadApk("", this, handler, progresshandler);
    }

}
