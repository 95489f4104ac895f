/*
 * Gives the ViewPager fragments from a fixed list, with page i being list element i.
 */
package com.obdaria.pushingx.wo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance each time. FragmentPagerAdapter asks for it only when that
		// page has no fragment yet.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
