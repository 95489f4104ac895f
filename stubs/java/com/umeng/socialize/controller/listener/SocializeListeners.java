// Stand-in for Umeng social's listeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
	/**
	 * Umeng's listener also declares onStart, onError and onCancel.
	 */
	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}
}
