/*
 * Checked exception whose message is the error code string given to its constructor.
 */
package com.obdaria.pushingx.wo.error;

public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;
	public DownloadException(String errorCode) {
		super(errorCode);
	}
}
