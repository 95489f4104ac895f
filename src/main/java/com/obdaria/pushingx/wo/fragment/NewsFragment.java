/*
 * Shows a three-page news screen: a ViewPager holding the hot, dynamic and video child fragments,
 * with three tab bars above it that mirror the selected page. onCreateView calls findViewById,
 * then processBiz, then setListener, and that order matters because the last two use the views
 * stored by the first. Tapping a tab and swiping a page both end in setCurPoint, which restyles
 * the tabs and moves the pager, so the highlight and the visible page stay in step. Tab taps also
 * log an analytics event through MobclickAgent.
 */
package com.obdaria.pushingx.wo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.adapter.FragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment{
	private LinearLayout linear_hot, linear_unicom, linear_vedio;
	private ViewPager viewpage;
	private ArrayList<Fragment> fragmentsList;
	private FragmentAdapter adapter;
	private ImageView txt_title;
	private TextView txt_hot,txt_unicom,txt_vedio;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_news, container,false);
		findViewById(view);
		processBiz();
		setListener();
		return view;
		
	}
	@Override
	public void onClick(View v) {
		// Each tab id maps to a page index (hot 0, unicom 1, video 2). The page switch happens
		// before the analytics event is logged.
		switch (v.getId()) {
		case R.id.linear_hot:
			setCurPoint(0);
			MobclickAgent.onEvent(getActivity(),"HotSelected");
			break;
			
		case R.id.linear_unicom:
			setCurPoint(1);
			MobclickAgent.onEvent(getActivity(),"UnicomDyn");
			break;
		case R.id.linear_vedio:
			setCurPoint(2);
			MobclickAgent.onEvent(getActivity(),"WonderVideo");
			break;
		default:
			break;
		}
	}
	@Override
	public void findViewById(View view) {
		txt_title=(ImageView) view.findViewById(R.id.txt_title);
		viewpage=(ViewPager) view.findViewById(R.id.viewpage);
		linear_hot=(LinearLayout) view.findViewById(R.id.linear_hot);
		linear_unicom=(LinearLayout) view.findViewById(R.id.linear_unicom);
		linear_vedio=(LinearLayout) view.findViewById(R.id.linear_vedio);
		txt_hot=(TextView) view.findViewById(R.id.txt_hot);
		txt_unicom=(TextView) view.findViewById(R.id.txt_unicom);
		txt_vedio=(TextView) view.findViewById(R.id.txt_vedio);
	}

	@Override
	public void processBiz() {
		txt_title.setImageResource(R.drawable.main_tab_title_txt2);
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(NewsHotFragment.newInstance());
		fragmentsList.add(NewsDynamicFragment.newInstance());
		fragmentsList.add(NewsVideoFragment.newInstance());
		// The child fragment manager ties the three pages to this fragment's lifecycle rather than
		// to the hosting activity's.
		adapter = new FragmentAdapter(getChildFragmentManager(),
				fragmentsList);
		// With three pages, a limit of 2 keeps every page within reach of any selected page. Once
		// built, no page is destroyed on a tab switch, so none of them re-runs its network load in
		// onCreateView.
		viewpage.setOffscreenPageLimit(2);
		viewpage.setAdapter(adapter);
		viewpage.setCurrentItem(0);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void setListener() {
		linear_hot.setOnClickListener(this);
		linear_unicom.setOnClickListener(this);
		linear_vedio.setOnClickListener(this);
		// A swipe reports the new page here and goes through the same setCurPoint used by tab
		// taps, so the tab styling follows swipes too.
		viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setCurPoint(position);
			}
		});
	}
	
	/**
	 * Indexes 0 and 1 have their own branches, and any other index that passes the guard lands in
	 * the video branch. For example, index 2 gives the video bar the magzine_sel_new background
	 * and orange text, and resets the other two bars to magzine_sel_no and black.
	 */
	private void setCurPoint(int index) {
		if (index<0||index>fragmentsList.size())
			return;
		if(index==0){
			linear_hot.setBackgroundResource(R.drawable.magzine_sel_new);
			linear_unicom.setBackgroundResource(R.drawable.magzine_sel_no);
			linear_vedio.setBackgroundResource(R.drawable.magzine_sel_no);
			txt_hot.setTextColor(getResources().getColor(R.color.orange));
			txt_unicom.setTextColor(getResources().getColor(R.color.black));
			txt_vedio.setTextColor(getResources().getColor(R.color.black));
		}else if(index==1){
			linear_hot.setBackgroundResource(R.drawable.magzine_sel_no);
			linear_unicom.setBackgroundResource(R.drawable.magzine_sel_new);
			linear_vedio.setBackgroundResource(R.drawable.magzine_sel_no);
			txt_hot.setTextColor(getResources().getColor(R.color.black));
			txt_unicom.setTextColor(getResources().getColor(R.color.orange));
			txt_vedio.setTextColor(getResources().getColor(R.color.black));
		}else{
			linear_hot.setBackgroundResource(R.drawable.magzine_sel_no);
			linear_unicom.setBackgroundResource(R.drawable.magzine_sel_no);
			linear_vedio.setBackgroundResource(R.drawable.magzine_sel_new);
			txt_hot.setTextColor(getResources().getColor(R.color.black));
			txt_unicom.setTextColor(getResources().getColor(R.color.black));
			txt_vedio.setTextColor(getResources().getColor(R.color.orange));
		}
		viewpage.setCurrentItem(index);
		adapter.notifyDataSetChanged();
	}
}
