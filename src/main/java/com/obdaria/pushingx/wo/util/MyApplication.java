/*
 * Extends the older application class and adds what the newer screens need at start. That is the
 * settings store, the image loader with one shared set of display options, and the sharing
 * controller. The two share helpers set the share text from string resources and open the share
 * panel.
 */
package com.obdaria.pushingx.wo.util;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.WomagazineApplication;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The application of both generations: the older start-up loading of WomagazineApplication, and
 * the image loader, settings and sharing of the newer screens.
 */
public class MyApplication extends WomagazineApplication {

	/**
	 * Static reference set by setLauncher; it stays until it is replaced.
	 */
	private static Activity launcher;

	public DisplayImageOptions options;
	public UMSocialService mController;

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings must be ready before any screen reads them, so this runs straight after the
		// parent's start-up.
		SharedTools.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The launcher icon shows while a picture loads and when loading fails. Pictures are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
		mController = UMServiceFactory.getUMSocialService(Constant.DESCRIPTOR);
	}

	public static void setLauncher(Activity activity) {
		launcher = activity;
	}

	public static Activity getLauncher() {
		return launcher;
	}

	/** Shares the app. */
	public static void share(UMSocialService controller, Context context, Activity activity) {
		controller.setShareContent(context.getString(R.string.share_app));
		controller.openShare(activity, false);
	}

	/** Shares a magazine's page; a collector's issue is named as such. */
	public static void share(UMSocialService controller, Context context, Activity activity, String magzineNo,
			String pageName, boolean isMagZC) {
		// The chosen string resource takes two format arguments: the magazine number, then the
		// page name.
		controller.setShareContent(context.getString(isMagZC ? R.string.share_magazine_zc : R.string.share_magazine,
				magzineNo, pageName));
		controller.openShare(activity, false);
	}
}
