/*
 * Hosts four bottom-bar tabs in one container and keeps each tab's fragment alive. It switches
 * tabs by hiding every known fragment, then showing or adding the chosen one. Tabs are keyed by
 * string tags that showFragment looks up in the fragment manager, and the four fields mirror those
 * fragments so they can be hidden. onClick resets all radio buttons, marks the chosen one and sets
 * the title before showing its tab. The activity also asks for confirmation on Back, hides the
 * bottom bar in anonymous mode on each resume, checks for updates at start, and can zip and upload
 * a crash log.
 */
package com.cmcc.datiba.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.fragment.MyFragment;
import com.cmcc.datiba.fragment.QuestionnaireLabelFragment;
import com.cmcc.datiba.fragment.RecordFragment;
import com.cmcc.datiba.fragment.ToDoFragment;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.UpdateHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.utils.RarUtils;
import com.example.datiba.utils.SerUrlS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Separator placed between the user id and the version in the crash archive name.
	 */
	private static final String AT = "@";
	/**
	 * These tags are also the keys in the fragment manager, so renaming one leaves fragments
	 * restored under the old tag untracked.
	 */
	private static String FRAGMENT_TAG_QUESTIONNAIRE = "Questionnaire";
	private static String FRAGMENT_TAG_TODO = "ToDo";
	private static String FRAGMENT_TAG_RECORD = "Record";
	private static String FRAGMENT_TAG_MY = "MyFram";

	private static final String TAG = MainActivity.class.getSimpleName();

	/** 问卷调查 */
	private Fragment mFragmentCeShi;
	/** 待办 */
	private Fragment mFragmentToDo;
	/** 记录 */
	private Fragment mParticipationFragment;
	/** 我的 */
	private Fragment mFragmentMy;

	private RadioButton mRadioBtnQuestionnaire;
	private RadioButton mRadioBtnToDo;
	private RadioButton mRadioBtnParticipation;
	private RadioButton mRadioBtnMine;
	private TextView mTextViewTitle;
	private View mViewMyHasMessageTag;
	private Resources resources;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Empties the application-wide LruCache whenever this screen is destroyed.
		DaTiBaApplication.getInstance().getLruCache().evictAll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		resources = getResources();
		mTextViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
		mTextViewTitle.setText(R.string.activity_main_mission_questionnaire);

		initView();
		
		// After a recreation the fragment manager has restored the tabs; they are tracked again so
		// showFragment hides them.
		mFragmentCeShi = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_QUESTIONNAIRE);
		mFragmentToDo = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TODO);
		mParticipationFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECORD);
		mFragmentMy = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MY);
		// The screen always opens on the questionnaire tab, which matches the title set above and
		// the button colour set in initView.
		showFragment(FRAGMENT_TAG_QUESTIONNAIRE);
		
		// 升级
		UpdateHelper updateHelper = new UpdateHelper(this);
		updateHelper.checkIsNeedUpdate();
	}

	private void checkIsAnonymousAnswer() {
		// Checked again on each resume, so the bottom bar stays hidden while anonymous mode is
		// stored; nothing here shows it again.
		if (AppSettingManager.readIsAnonymousAnswer(this)) {
			findViewById(R.id.linearLayout_bottom_bar)
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkIsAnonymousAnswer();
	}

	/**
	 * Zips log.txt from the log folder and uploads the archive to SERVER_URL5 plus setOTS.action,
	 * then deletes the plain log. If no archive was produced, the log is kept.
	 */
	private void uploadCrashLogIfExist() {
		File crashLog = new File(DTBConstants.LOG_FILE_FOLDER_NAME,
				"log.txt");

		if (crashLog.exists()) {
			final File zipFile = zipFile(crashLog.getAbsolutePath());

			if (zipFile == null) {
				LogTracer.printLogLevelDebug(TAG,
						"uploadZipFile, zipFile is null!");
			} else {
				final String fileName = zipFile.getName();
				final String filePath = zipFile.getAbsolutePath();

				String url = SerUrlS.SERVER_URL5 + "setOTS.action";
				DTBTaskEngine.getInstance().doUploadZipFile(fileName, filePath,
						url);

				crashLog.delete();
			}
		}
	}

	/**
	 * Names the archive from the user id, app version, device model and OS release, as
	 * 2015crashlog@<id>@<version>_<model>_<release>.zip in the log folder. Exceptions are only
	 * printed; the method returns null when no archive exists afterwards.
	 */
	private File zipFile(String targetFilePath) {
		String userId = DaTiBaApplication.getUserInfo().getUserId();

		File uploadZipDirectory = new File(DTBConstants.UPLOAD_ZIP_DIRECTORY);
		if (!uploadZipDirectory.exists()) {
			uploadZipDirectory.mkdir();
		}

		String zipedFilePath = DTBConstants.LOG_FILE_FOLDER_NAME
				+ "/2015crashlog" + AT + userId + AT
				+ CommonUtils.getAppVersionName(this) + "_" + Build.MODEL + "_"
				+ Build.VERSION.RELEASE + ".zip";
		try {
			RarUtils.zipFolder(targetFilePath, zipedFilePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Success is judged only by whether the file exists afterwards.
		File file = new File(zipedFilePath);
		if (!file.exists()) {
			file = null;
		}

		return file;
	}

	private void initView() {
		mRadioBtnQuestionnaire = (RadioButton) findViewById(R.id.radio_ceshi);
		mRadioBtnToDo = (RadioButton) findViewById(R.id.radio_daiban);
		mRadioBtnParticipation = (RadioButton) findViewById(R.id.radio_finish);
		mRadioBtnMine = (RadioButton) findViewById(R.id.radio_my);

		mRadioBtnQuestionnaire.setTextColor(resources.getColor(R.color.blue));
		
		mRadioBtnQuestionnaire.setOnClickListener(this);
		mRadioBtnToDo.setOnClickListener(this);
		mRadioBtnParticipation.setOnClickListener(this);
		mRadioBtnMine.setOnClickListener(this);

		mViewMyHasMessageTag = findViewById(R.id.img_my_tag);
	}

	/**
	 * Hides every tracked tab, then shows the fragment with the given tag or adds a new one under
	 * that tag, all in a single commit.
	 */
	private void showFragment(String name) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		if (mFragmentCeShi != null) {
			ft.hide(mFragmentCeShi);
		}
		if (mFragmentToDo != null) {
			ft.hide(mFragmentToDo);
		}
		if (mParticipationFragment != null) {
			ft.hide(mParticipationFragment);
		}
		if (mFragmentMy != null) {
			ft.hide(mFragmentMy);
		}

		// The lookup goes by tag in the manager, so a fragment added earlier is reused even if its
		// field is null.
		Fragment frg = getSupportFragmentManager().findFragmentByTag(name);
		if (frg != null) {
			ft.show(frg);
		} else {
			ft.add(R.id.container, createFragment(name), name);
		}

		ft.commit();
	}

	/**
	 * Returns the cached field, or a new fragment stored in that field so that later showFragment
	 * calls can hide it. An unknown tag returns null. The title is set here only when a fragment
	 * is first built.
	 */
	private Fragment createFragment(String name) {
		Fragment f = null;
		
		if (FRAGMENT_TAG_QUESTIONNAIRE.equals(name)) {
			if (mFragmentCeShi == null) {
				
				mTextViewTitle.setText(R.string.activity_main_mission_questionnaire);
				
				mFragmentCeShi = new QuestionnaireLabelFragment();
			}
			
			f = mFragmentCeShi;
		} else if (FRAGMENT_TAG_TODO.equals(name)) {
			if (mFragmentToDo == null) {
				
				mTextViewTitle.setText(R.string.activity_main_mission_todo);
				
				mFragmentToDo = new ToDoFragment();
			}
						
			f = mFragmentToDo;
		} else if (FRAGMENT_TAG_RECORD.equals(name)) {
			if (mParticipationFragment == null) {
				
				mParticipationFragment = new RecordFragment();
				mTextViewTitle.setText(R.string.activity_main_mission_record);
			}
									
			f = mParticipationFragment;
		} else if (FRAGMENT_TAG_MY.equals(name)) {
			if (mFragmentMy == null) {
				mFragmentMy = new MyFragment();
				mTextViewTitle.setText(R.string.activity_main_me);
			}
			f = mFragmentMy;
		}

		return f;
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events sent while Back is held, so one press
		// opens one prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 确定退出
	 */
	private void Exit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_confirm_quit);
		builder.setTitle(R.string.dialog_tips);

		// Confirming only finishes this activity; it does not restart or exit the process.
		builder.setPositiveButton(R.string.dialog_button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.setNegativeButton(R.string.dialog_button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showNoChoiceState() {
		// Resets all four buttons to unchecked with the black2 colour before onClick highlights
		// the chosen one, so exactly one tab ends up marked.
		mRadioBtnQuestionnaire.setTextColor(resources.getColor(R.color.black2));
		mRadioBtnQuestionnaire.setChecked(false);

		mRadioBtnToDo.setTextColor(resources.getColor(R.color.black2));
		mRadioBtnToDo.setChecked(false);

		mRadioBtnParticipation.setTextColor(resources.getColor(R.color.black2));
		mRadioBtnParticipation.setChecked(false);

		mRadioBtnMine.setTextColor(resources.getColor(R.color.black2));
		mRadioBtnMine.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		showNoChoiceState();
		switch (v.getId()) {
		case R.id.radio_ceshi:

			// The title is set on every click, since createFragment sets it only when a fragment
			// is first created.
			mTextViewTitle.setText(R.string.activity_main_mission_questionnaire);
			
			mRadioBtnQuestionnaire.setTextColor(resources.getColor(R.color.blue));
			mRadioBtnQuestionnaire.setChecked(true);
			
			showFragment(FRAGMENT_TAG_QUESTIONNAIRE);

			break;

		case R.id.radio_daiban:

			mTextViewTitle.setText(R.string.activity_main_mission_todo);
			
			mRadioBtnToDo.setTextColor(resources.getColor(R.color.blue));
			mRadioBtnToDo.setChecked(true);

			showFragment(FRAGMENT_TAG_TODO);

			break;
		case R.id.radio_finish:

			mTextViewTitle.setText(R.string.activity_main_mission_record);
			
			mRadioBtnParticipation.setTextColor(resources.getColor(R.color.blue));
			mRadioBtnParticipation.setChecked(true);

			showFragment(FRAGMENT_TAG_RECORD);

			break;
		case R.id.radio_my:

			mTextViewTitle.setText(R.string.activity_main_me);
			
			mRadioBtnMine.setTextColor(resources.getColor(R.color.blue));
			mRadioBtnMine.setChecked(true);

			showFragment(FRAGMENT_TAG_MY);

			break;
		}

	}

}
