/*
 * Presents a full-width popup that offers to take a photo with the camera or pick an image from
 * the device. It launches the matching activity for result on the owning AccountInfoActivity, so
 * that activity receives the picture under REQUEST_CODE_CAMERA or REQUEST_CODE_IMAGE. Showing the
 * popup dims the activity window to 0.7 alpha, and the dismiss listener restores full opacity, so
 * any path that closes the popup also undoes the dimming.
 */
package com.cmcc.datiba.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cmcc.datiba.activity.AccountInfoActivity;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.SHA1;
import com.example.datiba.servey.R;

import java.io.File;

public class SelectPhotoPopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Owning activity, used both to launch the camera or gallery for result and to change its
	 * window alpha.
	 */
	private AccountInfoActivity mActivity;
	
	@SuppressWarnings("deprecation")
	public SelectPhotoPopupWindow(AccountInfoActivity activity) {
		super(activity);
		mActivity = activity;
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View menuView = inflater.inflate(R.layout.view_popup_window_portrait_select, null);
		Button btnTakePhoto = (Button) menuView.findViewById(R.id.btn_take_photo);
		Button btnSelectPhotoFromPhone = (Button) menuView.findViewById(R.id.btn_select_photo_from_phone);
		Button btnCancel = (Button) menuView.findViewById(R.id.btn_cancel);

		// 设置按钮监听
		btnTakePhoto.setOnClickListener(this);
		btnSelectPhotoFromPhone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(menuView);

		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.share_change_avvater_animation);

		// 点击按钮区域上方时关闭弹出窗体
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The take-photo button's top is read on each touch, so it reflects the current
				// layout. A release above it counts as a tap outside the buttons and closes the
				// popup. Returning true consumes every touch that reaches this view.
				int buttonTop = menuView.findViewById(R.id.btn_take_photo).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < buttonTop) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				changBackgroundAlpha(mActivity, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拍照
		case R.id.btn_take_photo:
			// 评价打开照相机后的图片存放路径
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 确保存储目录存在
			this.confirmPathExist(DTBConstants.BASE_FILE_PATH);
			// The camera writes to BASE_FILE_PATH under the SHA-1 digest of the stored user id
			// plus ".jpg", so every capture by the same user targets the same path.
			String userIdDigest = SHA1.digest(AppSettingManager.readUserId(mActivity));
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(DTBConstants.BASE_FILE_PATH, userIdDigest + ".jpg")));// 以用户ID的摘要作为文件名
			
			mActivity.startActivityForResult(intentFromCapture, AccountInfoActivity.REQUEST_CODE_CAMERA);
			// The popup closes only after the camera activity has been requested.
			dismiss();
			break;
			
		// 相册选择图片
		case R.id.btn_select_photo_from_phone:
			// 评价打开相册操作
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			mActivity.startActivityForResult(intentFromGallery, AccountInfoActivity.REQUEST_CODE_IMAGE);
			
			break;
			
		// 取消
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the directory and any missing parent directories when the path is absent. An
	 * existing path is left as is.
	 */
	private void confirmPathExist(String path) {
		File mFile = new File(path);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
	}
	
	/**
	 * Applies the given alpha to the whole activity window: 0.7 dims it while the popup is shown,
	 * and 1 restores it.
	 */
	private void changBackgroundAlpha(AccountInfoActivity act, float value) {
		WindowManager.LayoutParams ll = act.getWindow().getAttributes();
		ll.alpha = value;
		act.getWindow().setAttributes(ll);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Dims before calling super, so the background is already dimmed when the popup appears.
		changBackgroundAlpha(mActivity, 0.7f);
		super.showAtLocation(parent, gravity, x, y);
	}
}
