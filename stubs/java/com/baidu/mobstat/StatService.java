// Stand-in for Baidu mobile statistics: events go nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onEvent(Context context, String event, String label, int count) {
	}

	/**
	 * Baidu's onResume starts recording the page visit; nothing is recorded here.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
