/*
 * Holds the state of one download as DownloadService drives it. The constructor fixes url, name
 * and savedPath; the two sizes and the status are set while the download runs.
 */
package com.obdaria.pushingx.wo.bean;

/**
 * One download task: its url, the file it is saved to, the sizes reached and its Constant.STATUS_*.
 */
public class Downloader {
	private String url;
	private String name;
	private String savedPath;
	private long totalSize;
	private long currentSize;
	/**
	 * Volatile because the download thread reads it before every read, while onStartCommand
	 * changes it to pause the task.
	 */
	private volatile int status;

	public Downloader(String url, String name, String savedPath) {
		this.url = url;
		this.name = name;
		this.savedPath = savedPath;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
