/*
 * Shows reward income and expenditure as two pages of a ViewPager, with two title tabs and an
 * underline that slides under the selected tab. onCreate sizes the underline to half the screen
 * width and then builds the pager, with the income fragment at index 0 and the expenditure
 * fragment at index 1. Tapping a tab only moves the pager, so tab taps and swipes both end in
 * onPageSelected, which recolours the tabs and animates the underline. currIndex and position_one
 * are the state shared between that listener and the setup code.
 */
package com.cmcc.datiba.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.datiba.adapter.MyFragmentPagerAdapter;
import com.cmcc.datiba.fragment.RewardExpenditureFragment;
import com.cmcc.datiba.fragment.RewardIncomeFragment;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

import java.util.ArrayList;

public class RewardDetailActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = RewardDetailActivity.class.getSimpleName();
    public ImageView mImageViewIncome;// 收入专用，当选中时，使用
    public ImageView mImageViewExpanditure;// 消费，当选中时，使用
    private TextView mTextViewIncome;
    private TextView mTextViewExpanditure;

    private ViewPager mPager; // 页卡内容

    /**
     * Starting x offset of the underline in pixels; it is 0, so the underline starts at the left
     * edge under the income tab.
     */
    private int offset = 0; // 动画图片偏移量
    /**
     * Page the underline sits under; onPageSelected compares against it so that it animates only
     * on a real change.
     */
    private int currIndex = 0; // 当前页卡编号
    /**
     * Distance in pixels from the income tab to the expenditure tab, set by initLineWidth to half
     * the screen width; for example, 360 on a screen 720 pixels wide.
     */
    private int position_one;

    private static final int FRAGMENT_INDEX_INCOME = 0;// 收入Fragment的Index
    private static final int FRAGMENT_INDEX_EXPENDITURE = 1;// 消费Fragment的Index

    private ImageView mImageViewBottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);

        TextView textViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
        textViewTitle.setText(R.string.reward_detail);

        View btnGoBack = findViewById(R.id.btn_back);
        btnGoBack.setOnClickListener(this);
        btnGoBack.setVisibility(View.VISIBLE);

        // Must run before initViewPager, because the page listener animates with position_one,
        // which is set here.
        initLineWidth();

        mTextViewIncome = (TextView) findViewById(R.id.textView_income);
        mTextViewExpanditure = (TextView) findViewById(R.id.textView_expenditure);
        mImageViewIncome = (ImageView) findViewById(R.id.imageView_income_flag);
        mImageViewExpanditure = (ImageView) findViewById(R.id.imageView_expenditure_flag);

        mTextViewIncome.setOnClickListener(this);
        mTextViewExpanditure.setOnClickListener(this);

        initViewPager();
    }

    private void initLineWidth() {
        mImageViewBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mImageViewBottomLine.setImageMatrix(matrix);// 设置动画初始位置
        // The cast requires the underline's parent to be a LinearLayout; params of any other type
        // would throw ClassCastException.
        LinearLayout.LayoutParams lr = (LinearLayout.LayoutParams) mImageViewBottomLine.getLayoutParams();
        lr.width = screenW / 2;// 下划线长度为屏幕1/2，修改下划线长度
        mImageViewBottomLine.setLayoutParams(lr);
        position_one = screenW / 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_income:
                mPager.setCurrentItem(FRAGMENT_INDEX_INCOME);
                break;
            case R.id.textView_expenditure:
                mPager.setCurrentItem(FRAGMENT_INDEX_EXPENDITURE);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Only the income tab is coloured here; the expenditure tab keeps its colour from the
        // layout until the first page change.
        mTextViewIncome.setTextColor(getResources().getColor(R.color.fragment_view_pager_title));
        mPager = (ViewPager) findViewById(R.id.vPager);
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        RewardIncomeFragment rewardIncomeFragment = new RewardIncomeFragment();
        RewardExpenditureFragment rewardExpenditureFragment = new RewardExpenditureFragment();
        fragmentArrayList.add(rewardIncomeFragment);
        fragmentArrayList.add(rewardExpenditureFragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList));
        // currIndex already starts at 0, so selecting page 0 here changes neither the tabs nor the
        // underline, even if the listener is called.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(FRAGMENT_INDEX_INCOME);
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
            // Example: going from page 0 to 1 on a 720 pixel screen moves the underline from x 0
            // to 360, and going back runs from 360 to 0.
            if (currIndex != index) {
                currIndex = index;
                Animation animation = null;
                switch (index) {
                    case FRAGMENT_INDEX_INCOME:
                        mTextViewIncome.setTextColor(getResources().getColor(R.color.fragment_view_pager_title));
                        mTextViewExpanditure.setTextColor(getResources().getColor(R.color.black2));
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        break;
                    case FRAGMENT_INDEX_EXPENDITURE:
                        mTextViewIncome.setTextColor(getResources().getColor(R.color.black2));
                        mTextViewExpanditure.setTextColor(getResources().getColor(R.color.fragment_view_pager_title));
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                        break;
                    default:
                        LogTracer.printLogLevelCritical(TAG, "MyOnPageChangeListener, has other choice.");
                        break;
                }
                if (null != animation) {
                    // setFillAfter keeps the underline at the end point; without it the view would
                    // jump back to its laid-out left position after the 100 ms run.
                    animation.setFillAfter(true);

                    animation.setDuration(100);

                    mImageViewBottomLine.startAnimation(animation);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
