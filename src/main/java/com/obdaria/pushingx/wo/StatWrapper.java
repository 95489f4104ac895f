/*
 * Passes an activity's resume and pause calls straight to StatService, so each screen calls these
 * from its own onResume and onPause.
 */
package com.obdaria.pushingx.wo;

import android.app.Activity;

import com.baidu.mobstat.StatService;

/**
 * Reports each screen's visits to the statistics service.
 */
public class StatWrapper {

	public static void onResume(Activity activity) {
		StatService.onResume(activity);
	}

	public static void onPause(Activity activity) {
		StatService.onPause(activity);
	}
}
