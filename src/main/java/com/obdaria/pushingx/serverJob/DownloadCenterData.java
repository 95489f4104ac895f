package com.obdaria.pushingx.serverJob;

/**
 * Passed to the DataManager's observers when a download of the download centre moves on.
 */
public class DownloadCenterData {
}
