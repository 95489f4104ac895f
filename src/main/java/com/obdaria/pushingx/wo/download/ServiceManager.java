/*
 * Sends every command to DownloadService as a startService intent. Each intent carries an "op"
 * (ADD, PAUSE or CONTINUE) and the "url". The service does the work and answers only by broadcast.
 */
package com.obdaria.pushingx.wo.download;

import android.content.Context;
import android.content.Intent;

import com.obdaria.pushingx.wo.util.Constant;

/**
 * Hands download tasks to DownloadService (action Constant.SERVICE_ACTION); the service reports
 * through the broadcast Constant.RECEIVER_ACTION.
 */
public class ServiceManager {
	static final int ADD = 0;
	static final int PAUSE = 1;
	static final int CONTINUE = 2;

	private static ServiceManager instance;
	private Context context;

	private ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context, so the singleton outlives whichever Activity first asked for
	 * it.
	 */
	public static synchronized ServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceManager(context.getApplicationContext());
		}
		return instance;
	}

	public void addTask(String url) {
		send(ADD, url);
	}

	public void pauseTask(String url) {
		send(PAUSE, url);
	}

	public void continueTask(String url) {
		send(CONTINUE, url);
	}

	/** Stops the service, which pauses what it is downloading. */
	public void disConnectService() {
		context.stopService(intent());
	}

	private void send(int op, String url) {
		context.startService(intent().putExtra("op", op).putExtra("url", url));
	}

	private Intent intent() {
		// setPackage limits the action to this app, so startService and stopService reach the
		// app's own service.
		return new Intent(Constant.SERVICE_ACTION).setPackage(context.getPackageName());
	}
}
