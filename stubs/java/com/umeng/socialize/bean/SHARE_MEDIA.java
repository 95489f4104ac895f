// Stand-in for Umeng social's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum has many platforms; only SINA exists here.
	 */
	SINA
}
