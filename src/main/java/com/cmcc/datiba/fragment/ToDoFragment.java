/*
 * Builds a two-tab screen: a ViewPager holding ZanCunFragment and TuiHuiFragment, two title texts
 * above it and an underline image beneath them. The underline is sized to half the screen width.
 * Tapping a title or swiping selects a page, and the page-change listener recolors the titles and
 * slides the underline between x 0 and half the screen width. currIndex remembers the last
 * selected page so each slide starts from the right side. The two flag image views sit in static
 * fields, shared by every instance and reassigned on each view creation.
 */
package com.cmcc.datiba.fragment;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.datiba.adapter.MyFragmentPagerAdapter;
import com.example.datiba.servey.R;

import java.util.ArrayList;

public class ToDoFragment extends Fragment {

    private ViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentsList;
    private ImageView ivBottomLine;
    private TextView tv_zancun, tv_comback;
    private Resources resources;
    public static ImageView iv_zancun, iv_comback;
    /**
     * Last selected page; starts at 0 to match setCurrentItem(0) in initViewPager.
     */
    private int currIndex = 0;
    /**
     * Horizontal offset of the second tab's underline, equal to half the screen width.
     */
    private int position_one;
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo, container, false);

        // Needs the host activity for the display metrics, so it can only run once the fragment is
        // attached.
        initLineWidth(view);
        tv_zancun = (TextView) view.findViewById(R.id.todo_zancun);
        tv_comback = (TextView) view.findViewById(R.id.todo_return);
        iv_zancun = (ImageView) view.findViewById(R.id.todo_zancun_flag);
        iv_comback = (ImageView) view.findViewById(R.id.todo_return_flag);
        tv_zancun.setOnClickListener(new MyOnClickListener(0));
        tv_comback.setOnClickListener(new MyOnClickListener(1));
        resources = getResources();
        initViewPager(view);
        return view;
    }

    private void initLineWidth(View view) {
        ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ivBottomLine.setImageMatrix(matrix);
        LinearLayout.LayoutParams lr = (LinearLayout.LayoutParams) ivBottomLine.getLayoutParams();
        // Example: on a screen 1080 px wide, the underline is 540 px wide and position_one is 540,
        // so it slides between 0 and 540.
        lr.width = screenW / 2;
        ivBottomLine.setLayoutParams(lr);
        position_one = screenW / 2;
    }

    private void initViewPager(View view) {
        // The first title is highlighted directly here, since no page change has been reported
        // yet.
        tv_zancun.setTextColor(resources
                .getColor(R.color.fragment_view_pager_title));
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();
        ZanCunFragment zanCunFragment = new ZanCunFragment();
        TuiHuiFragment tuiHuiFragment = new TuiHuiFragment();
        fragmentsList.add(zanCunFragment);
        fragmentsList.add(tuiHuiFragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(),
                fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    /**
     * Each title holds a fixed page index; setCurrentItem then reports the change to
     * MyOnPageChangeListener, which does the recoloring.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Moving from page 0 to 1 slides the underline from 0 to position_one, and from 1 to 0
         * slides it back. Reselecting the current page only recolors the titles, because currIndex
         * already equals the position.
         */
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    tv_zancun.setTextColor(resources.getColor(R.color.fragment_view_pager_title));
                    tv_comback.setTextColor(resources.getColor(R.color.black2));
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                    }
                    break;
                case 1:
                    tv_zancun.setTextColor(resources.getColor(R.color.black2));
                    tv_comback.setTextColor(resources
                            .getColor(R.color.fragment_view_pager_title));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, position_one, 0, 0);
                    }
                    break;
            }
            // Updated before the animation starts so the next selection compares against this
            // page.
            currIndex = position;
            if (animation != null) {
                animation.setFillAfter(true);// True:图片停在动画结束位置
                // The slide lasts 100 ms.
                animation.setDuration(100);
                ivBottomLine.startAnimation(animation);
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
