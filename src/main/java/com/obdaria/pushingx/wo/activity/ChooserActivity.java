/*
 * Routes the user to the first screen. It reads two saved flags and either opens the guide or the
 * main screen at once, or asks for recommendations and lets the handler choose between the launch
 * page and the main screen. Every path ends in go, which starts the next screen and finishes this
 * one.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdaria.pushingx.wo.GuideAty;
import com.obdaria.pushingx.wo.LaunchAty;
import com.obdaria.pushingx.wo.MainAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.Constant;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opened by the splash once loading is complete; picks the first screen: the guide on a first
 * run, else the launch page with the first banner recommendation when "启动精选" is on and one
 * comes, else the main screen.
 */
public class ChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ISFIRST false, including when it was never saved, counts as a first run, so the guide
		// wins over everything else.
		if (!SharedTools.getBoolean(Constant.ISFIRST, false)) {
			go(new Intent(this, GuideAty.class));
		} else if (SharedTools.getBoolean(Constant.ISLAUNCH, false)) {
			// The same request MainAty makes for its banner.
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("woservice", JsonTool.jsonData(this, R.string.GetRecommendations, "3"));
			// The reply arrives in handler, and this screen stays open with no content of its own
			// until then.
			RequestDataUtils.getInatance().requestData(
					new RequestBaseBean(this, R.string.GetRecommendations, datas, handler, false));
		} else {
			go(new Intent(this, MainAty.class));
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to a list of NewsHotBean. A null or empty list falls back to the
			// main screen.
			ArrayList<NewsHotBean> nhbs = (ArrayList<NewsHotBean>) msg.obj;
			if (nhbs != null && !nhbs.isEmpty()) {
				Intent intent = new Intent(ChooserActivity.this, LaunchAty.class);
				// Only the first recommendation is passed on, under the extra key newsHotBean.
				intent.putExtra("newsHotBean", nhbs.get(0));
				go(intent);
			} else {
				go(new Intent(ChooserActivity.this, MainAty.class));
			}
		}
	};

	/**
	 * Finishing right after starting keeps this screen off the back stack, so Back from the next
	 * screen does not return here.
	 */
	private void go(Intent intent) {
		startActivity(intent);
		finish();
	}
}
