// Stand-in for Umeng social's single sign-on handler: no platform to sign in to here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public static final int REQUEST_CODE = 5650;

	public int getRequestCode() {
		return REQUEST_CODE;
	}

	/**
	 * Empty here; Umeng's passes the result on to finish the sign-in.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
