/*
 * Shows a guide image. Tapping it sets the isfirst, ispush and islaunch preferences to true, opens
 * MainAty and finishes this screen so that back does not return here.
 */
package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obdaria.pushingx.wo.util.SharedTools;

/**
 * 引导页，点击后进入主页
 */
public class GuideAty extends BaseAty {

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_guide);
		initView();
		// processBiz is not called. The image listener is the only setup this screen needs.
		setListener();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedTools.setBoolean("isfirst", true);
				SharedTools.setBoolean("ispush", true);
				SharedTools.setBoolean("islaunch", true);
				Intent intent = new Intent(GuideAty.this, MainAty.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
	}
}
