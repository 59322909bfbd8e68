/*
 * Builds the signed-in user's profile screen: the stored phone number, a portrait image, rows that
 * open the account, inbox, reward and settings screens, and a logout button. On view creation it
 * binds the views and shows any portrait already saved on disk. If the settings flag says no
 * portrait was saved yet, it then fetches one from the server through a Volley ImageLoader, with
 * this fragment as listener. A downloaded portrait is shown, written to the portrait folder and
 * marked in settings, so later setPortrait calls can read the local file. The portrait is re-read
 * from disk when the account screen returns RESULT_OK and whenever the fragment is shown or
 * hidden.
 */
package com.cmcc.datiba.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cmcc.datiba.activity.AccountInfoActivity;
import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.InboxActivity;
import com.cmcc.datiba.activity.LoginActivity;
import com.cmcc.datiba.activity.RewardActivity;
import com.cmcc.datiba.activity.SettingActivity;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.ImageUtils;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

import java.io.File;

public class MyFragment extends Fragment implements View.OnClickListener, ImageLoader.ImageListener {

    private static final String TAG = MyFragment.class.getSimpleName();

    private ImageView mImgViewPortrait;
    private View mViewMessageTag;

    /**
     * Used as the request code, not a result code: onClick starts the account screen with it and
     * onActivityResult matches it to reload the portrait.
     */
    public static final int RESULT_CODE_NEED_CHANGE_PORTRAIT = 111;

    boolean mIsHasTimeout = false;

    private RequestQueue mRequestQueue;

    private LruCache<String, Bitmap> mLruCache = DaTiBaApplication.getInstance().getLruCache();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // initView must run first: setPortrait does nothing while mImgViewPortrait is null, and
        // onResponse writes straight into that view.
        initView(view);
        setPortrait();
        downloadPortrait();
        return view;
    }

    /**
     * Shows the portrait from local storage only. It does nothing when the view is unbound, when
     * the image name is empty or the literal text "null", or when no file of that name exists.
     */
    private void setPortrait() {
        if (mImgViewPortrait != null) {

            String imgName = DaTiBaApplication.getUserInfo().getImageName();
            if (!TextUtils.isEmpty(imgName) && !"null".equals(imgName)) {
                File file = new File(DTBConstants.FILE_PATH_PORTRAIT, imgName);

                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(DTBConstants.FILE_PATH_PORTRAIT + imgName);
                    mImgViewPortrait.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Runs the fetch only while the saved-portrait flag is false. The request is asynchronous and
     * answers through onResponse or onErrorResponse. Each call builds a new ImageLoader over the
     * application's shared bitmap cache, so a bitmap already in that cache can come back at once.
     */
    private void downloadPortrait() {

        // 登录成功以后。获取用户头像。如果本地没有保存过头像，就从服务器下载。
        if (!AppSettingManager.readUserPortraitTag(getActivity())) {
            LogTracer.printLogLevelDebug(TAG, "need download portrait!");
            String imgName = DaTiBaApplication.getUserInfo().getImageName();

            if (!TextUtils.isEmpty(imgName) && !"null".equals(imgName)) {
                String portraitUrl = DTBConstants.URL_FILE_PATH_PORTRAIT + imgName;
                RequestQueue volleyRequestQueue = getVolleyRequsetQueue();
                ImageLoader.ImageCache imageCache = DaTiBaApplication.getInstance().getAppBitmapCache();
                ImageLoader imageLoader = new ImageLoader(volleyRequestQueue, imageCache);
                imageLoader.get(portraitUrl, this);
            }
        }
    }

    /**
     * Creates one Volley queue lazily and reuses it on later calls until onDestroy drops the
     * reference.
     */
    private RequestQueue getVolleyRequsetQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    private void initView(View view) {
        TextView mPhoneNum = (TextView) view.findViewById(R.id.text_view_phone_num);

        // The number shown is whatever was stored as the user name in settings, which
        // clearUserData blanks on logout.
        String mobilePhone = AppSettingManager.readUserName(getActivity());
        mPhoneNum.setText(mobilePhone);

        mViewMessageTag = view.findViewById(R.id.new_message_tag);

        // All five clickable rows route to this fragment's onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.layout_my_account).setOnClickListener(this);
        view.findViewById(R.id.layout_message).setOnClickListener(this);
        view.findViewById(R.id.layout_reward).setOnClickListener(this);
        view.findViewById(R.id.layout_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);

        mImgViewPortrait = (ImageView) view.findViewById(R.id.imageView_portrait);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, and any result other than RESULT_OK, leaves the portrait as it
        // is.
        switch (requestCode) {
        case RESULT_CODE_NEED_CHANGE_PORTRAIT:
            if (resultCode == Activity.RESULT_OK) {
                setPortrait();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.layout_my_account:
            Intent intent_account = new Intent(getActivity(), AccountInfoActivity.class);

            // Started for a result so the portrait can be reloaded if the account screen changed
            // it.
            startActivityForResult(intent_account, RESULT_CODE_NEED_CHANGE_PORTRAIT);
            break;

        case R.id.layout_message:
            Intent intentInbox = new Intent(getActivity(), InboxActivity.class);
            startActivity(intentInbox);
            break;

        case R.id.layout_reward:
            Intent intentReward = new Intent(getActivity(), RewardActivity.class);
            startActivity(intentReward);
            break;

        case R.id.layout_setting:
            Intent intentSetting = new Intent(getActivity().getApplicationContext(), SettingActivity.class);
            startActivity(intentSetting);
            break;

        case R.id.btn_logout:

            // Logout asks for confirmation first. The cancel button has a null listener, so it
            // only dismisses the dialog.
            Dialog alertDialog = new AlertDialog.Builder(getActivity())//
                    .setMessage(R.string.dialog_confirm_logout)//
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Stored credentials are cleared before the login screen opens. The
                            // host activity is finished last, so Back does not return to this
                            // profile screen.
                            clearUserData();
                            MATrackHelper.onEvent(getActivity(), "logout_time");
                            Intent myIntent = new Intent();
                            myIntent.putExtra("action", "Logout");
                            myIntent.setClass(getActivity(), LoginActivity.class);
                            startActivity(myIntent);
                            getActivity().finish();
                        }
                    })//
                    .setNegativeButton(R.string.dialog_button_cancel, null)//
                    .create();
            alertDialog.show();
            break;

        default:
            break;
        }
    }

    /**
     * Overwrites the stored id, type, password and user name with empty strings, then resets the
     * in-memory user info held by the application.
     */
    private void clearUserData() {
        // 用户退出时，清除记录的用户账号密码
        AppSettingManager.saveUserId(getActivity(), "");
        AppSettingManager.saveUserType(getActivity(), "");
        AppSettingManager.savePassword(getActivity(), "");
        AppSettingManager.saveUserName(getActivity(), "");
        DaTiBaApplication.clearUserInfo();
    }

    /**
     * Called when a fragment transaction shows or hides this fragment; reloading here picks up a
     * portrait saved while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogTracer.printLogLevelDebug(TAG, "onHiddenChanged, hidden = " + hidden);
        setPortrait();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRequestQueue = null;
    }

    /**
     * A failure is only logged. The saved-portrait flag stays false, so the next view creation
     * tries the download again.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        LogTracer.printLogLevelDebug(TAG, "get portrait failed!");
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Bitmap bitmap = response.getBitmap();
        if (bitmap != null) {
            mImgViewPortrait.setImageBitmap(bitmap);
            String imgName = DaTiBaApplication.getUserInfo().getImageName();
            // Saved under the same name that setPortrait reads. The tag is set only after the save
            // call, through the application, as the fragment may have left its activity by now.
            ImageUtils.saveBitmapAsJpeg(bitmap, DTBConstants.FILE_PATH_PORTRAIT, imgName);
            AppSettingManager.saveUserPortraitTag(DaTiBaApplication.getInstance(), true);
        } else {
            LogTracer.printLogLevelDebug(TAG, "get portrait failed!");
        }
    }

}
