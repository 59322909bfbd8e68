/*
 * Serves fragments straight from a caller-owned list by position; the page count is the list's
 * current size.
 */
package com.cmcc.datiba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器：按列表顺序给出各页的Fragment。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it holds no fragment for it, so
		// swapping a list entry later does not change a page already created.
		return mFragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentsList.size();
	}
}
