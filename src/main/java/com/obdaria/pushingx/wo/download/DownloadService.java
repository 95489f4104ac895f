/*
 * Runs downloads for the intents ServiceManager sends. onStartCommand reads the "op" and "url"
 * extras and keeps one Downloader per url in tasks. start gives each task a new thread, and that
 * thread runs download. Every status change goes through setStatus, which also updates the
 * DownloadManager row. The copy loop checks both the status and the running map before each read,
 * so a pause or a newer thread ends an older thread without interrupting it. Results leave the
 * service only as broadcasts from send.
 */
package com.obdaria.pushingx.wo.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdaria.pushingx.wo.bean.Downloader;
import com.obdaria.pushingx.wo.db.DownloadManager;
import com.obdaria.pushingx.wo.error.DownloadException;
import com.obdaria.pushingx.wo.util.Constant;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads each url into StorageUtils.FILE_ROOT under its last path segment, one thread a task,
 * and broadcasts Constant.RECEIVER_ACTION with "type": 0 progress (String "process_progress", in
 * percent), 1 complete, 5 already downloading, 6 error. A paused task continues where it stopped.
 */
public class DownloadService extends Service {
	private final HashMap<String, Downloader> tasks = new HashMap<String, Downloader>();
	/** The thread now downloading each url; one left behind by a pause stops at its next read. */
	private final Map<String, Thread> running = new ConcurrentHashMap<String, Thread>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		Downloader d = tasks.get(url);
		switch (intent.getIntExtra("op", ServiceManager.ADD)) {
		case ServiceManager.ADD:
			// A second ADD for a url that is still downloading only reports type 5. In any other
			// state (paused, complete or failed), a fresh Downloader replaces the old one and is
			// saved again.
			if (d != null && d.getStatus() == Constant.STATUS_DOWNLOADING) {
				send(5, null);
				break;
			}
			String name = url.substring(url.lastIndexOf("/") + 1);
			d = new Downloader(url, name, StorageUtils.FILE_ROOT + name);
			tasks.put(url, d);
			DownloadManager.getInstance(this).save(d);
			start(d);
			break;
		case ServiceManager.PAUSE:
			// A pause only changes the status. The thread leaves its loop before its next read and
			// never renames the temp file, which is what lets CONTINUE resume.
			if (d != null && d.getStatus() == Constant.STATUS_DOWNLOADING) {
				setStatus(d, Constant.STATUS_PAUSE);
			}
			break;
		case ServiceManager.CONTINUE:
			if (d != null && d.getStatus() == Constant.STATUS_PAUSE) {
				start(d);
			}
			break;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (Downloader d : tasks.values()) {
			if (d.getStatus() == Constant.STATUS_DOWNLOADING) {
				setStatus(d, Constant.STATUS_PAUSE);
			}
		}
	}

	private void setStatus(Downloader d, int status) {
		d.setStatus(status);
		DownloadManager.getInstance(this).updateStatusByUrl(d.getUrl(), status);
	}

	private void start(final Downloader d) {
		setStatus(d, Constant.STATUS_DOWNLOADING);
		Thread t = new Thread() {
			public void run() {
				// Locking on the Downloader makes a thread started by CONTINUE wait until the
				// paused thread has closed its files. Two threads never append to one temp file at
				// once.
				synchronized (d) {
					download(d, this);
				}
			}
		};
		// Replacing the entry marks any older thread for this url as stale. Its loop and its error
		// path compare running.get(url) with themselves.
		running.put(d.getUrl(), t);
		t.start();
	}

	/**
	 * Writes to savedPath + ".temp" (asking only for the rest when a part is there), renamed when
	 * complete; one thread at a time for a task.
	 */
	private void download(Downloader d, Thread me) {
		DownloadManager dm = DownloadManager.getInstance(this);
		File temp = new File(d.getSavedPath() + ".temp");
		try {
			temp.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(d.getUrl()).openConnection();
			// The bytes already in the temp file are the resume point. For example, 300000 bytes
			// on disk sends "Range: bytes=300000-".
			long done = temp.length();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A server that ignores Range answers 200 with the whole file. The count then restarts
			// at zero, and the temp file is overwritten rather than appended to.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new DownloadException(Constant.ERROR_URL);
			}
			// getContentLength covers only this reply, so the part already on disk is added. For
			// example, 300000 on disk plus a 700000-byte 206 reply gives 1000000. An unknown
			// length of -1 with nothing on disk gives -1, and the percent check treats that as 0.
			d.setTotalSize(done + conn.getContentLength());
			dm.updateTotalSizeByUrl(d.getUrl(), d.getTotalSize());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp, done > 0);
			byte[] buf = new byte[8192];
			int n, last = -1;
			while (running.get(d.getUrl()) == me && d.getStatus() == Constant.STATUS_DOWNLOADING
					&& (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Broadcasts only when the whole percent changes, so a download sends at most 101
				// progress messages, however many buffers it reads.
				int percent = d.getTotalSize() > 0 ? (int) (done * 100 / d.getTotalSize()) : 0;
				if (percent != last) {
					last = percent;
					send(0, String.valueOf(percent));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			d.setCurrentSize(done);
			dm.updateCurrentSizeByUrl(d.getUrl(), done);
			if (running.get(d.getUrl()) == me && d.getStatus() == Constant.STATUS_DOWNLOADING) {
				temp.renameTo(new File(d.getSavedPath()));
				setStatus(d, Constant.STATUS_COMPLETE);
				send(1, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (running.get(d.getUrl()) == me) {
				setStatus(d, Constant.STATUS_DEFAULT);
				send(6, null);
			}
		}
	}

	private void send(int type, String progress) {
		Intent intent = new Intent(Constant.RECEIVER_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("process_progress", progress);
		sendBroadcast(intent);
	}
}
