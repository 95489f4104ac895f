/*
 * Holds string and int constants used across the app. They cover storage names and keys, a fixed
 * share title, text, image and link, download status and error codes, and action strings.
 */
package com.obdaria.pushingx.wo.util;

public class Constant {
	private static final String TIPS = "请移步官方网站 ";
	/**
	 * Full help texts, with the same leading and trailing wording as TIPS and END_TIPS written out
	 * in place.
	 */
	public final static String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请, 查看相关说明.";
	public final static String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明, 查看相关说明.";
	private static final String END_TIPS = ", 查看相关说明.";

	public static final String SHAREDNAME = "womagazine";
	public static final String ISPUSH = "ispush";
	public static final String ISLAUNCH = "islaunch";
	public static final String ISFIRST = "isfirst";
	public static final String FILENAME = "magazine";
	public static final String DESCRIPTOR = "com.umeng.share";
	public static final String LOGINTAG = "com.umeng.login";

	/**
	 * One string, joined at compile time from four literals.
	 */
	public final static String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务："
			+ "（一）支持各大主流社交平台，"
			+ "（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能"
			+ "（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	public final static String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public final static String SOCIAL_LINK = "http://www.umeng.com/social";

	/** 等待下载 **/
	public static final int STATUS_DEFAULT = 0;
	/** 正在下载 **/
	public static final int STATUS_DOWNLOADING = 1;
	/** 正在安装 **/
	public static final int STATUS_INSTALL = 2;
	/** 下载暂停 **/
	public static final int STATUS_PAUSE = 3;
	/** 下载完成 **/
	public static final int STATUS_COMPLETE = 5;

	/**
	 * Error codes are kept as strings, 100 to 103, one for each failure kind named below.
	 */
	public static final String ERROR_FILE_EXIST = "100";
	public static final String ERROR_URL = "101";
	public static final String ERROR_NOMEMORY = "102";
	public static final String ERROR_DOWNLOAD_INTERRUPT = "103";

	/**
	 * Action names for the download service and three receivers, each prefixed with the app's
	 * package name.
	 */
	public static final String SERVICE_ACTION = "com.obdaria.pushingx.wo.download.DownloadService";
	public static final String RECEIVER_ACTION = "com.obdaria.pushingx.wo.download.receiver";
	public static final String RECEIVER_MAGAZINE = "com.obdaria.pushingx.wo.magazinefragement.receiver";
	public static final String RECEIVER_ANALYSIS = "com.obdaria.pushingx.wo.analysis.receiver";
}
