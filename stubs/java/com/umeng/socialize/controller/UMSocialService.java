// Stand-in for Umeng social's share service: the share panel posts nowhere; it keeps what was shared.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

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

	public void openShare(Activity activity, boolean forceLogin) {
		shared.add(content);
	}
}
