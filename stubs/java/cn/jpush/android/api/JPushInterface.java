// Stand-in for JPush: no push server here, so there is nothing to connect to.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * JPush's init starts its push service; this one starts nothing.
	 */
	public static void init(Context context) {
	}
}
