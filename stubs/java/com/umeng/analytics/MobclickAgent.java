// Stand-in for Umeng analytics: events and sessions go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String event) {
	}

	/**
	 * Umeng's onResume begins session tracking; nothing is tracked here.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
