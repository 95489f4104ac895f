package com.obdaria.pushingx.serverJob;

import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;

/**
 * Passed to the DataManager's observers when a download of the download centre moves on.
 */
public class DownloadCenterData {

	public final ViewDownloadItem item;

	public DownloadCenterData(ViewDownloadItem item) {
		this.item = item;
	}
}
