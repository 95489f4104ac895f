/*
 * Hosts a ViewPager whose single page is a MagazineFragmentNew, supplied through FragmentAdapter
 * on the child fragment manager, and sets the title image. Selecting a page or clicking
 * linear_magazine routes through setCurPoint, which moves the pager. processBiz builds
 * fragmentsList, and it must run before setListener and any click, because setCurPoint reads the
 * list's size.
 */
package com.obdaria.pushingx.wo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.FragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
	private ImageView txt_title = null;
	private ViewPager viewpage = null;
	private FragmentAdapter adapter = null;
	private ArrayList<Fragment> fragmentsList = null;
	private MagazineFragmentNew magazine = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_main, container, false);
		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	@Override
	public void findViewById(View view) {
		txt_title = (ImageView) view.findViewById(R.id.txt_title);
		viewpage = (ViewPager) view.findViewById(R.id.viewpage);
	}

	@Override
	public void processBiz() {
		txt_title.setImageResource(R.drawable.main_tab_title_txt1);
		fragmentsList = new ArrayList<Fragment>();
		magazine = MagazineFragmentNew
				.newInstance("MagazineFragment");
		fragmentsList.add(magazine);
		// The child fragment manager nests the pager's pages inside this fragment.
		adapter = new FragmentAdapter(getChildFragmentManager(), fragmentsList);
		// ViewPager raises a limit below 1 to its default of 1.
		viewpage.setOffscreenPageLimit(0);
		viewpage.setAdapter(adapter);
		viewpage.setCurrentItem(0);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void setListener() {
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Called after the pager has already moved, so setCurPoint sets the same item
				// again.
				setCurPoint(position);
				notifyPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void notifyPage(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_magazine:
			setCurPoint(0);
			// Records a "Magazine" event with Umeng analytics.
			MobclickAgent.onEvent(getActivity(), "Magazine");
			break;
		default:
			break;
		}
	}

	private void setCurPoint(int index) {
		// Indices below 0 or above fragmentsList.size() return without moving the pager;
		// fragmentsList is null until processBiz runs.
		if (index < 0 || index > fragmentsList.size()) {
			return;
		}
		viewpage.setCurrentItem(index);
	}

}
