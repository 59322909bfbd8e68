/*
 * Runs one questionnaire session. It reads project info, page XML and any earlier saved answers
 * from the launching intent, parses the paper on a background thread, and renders one page of
 * questions at a time. The navigation buttons check the current page, run the paper's jump script
 * to pick the next page, and append page-timestamp entries to a timing log. Temporary saves, final
 * commits and jump endings all pass through saveResult, which turns the paper's JumpResult into a
 * sample state and starts an engine submit task. The engine callback then starts the phone-log and
 * monitor tasks, and finishes the screen when isEnd is true. Picture questions share static lists
 * on PictureQuestion, which this activity fills from the picture picker's result and clears before
 * it finishes.
 */
package com.cmcc.datiba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.SampleInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.datiba.utils.OTSHelper;
import com.cmcc.datiba.utils.UploadImageUtil;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.paper.Paper;
import com.example.datiba.paper.PictureQuestion;
import com.example.datiba.paper.Result;
import com.example.datiba.servey.R;
import com.example.datiba.tools.HttpUtils;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.SerUrlS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionActivity extends BaseActivity implements View.OnClickListener, DTBEngineListener, AdapterView.OnItemClickListener {

	/**
	 * Used as the request code for the picture picker; onActivityResult matches it to refill the
	 * shared picture list and refresh the grid.
	 */
	private static final int RESULT_CODE_REFRESH_GRID_VIEW = 100;
	/**
	 * Interval passed to setScanSpan, so the location client keeps scanning at this period until
	 * the listener stops it after the first fix.
	 */
	private static final int UPDATE_TIME = 3000;
	/**
	 * arg1 value the loader thread sends on success; the handler also reacts to 1 (wait text only)
	 * and -1 (failure, finish).
	 */
	private static final int MAIN_HANDLER_LOAD_PAGER_SUCCESS = 2;
    // ---------------------------------------------------------------------
    // 本activity将要显示的组件
    private TextView mWaitcontent;// 等待状态显示

    private ImageButton mBtnPrev;// 上一题
    private ImageButton mBtnNext;// 下一题

    private TextView mTextViewSave;// 暂存结果
    private TextView mTextViewCommit;// 提交结果

    private LinearLayout mWaitlayer;// 等待状态显示

    private TextView mProgressStr;// 进度
    private ScrollView mScrollViewQuestionList;// 滚动布局

    private LinearLayout mLayoutQuestionList;// 答题布局
    // ---------------------------------------------------------------------

    // 从列表页点击问卷时传递过来的参数
    private ProjectInfo mProjectInfo;// 项目信息
    private String mStrXmlPager;// 项目分页xml信息
    private SampleInfo mSampleInfo;// 上次答题的进入信息

    /**
     * Static, so it is shared by every instance and read in onDTBEngineSucceed to decide whether
     * to close after a submission. saveResult recomputes it from JumpResult, so it is false only
     * when JumpResult is "Interrupt".
     */
    public static boolean isEnd = true;// true 代表作为提交， false 代表作为 暂存
    /**
     * Static so getCurrentProjectCode works without an instance; it keeps the last value set, even
     * after this activity finishes.
     */
    private static String mCurrentProjectCode;// 保存最后一份问卷的projectcode,
                                              // 主要给监控界面查看的时候判断使用

    /**
     * 问卷问题总页数
     */
    private int mPageCount = 0;
    /**
     * 当前起始页面
     */
    private int mCurrentPageId = 0;

    /**
     * Sample state sent with each submission. saveResult resets it to 2, then picks 5, 6 or 3 from
     * JumpResult.
     */
    private int mSampleState = 2;

    /**
     * Sample id. It is parsed from the resumed sample, or is 0 on a first answer, and is replaced
     * by the Integer the submit task returns, so later saves and the follow-up tasks carry the
     * server's id.
     */
    private int mScode = 0;

    /**
     * Set once in onCreate and sent unchanged as beginTime on every submission, including repeated
     * temporary saves.
     */
    private String mBeginTime = "";// 答卷开始,当前页面开始回答时间

    /**
     * Text the progress view had in the layout, captured once so showCurrentPage can rebuild
     * "prefix + page/total" without stacking prefixes.
     */
    private String mProgressPrefix = "";

    /**
     * Log of "pageId^timestamp;" entries, sent unchanged as perPageTime. Starting on page 0 and
     * pressing next once gives "0^t0;0^t1;1^t2;".
     */
    private StringBuilder mResultTime = new StringBuilder();// 答卷过程中所有页面的回答用时
    /**
     * Page count treated as reached; it is sent as interruptPageId for states 2 and 3. moveToNext
     * raises it to current+1 after a page passes validation, and the prev button lowers it.
     */
    private int mSubmitCurrentPager = 0;

    private LocationClient mLocationClient = null;
    private MyLocationListener mLocationListener;

    private String mLocation;
    private String mAddress;

    // requestCode or resultCode
    private static int REQUEST_CODE_REGISTER = 0x1556;

    /**
     * Built on the loader thread and read on the UI thread only after the success message arrives.
     */
    public Paper mPaper;

    /**
     * Earlier answers keyed by field, or null on a first answer; the loader passes them to
     * setQuestionValue for the starting page.
     */
    private Map<String, String> mResults;

    /**
     * Paths collected by onItemClick. This class appends to it and never clears it, so each
     * qualifying tap adds the parsed paths again.
     */
    private ArrayList<String> mOldPiclist = new ArrayList<String>();

    /**
     * Order matters: initIntent must run before initView, which reads the project name. initView
     * must run before loadPaper, whose handler touches the views the layout provides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // Writes 100 under "zancun_modify" in the shared preferences as soon as the screen opens.
        DaTiBaApplication.editor.putInt("zancun_modify", 100).commit();
        setContentView(R.layout.activity_question);

        initIntent();
        initLocationClient();

        initView();
        loadPaper();

        mBeginTime = SystemInfo.todayNow();
        // First timing entry records the starting page, which is the resumed page, not always 0.
        mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
    }

    /**
     * Starts the client before the listener is registered; the listener stops it after the first
     * fix and sets the field to null.
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(this);
        if (!mLocationClient.isStarted()) {
            setLocationOption();
            mLocationClient.start();
        }
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);

    }

    /**
     * A null project leaves the previous static code in place.
     */
    private void setCurrentProjectCode(ProjectInfo projectInfo) {
        if (projectInfo != null) {
            mCurrentProjectCode = projectInfo.getPr_Code();
        }
    }

    public static String getCurrentProjectCode() {
        return mCurrentProjectCode;
    }

    /**
     * 初始化activity激活时对应的intent内的数据
     * 包括项目信息，项目Xml,以及上次答题结束时的数据
     */
    private void initIntent() {
        // On a first answer the sample-info extra is absent, so parseSampleInfo takes its
        // fresh-start branch.
        Intent intent = getIntent();
        mProjectInfo = intent.getParcelableExtra("intent_extra_name_project_info");
        mStrXmlPager = intent.getStringExtra("intent_extra_name_xml_pager");
        mSampleInfo = intent.getParcelableExtra("intent_extra_name_sample_info");
        setCurrentProjectCode(mProjectInfo);
        parseSampleInfo(mSampleInfo);

    }

	/**
	 * 解析上次回答数据以便向paper填充
	 * 
	 * @param sampleInfo
	 */
	private void parseSampleInfo(SampleInfo sampleInfo) {
        // A saved sample supplies the sid, the page and the field/value strings, which Result
        // turns into a map. Without one, the session starts on page 0 with sid 0.
        if (sampleInfo != null) {
            String scode = sampleInfo.getSampleCode();
            mScode = getSampleInfoCode(scode);// sid
            // 获取问题页面
            String currentPageId = sampleInfo.getCurrentPageId();
            mCurrentPageId = getSampleInfoCode(currentPageId);
            Result result = new Result();
            // 生成键值对集合
            result.ResultFields = sampleInfo.getResultFields();
            result.ResultValues = sampleInfo.getResultValues();
            mResults = result.getResultDictionary();
        } else {
            mCurrentPageId = 0;
            mScode = 0;// 这里sid 写成0 是首次回答;
        }
    }

	/**
	 * Parses a decimal string. Empty, null or non-numeric text gives 0, so "3" gives 3, while
	 * "abc" gives 0 after the exception is logged and the session restarts at page 0.
	 */
	private int getSampleInfoCode(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception e) {
                LogTracer.printException(e);
            }
        }
        return result;
    }

    /**
     * Needs mProjectInfo to be non-null for the title. The wait layer stays visible until the
     * loader's message hides it.
     */
    private void initView() {
        mProgressStr = (TextView) findViewById(R.id.progressStrId);// 进度
        mProgressPrefix = mProgressStr.getText().toString();

        mLayoutQuestionList = (LinearLayout) findViewById(R.id.questionlist);
        mScrollViewQuestionList = (ScrollView) findViewById(R.id.questionlistscroll);

        TextView titleBar = (TextView) findViewById(R.id.text_view_title_bar);
        titleBar.setText(mProjectInfo.getPr_Name());

        mBtnPrev = (ImageButton) findViewById(R.id.btnPrev);
        mBtnPrev.setOnClickListener(this);

        mBtnNext = (ImageButton) findViewById(R.id.btnNext);
        mBtnNext.setOnClickListener(this);

        mTextViewSave = (TextView) findViewById(R.id.imgTextSave);
        mTextViewSave.setOnClickListener(this);
        // 如果是匿名调研，屏蔽暂存功能按钮
        if (AppSettingManager.readIsAnonymousAnswer(this)) {
            mTextViewSave.setVisibility(View.GONE);
        }

        mTextViewCommit = (TextView) findViewById(R.id.imgTextCommit);
        mTextViewCommit.setOnClickListener(this);

        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_back.setVisibility(View.VISIBLE);

        mWaitlayer = (LinearLayout) findViewById(R.id.waitlayer);// 等待状态显示
        mWaitcontent = (TextView) findViewById(R.id.waitcontent);// 等待状态显示
        mWaitcontent.setText(R.string.dialog_progress_download_paper_wait_please);
        mWaitlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Static, and assigned in loadPaper before the loader thread starts, so the runnable always
     * finds it set.
     */
    private static Handler mMainHandler;

    /**
     * 加载模板的线程
     */
	private Runnable mRunnable = new Runnable() {
		// Runs off the UI thread and touches only the paper and page fields. It then reports
		// through the handler: arg1 2 on success, or -1 with the error text on any exception.
		@Override
		public void run() {
			Message toMain = mMainHandler.obtainMessage();
			try {
				mPaper = new Paper();
				mPaper.Load(mProjectInfo.getPr_Code(), mStrXmlPager);// 以字符串形式
																		// 读取Paper.xml文件

				if (mCurrentPageId == mPaper.questionPages.size()) {// 当最后一次提交时
					mCurrentPageId--;
				}

				if (mResults != null)
					mPaper.setQuestionValue(mResults, mCurrentPageId);// 有上次的回答数据时回显到当前页面

				// Set before the success message is sent, so the handler's render and setProgress
				// see the real count.
				mPageCount = mPaper.questionPages.size();
				toMain.arg1 = MAIN_HANDLER_LOAD_PAGER_SUCCESS;
				mMainHandler.sendMessage(toMain);
			} catch (Exception ex) {
				toMain.arg1 = -1;
                toMain.obj = getString(R.string.load_paper_failed);// "装载问卷失败";
				mMainHandler.sendMessage(toMain);
				LogTracer.printException(ex);
			}
		}
	};

    /**
     * 显示过程中的进度条
     */
    private void loadPaper() {
        // Created on the UI thread from onCreate, so messages are handled there and may touch
        // views.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.arg1 == 1) {
                        mWaitcontent.setText(R.string.loadprojectwait);
                    } else if (msg.arg1 == MAIN_HANDLER_LOAD_PAGER_SUCCESS) {
                        QuestionActivity.this.showCurrentPage();
                        mWaitlayer.setVisibility(View.INVISIBLE);
                    } else if (msg.arg1 == -1) {
                        SystemInfo.Toast(QuestionActivity.this, msg.obj.toString());
                        mWaitlayer.setVisibility(View.INVISIBLE);
                        // Clears the static picture lists before finishing so the next
                        // questionnaire does not inherit them.
                        PictureQuestion.dataList.clear();
                        PictureQuestion.piclist.clear();
                        QuestionActivity.this.finish();
                    }
                } catch (Exception e) {
                    LogTracer.printException(e);
                }
            }
        };
        Thread t = new Thread(mRunnable);
        t.start();
    }

    /**
     * Single page hides both arrows and keeps commit. The first page hides prev and commit, the
     * last page hides next, and middle pages hide commit. With 3 pages, page 1 shows prev and next
     * only.
     */
    private void setProgress() {
        showAllButtons();

        if (mPageCount == 1) {
            mBtnPrev.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            if (mCurrentPageId == 0) {
                mBtnPrev.setVisibility(View.INVISIBLE);
                mTextViewCommit.setVisibility(View.INVISIBLE);

            } else {
                if (mCurrentPageId == mPageCount - 1) {
                    mBtnNext.setVisibility(View.INVISIBLE);
                } else {
                    mTextViewCommit.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void showAllButtons() {
        mBtnPrev.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.VISIBLE);
        mTextViewCommit.setVisibility(View.VISIBLE);
    }

    /**
     * The paper builds the page's layouts. Each non-null layout is followed by a vertical
     * container holding an empty wrap_content view as a separator, and null entries add nothing.
     */
    private void showCurrentPage() {
        try {
            LinearLayout[] layoutList = mPaper.showPage(this, mCurrentPageId);
            // Shows the page 1-based: index 2 of 5 gives "prefix3/5". The text is skipped only
            // when the index is -1.
            if (mCurrentPageId + 1 != 0) {
                mProgressStr.setText(mProgressPrefix + (mCurrentPageId + 1) + "/" + mPageCount);
            }
            mLayoutQuestionList.removeAllViews();
            mScrollViewQuestionList.scrollTo(0, 0);

            for (int i = 0; i < layoutList.length; i++) {

                View splitLine = new View(this);
                splitLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(splitLine);
                if (layoutList[i] != null) {
                    mLayoutQuestionList.addView(layoutList[i]);
                    mLayoutQuestionList.addView(ll);
                }

            }
            // Runs after the views are added, so the picture grid the page just built gets its
            // click listener on every render.
            setProgress();
            initGridView();
        } catch (Exception ex) {
            LogTracer.printException(ex);
        }

    }

	/**
	 * 图片题的GridView存在时才设置点击监听，避免空指针
	 * */
	private void initGridView() {
		if (PictureQuestion.mGridView != null)
			PictureQuestion.mGridView.setOnItemClickListener(this);
	}

    /**
     * 执行跳转脚本，通知服务器端保存结果
     */
    private void saveResult() {
        // Runs the jump script only when no result is set yet, so a preset "Interrupt", "JumpEnd",
        // "JumpEndD" or "QuotaFull" is kept as given.
        try {
            if ("".equals(mPaper.JumpResult)) {
                mPaper.execJumpScript(this, mCurrentPageId);
            }
        } catch (Exception e) {
            LogTracer.printException(e);
        }

        isEnd = !"Interrupt".equals(mPaper.JumpResult);

        // 暂存保存数据 需要网络参与
        NetType net = SystemInfo.getNetType(this);
        String strUrl = SystemInfo.getServerUrl(this);
        // Fetches the server time on the calling thread, which is the UI thread when called from
        // the dialogs; the result becomes endTime.
        String endTime = HttpUtils.pdgetserverTime(net, strUrl);

        // JumpEnd gives 2, JumpEndD 5, QuotaFull 6 and Interrupt 3; any other value, including an
        // empty result, stays 2.
        mSampleState = 2;
        if (mPaper.JumpResult.equals("JumpEnd"))// 跳转正常结束==此为完成
        {
            mSampleState = 2;
        } else if (mPaper.JumpResult.equals("JumpEndD"))// 定向结束
        {
            mSampleState = 5;
        } else if (mPaper.JumpResult.equals("QuotaFull"))// 超额结束 配额满
        {
            mSampleState = 6;
        } else if (mPaper.JumpResult.equals("Interrupt"))// 暂存
        {
            mSampleState = 3;
        }

        // 保存答案
        String[] resultSql = mPaper.getInsertResultSql();

        String perPageTime = mResultTime.toString();

        String prCode = mProjectInfo.getPr_Code();
        String isTag = "True";

        String sCode = String.valueOf(mScode);
        String saState = String.valueOf(mSampleState);
        String ip = SystemInfo.getEquipmentNum(this);
        String beginTime = mBeginTime;

        String sampleF = resultSql[0];
        String sampleV = "";
        try {
            // The values get a leading comma and are URL-encoded as UTF-8; if encoding throws,
            // sampleV stays empty.
            sampleV = URLEncoder.encode("," + resultSql[1], "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTracer.printException(e);
        }

        String sampleId = "0";
        String gpsLocation = "";
        String address_id = "";

        String userId;
        String interruptPageId;

        // States 2 and 3 send the reached-page counter; states 5 and 6 send "-1".
        if (mSampleState == 3 || mSampleState == 2) {
            interruptPageId = String.valueOf(mSubmitCurrentPager);
        } else {
            interruptPageId = "-1";
        }

        // Falls back to the device IMEI when the user id is empty, as with anonymous answering.
        userId = DaTiBaApplication.getUserInfo().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtils.getImei(this);
        }

        // 这里是向服务器端提交结果
        startSubmitResultTask(prCode, isTag, sCode, saState, ip, beginTime, endTime, sampleF, sampleV, sampleId,
                gpsLocation, address_id, perPageTime, userId, interruptPageId);

		LogTracer.printLogLevelDebug(this.TAG, "\u56fe\u7247\u9898\u6682\u5b58\u7684\u95ee\u9898\u7684\u6570\u636e==" + PictureQuestion.dataList.toString());

		// Uploads only when the list is non-empty and its first entry is not the camera
		// placeholder; uploadPic also skips placeholder names one by one.
		if (PictureQuestion.dataList.size() != 0) {
			if (!PictureQuestion.dataList.get(0).equals("camera_default")) {
				this.uploadPic(PictureQuestion.dataList);
			}
		}
    }

    /**
     * Does nothing unless the current page passes strict validation (true flag). On the last page
     * it only shows a toast, because the commit button handles that page.
     */
    public void moveToNext() {
        // 下一页。下一题
        try {
            int pageBeforeMove = mCurrentPageId;
            if (mPaper.getPageValue(this, mCurrentPageId, true)) {
                if (mCurrentPageId >= mSubmitCurrentPager) {
                    mSubmitCurrentPager = mCurrentPageId + 1;
                }
                if (mCurrentPageId != mPageCount - 1) {
                    // JumpResult is cleared and currentpid set to the current page so the script
                    // starts fresh. Afterwards, currentpid holds the script's target and
                    // JumpResult holds its outcome.
                    mPaper.JumpResult = "";
                    mPaper.currentpid = mCurrentPageId;
                    if ("".equals(mPaper.JumpResult)) {
                        mPaper.execJumpScript(this, mCurrentPageId);
                    }

                        // "Message" shows the script's text and leaves the page unchanged.
                        if (mPaper.JumpResult.equals("Message")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(R.string.dialog_tips);
                            dialog.setMessage(mPaper.MessageInfo);
                            dialog.setNegativeButton(R.string.dialog_button_ok, null);
                            dialog.create().show();
                        } else {
                            // Takes the script's target only if it moves forward and stays within
                            // 0..mPageCount; otherwise it advances one page. On page 2 of 8, a
                            // target of 5 goes to 5, and a target of 1 goes to 3.
                            if (mPaper.currentpid != mCurrentPageId && mPaper.currentpid >= 0
                                    && mPaper.currentpid <= mPageCount && mPaper.currentpid >= mCurrentPageId) {
                                mCurrentPageId = mPaper.currentpid;
                            } else {
                                mCurrentPageId = mCurrentPageId + 1;
                            }

                            // The page id has already advanced here. The dialog can't be dismissed
                            // with back, so the user must either submit or cancel, which goes back
                            // to the page the user left and re-renders it.
                            if (mPaper.JumpResult.equals("JumpEndD") || mPaper.JumpResult.equals("QuotaFull")) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                // 禁止用返回键关闭对话框
                                dialog.setCancelable(false);
                                dialog.setTitle(R.string.dialog_tips);
                                dialog.setMessage(getString(R.string.dialog_confirm_jump));
                                dialog.setPositiveButton(R.string.dialog_button_ok,
                                        new DialogInterface.OnClickListener() {
                                            /**
                                             * 定向结束 进入调研结果提交
                                             */
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // saveResult keeps the JumpEndD or QuotaFull result
                                                // already set, so the submission carries state 5 or
                                                // 6.
                                                isEnd = true;
                                                QuestionActivity.this.saveResult();
                                            }
                                        });
                                dialog.setNegativeButton(R.string.dialog_button_cancel,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Restores the page captured before the move;
                                                // continueTo re-renders it.
                                                mCurrentPageId = pageBeforeMove;
                                                continueTo();
                                            }
                                        });
                                /**
                                 * 定向结束 点击取消后回到当前页面，点击确定时，进入调研结果提交
                                 */
                                dialog.create().show();
                            } else if (mPaper.JumpResult.equals("JumpEnd")) {
                                // 这里是问卷调查正常跳转完成
                                isEnd = true;
                                // Submits at once without a confirmation dialog; saveResult keeps
                                // the preset "JumpEnd", so the state is 2.
                                this.saveResult();
                            } else {
                                if (pageBeforeMove < mCurrentPageId) {
                                    int pagesJumped = mCurrentPageId - pageBeforeMove;
                                    for (int i = 0; i < pagesJumped - 1; i++) {
                                    }
                                }
                                // 从当前页面跳转到跳转所至的页面
                                this.continueTo();
                            }
                        }
                } else {
                    SystemInfo.Toast(this, R.string.dialog_confirm_last_page);
                }
            }
        } catch (Exception ex) {
            LogTracer.printException(ex);
        }
    }

    /**
     * Sets the target page's visible flag before showCurrentPage renders it; this is shared by
     * moveToNext's normal path and the cancel branch of the jump dialog.
     */
    public void continueTo() {
        mPaper.questionPages.get(mCurrentPageId).setVisible(true);        
        showCurrentPage();// 显示当前页面
    }

    /**
     * Decrements first, then asks the paper for the previous index from there, so the paper can
     * choose a different earlier page; on page 0 nothing happens.
     */
    public void moveToPre() {
        // 上一页
        try {
            if (mCurrentPageId != 0) {
                    mCurrentPageId = mCurrentPageId - 1;
                    mCurrentPageId = mPaper.getPrevPageIndex(mCurrentPageId);

                showCurrentPage();// 显示当前页面
            }
        } catch (Exception e) {
            LogTracer.printException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it to the quit confirmation instead of closing right
        // away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.ExitSurvey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming clears the static picture lists and finishes without saving any answers; cancel
     * just closes the dialog.
     */
    private void ExitSurvey() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_confirm_quit_survey));
        builder.setTitle(R.string.dialog_tips);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PictureQuestion.dataList.clear();
                PictureQuestion.piclist.clear();
                QuestionActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.create().show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Writes 50 under "pcimg" whatever the result. On OK with a list, fewer than 8 entries
		// gain the "camera_default" placeholder at the end, so 3 paths become 4 entries, while 8
		// stay 8. The shared list is then replaced and the adapter notified.
		if (requestCode == RESULT_CODE_REFRESH_GRID_VIEW) {
			DaTiBaApplication.editor.putInt("pcimg", 50).commit();
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				ArrayList<String> tDataList = (ArrayList<String>) b
						.getSerializable("dataList");
				if (tDataList != null) {
					if (tDataList.size() < 8) {

						tDataList.add("camera_default");
					}
					PictureQuestion.dataList.clear();
					PictureQuestion.dataList.addAll(tDataList);
					PictureQuestion.gridImageAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK){
        	saveResult();
            MATrackHelper.onEvent(this, "submit_answer_success");
        }
	}

	/**
	 * 将ArrayList<String>中包含default的数据去除
	 * 
	 * @param array
	 * @return
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> array) {

		// Keeps order and drops every entry containing "default" anywhere, such as
		// "camera_default"; an empty input gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		for (String s : array) {
			if (!s.contains("default")) {
				list.add(s);
			}
		}
		LogTracer.printLogLevelDebug(TAG, list.toString());
		return list;
	}

	/**
	 * 往网络端上传图片
	 * 
	 * @param dataList
	 *            需要上传照片的集合
	 */
	private void uploadPic(ArrayList<String> dataList) {
		// 服务器上的上传请求路径
		String urlServer = SerUrlS.SERVER_URL5 + "p/file.action";

		// Pairs each path in dataList with the name at the same index in piclist, so piclist must
		// be at least as long. An '@' in the path becomes '/', and entries named "camera_default"
		// are skipped.
		for (int i = 0; i < dataList.size(); i++) {

			// 上传文件的路径
			String pathToOurFile = dataList.get(i).toString();

			// 用于替换@变成/路径才是正确的
			Pattern pa = Pattern.compile("@");
			Matcher ma = pa.matcher(pathToOurFile);
			pathToOurFile = ma.replaceAll("/");

			String filesname = PictureQuestion.piclist.get(i).toString();
			String fileKey = "img";
			UploadImageUtil uploadUtil = UploadImageUtil.getInstance();
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderId", "111");
			if (!filesname.equals("camera_default")) {
				// 上传文件方法
				uploadUtil.uploadFile(pathToOurFile, fileKey, urlServer, params,
						filesname);
			} else {
				continue;
			}

		}

	}
	
    //------------------------------------------------------------//
    // 定位参数设置
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setPriority(2);// 设置网络优先,不设置，默认是gps优先
        option.setProdName("LocationDemo");// 返回的定位结果加上产品名称
        // Scanning repeats at this period until the listener stops the client after the first fix.
        option.setScanSpan(UPDATE_TIME);
        mLocationClient.setLocOption(option);
    }

    /**
     * On the first non-null location, it stores "lat,lng" and the address, then stops the client
     * and sets it to null. Until then, mLocation and mAddress stay null and are sent that way.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double latitude = location.getLatitude(); // 获取纬度信息
                double longitude = location.getLongitude(); // 获取经度信息
                String address = location.getAddrStr(); // 获取详细地址信息
                mLocation = latitude + "," + longitude;
                mAddress = address;

                LogTracer.printLogLevelDebug(MyLocationListener.class.getSimpleName(), ":" + latitude + "-" + longitude
                        + "-" + location.getTime() + "-" + address);

                // 定位成功一次后停止定位
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.stop();
                    mLocationClient = null;
                }
            }
        }
    }

    /**
     * Returns null until the first location fix arrives.
     */
    public String getLocationAddress() {
        return mAddress;
    }

    /**
     * 停止定位并关闭OTS连接
     */
    @Override
    protected void onDestroy() {
        // Stops the client only if the listener has not already stopped it and set it to null; it
        // closes the OTS helper only if it was set up.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (OTSHelper.isInitialized) {
            OTSHelper.getInstance(this).close();
        }
    }

    @Override
    public void onClick(View v) {
        // Save checks the page leniently (false flag), and commit checks it strictly (true) and
        // only on the last page. An anonymous commit asks about registering first.
        switch (v.getId()) {
            case R.id.imgTextSave:
                // 暂存结果
                if (mPaper.getPageValue(this, mCurrentPageId, false) && mPaper != null) {
                    mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                    showTempSaveDialog();
                }
                break;
            case R.id.imgTextCommit:
                if (mCurrentPageId == mPageCount - 1) {
                    if (mPaper.getPageValue(this, mCurrentPageId, true) && mPaper != null) {
                        mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                        if (AppSettingManager.readIsAnonymousAnswer(this)) {
                            showNeedRegisterDialog();
                        } else {
                            showCommitResultDialog();
                        }
                    }
                }
                break;
            case R.id.btnPrev:
                // Lowers the reached-page counter only when leaving from it or beyond. With the
                // counter at 4, leaving page 4 sets it to 3, while leaving page 2 keeps 4.
                if (mCurrentPageId >= mSubmitCurrentPager) {
                    mSubmitCurrentPager = mCurrentPageId - 1;
                }
                // Entries before and after the move bracket the change, so two entries are added
                // even when page 0 stays put.
                mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                this.moveToPre();
                mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                break;
            case R.id.btnNext:
                mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                this.moveToNext();
                mResultTime.append(mCurrentPageId + "^" + SystemInfo.todayNow() + ";");
                break;
            case R.id.btn_back:
                this.ExitSurvey();
                break;

            default:
                break;
        }
    }
    
    /**
     * Confirming presets "Interrupt" so saveResult skips the jump script and sends state 3.
     * JumpResult is then reset to "" so the next move or commit runs the script fresh; isEnd false
     * keeps the screen open after success.
     */
    private void showTempSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_confirm_save_temp));
        builder.setTitle(R.string.dialog_tips);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 暂存
                mPaper.JumpResult = "Interrupt";
                try {
                    QuestionActivity.isEnd = false;
                    QuestionActivity.this.saveResult();
                    mPaper.JumpResult = "";
                    MATrackHelper.onEvent(QuestionActivity.this, "temp_save_click_time");
                } catch (Exception e) {
                    LogTracer.printException(e);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

	// 确认提交结果的对话框
	private void showCommitResultDialog() {
        // On yes, saveResult runs the jump script only if JumpResult is still empty from the last
        // move.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.dialog_tips);
        b.setMessage(R.string.dialog_confirm_commit);
        b.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuestionActivity.this.saveResult();
                MATrackHelper.onEvent(QuestionActivity.this, "submit_answer_success");
            }
        });
        b.setNegativeButton(R.string.dialog_button_no, null);
        b.create().show();
    }
	
	/**
	 * "Register" opens RegisterActivity, and its OK result submits through onActivityResult; "no"
	 * submits at once as an anonymous answer.
	 */
	private void showNeedRegisterDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.dialog_tips);
        b.setMessage(R.string.dialog_is_need_register);
        b.setPositiveButton(R.string.dialog_button_go_to_register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	Intent intent = new Intent(QuestionActivity.this, RegisterActivity.class);
            	intent.putExtra("intent_extra_name_is_register_from_question_activity", true);
				startActivityForResult(intent, REQUEST_CODE_REGISTER);
            }
        });
        b.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	saveResult();
                MATrackHelper.onEvent(QuestionActivity.this, "submit_answer_success");
            }
        });
        b.create().show();
    }

    @Override
    public void onDTBEngineInProgress(int taskType, Object extraData) {
    }

    @Override
    public void onDTBEngineSucceed(int taskType, int responseCodeFromServer, Object result) {
        // Task types match their log texts: 13 for the phone log, 14 for the result submission and
        // 15 for the monitor result; only 14 changes the screen.
        switch (taskType) {
            case 13:
                LogTracer.printLogLevelDebug(TAG, "submit phone log task : onDTBEngineSucceed!");
                break;
            case 14:
                LogTracer.printLogLevelDebug(TAG, "submit result task : onDTBEngineSucceed!");
                // Clears the pending id so another submission can start. An Integer result becomes
                // the new sid before the follow-up tasks read it, and any other result counts as
                // failure.
                mSubmitResultTaskId = -1;
                if (result instanceof Integer) {
                	mScode = (Integer) result;
                    this.startSubmitPhoneLogTask();
                    this.startSubmitMoniterResultTask();
                    // A commit or jump ending clears the picture lists and closes the screen; a
                    // temporary save only shows a toast and stays.
                    if (isEnd) {
                        SystemInfo.Toast(QuestionActivity.this, R.string.toast_submit_result_success);
                        PictureQuestion.dataList.clear();
                        PictureQuestion.piclist.clear();
                        QuestionActivity.this.finish();// 结束当前activity 返回列表
                    } else {
                        SystemInfo.Toast(QuestionActivity.this, R.string.toast_temp_save_result_success);
                    }
                } else {
                    SystemInfo.Toast(QuestionActivity.this, R.string.tips_commit_failed);
                }
                this.dismissDialog();
                break;
            case 15:
                LogTracer.printLogLevelDebug(TAG, "submit moniter result task : onDTBEngineSucceed!");
                break;
            default:
                LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
                break;
        }
    }

    @Override
    public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
        switch (taskType) {
            case 13:
                LogTracer.printLogLevelDebug(TAG, "submit phone log task : onDTBEngineError!");
                break;
            case 14:
                LogTracer.printLogLevelDebug(TAG, "submit result task : onDTBEngineError!");
                // Clears the pending id so the user can try the submission again, then reports
                // failure and removes the progress dialog.
                mSubmitResultTaskId = -1;
                SystemInfo.Toast(QuestionActivity.this, R.string.tips_commit_failed);
                this.dismissDialog();
                break;
            case 15:
                LogTracer.printLogLevelDebug(TAG, "submit moniter result task : onDTBEngineError!");
                break;
            default:
                LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
                break;
        }
    }

    private ProgressDialog mProgressDialog;
    /**
     * -1 means no submission is pending; the engine's callbacks reset it to -1 on success or
     * error.
     */
    private int mSubmitResultTaskId = -1;

    /**
     * 提交调查结果
     * 
     * @param prCode
     *            项目编号
     * @param isTag
     *            ="True"
     * @param sCode
     *            抽样样本ID
     * @param saState
     *            样本状态
     * @param ip
     * @param beginTime
     *            回答问题开始时间
     * @param endTime
     *            回答问题结束时间
     * @param sampleF
     *            样本字段
     * @param sampleV
     *            样本字段值
     * @param op_Id
     *            样本序号
     * @param gpsLocation
     *            gps
     * @param address_id
     *            address id
     * @param perPageTime
     *            每次回答时间
     * @param userId
     *            用户ID
     * @param interruptPageId
     */
    private void startSubmitResultTask(String prCode, String isTag, String sCode, String saState, String ip,
            String beginTime, String endTime, String sampleF, String sampleV, String op_Id, String gpsLocation,
            String address_id, String perPageTime, String userId, String interruptPageId) {
        // Ignores calls while a submission is pending, so a second tap during upload does not
        // start another task.
        if (mSubmitResultTaskId == -1) {
            mSubmitResultTaskId = DTBTaskEngine.getInstance().doSubmitResultTask(prCode, isTag, sCode, saState, ip,
                    beginTime, endTime, sampleF, sampleV, op_Id, gpsLocation, address_id, 
                    perPageTime, userId, interruptPageId, this);

            LogTracer.printLogLevelDebug(TAG, "SubmitResultTask start!!");
            // Shows the progress dialog that the type-14 callbacks dismiss.
            mProgressDialog = DialogManager.showProgressDialog(this, R.string.dialog_progress_uploading_wait_please);
        }
    }

    private void startSubmitPhoneLogTask() {
        // Gathers the model, release, IMEI, the named package's version code, the sid and the
        // location. Any exception while gathering is logged, and the task is then not started.
        try {
            String model = Build.MODEL;
            String sdkVersion = Build.VERSION.RELEASE;

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();

            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.example.datiba.servey", 0);
            String versionCode = String.valueOf(packageInfo.versionCode);
            String userType = DaTiBaApplication.getUserInfo().getUserType();
            DTBTaskEngine.getInstance().doSubmitPhoneLogTask(versionCode, sdkVersion, imei, model, 
                String.valueOf(mScode), mLocation, "", "", userType, this);
            LogTracer.printLogLevelDebug(TAG, "SubmitPhoneLogTask start!!");
        } catch (Exception e) {
            LogTracer.printException(e);
        }
    }

    /**
     * Sends the current sid, location and address; the last two may still be null if no fix has
     * arrived.
     */
    private void startSubmitMoniterResultTask() {
        String utype = DaTiBaApplication.getUserInfo().getUserType();
        DTBTaskEngine.getInstance().doSubmitMoniterResultTask(String.valueOf(mScode), mLocation, mAddress, utype, this);
    }

    /**
     * Does nothing if no submission ever showed the dialog.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 图片题中每一个Item的点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// The stored "pcimg_m" value picks the path. 100 rebuilds mOldPiclist from the shared
    	// entries, opens the picker with it, and then stores 50 so later taps take the last
    	// branch. 150 does nothing. Any other value opens the picker with the shared list.
    	int pcimg_m = DaTiBaApplication.preference.getInt("pcimg_m", 0);
        if(pcimg_m == 100){
        	DaTiBaApplication.editor.putInt("pcimg", 50).commit();
        	String picturePath = null;
        	
        	if(PictureQuestion.dataList == null){
        		PictureQuestion.dataList.add("camera_default");
        	}
        	 /** 得到每次存入id的值 **/
        for (int k = 0; k < PictureQuestion.dataList.size(); k++) {
            	
        	String dataEntry = PictureQuestion.dataList.get(k);
        	String[] pict = dataEntry.split("!");
            
            /**
             * 将每一项按"!"分割，取出图片路径存入集合中
             * */
            for(int j = 1; j < pict.length; j += 2){
            	
            	 picturePath = pict[j];
            	 
            	 if(picturePath != null){
            		 
            		 //用于替换路径才是正确的
                     Pattern p1 = Pattern.compile("@");
                     Matcher m1 = p1.matcher(picturePath);
                     picturePath = m1.replaceAll("/");
                     
            		this.mOldPiclist.add(picturePath);
            	}

            }
            if(picturePath != null){
            String[] partsAroundPath ;
            partsAroundPath = PictureQuestion.dataList.get(k).split(picturePath);
            	
            }
            
            }
            
           
            LogTracer.printLogLevelDebug(TAG, "\u653e\u597d\u7684\u65e7\u7684\u56fe\u7247\u9646\u91d1==" + mOldPiclist.toString());
            
        	// 点击Item相应的选择图片的事件响应逻辑
            Intent intent = new Intent(this, MultiPictureSelectActivity.class);
            Bundle bundle = new Bundle();
            // 去除了包含drawable/camera_default的项，将其他项装进intent进行跳转到选择照片集的功能上
            bundle.putStringArrayList("dataList", this.getIntentArrayList(this.mOldPiclist));
            intent.putExtras(bundle);
            startActivityForResult(intent, RESULT_CODE_REFRESH_GRID_VIEW);
            
            // Stored after the picker starts, so only this first tap uses the rebuilt list.
            DaTiBaApplication.editor.putInt("pcimg_m", 50).commit();
        }else if(pcimg_m == 150  ){
        	
        }
        else{
        	// 点击Item相应的选择图片的事件响应逻辑
            Intent intent = new Intent(this, MultiPictureSelectActivity.class);
            Bundle bundle = new Bundle();
            // 去除了包含drawable/camera_default的项，将其他项装进intent进行跳转到选择照片集的功能上
            bundle.putStringArrayList("dataList", this.getIntentArrayList(PictureQuestion.dataList));
            intent.putExtras(bundle);
            startActivityForResult(intent, RESULT_CODE_REFRESH_GRID_VIEW);
        }
    }

}
