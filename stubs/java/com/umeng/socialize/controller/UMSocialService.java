// Stand-in for Umeng social's share and sign-in service: the share panel posts nowhere and keeps what
// was shared; a sign-in needs no platform and names the device's user on it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	/** The texts shared, in order. */
	public final List<String> shared = new ArrayList<String>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	/**
	 * Umeng opens a share panel; this only records the content.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		shared.add(content);
	}

	/**
	 * onComplete runs before this returns; Umeng calls back after the platform sign-in.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Bundle value = new Bundle();
		value.putString("uid", platform.name().toLowerCase() + "_" + id);
		value.putString("screen_name", platform.name().toLowerCase() + "_" + id);
		listener.onComplete(value, platform);
	}
}
