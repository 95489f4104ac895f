/*
 * Answers to ordertype 18 orders become saved download records, or, for ORDERNEW, a message to the
 * screen's handler. init keeps at most one fetch running: it takes the first saved record that is
 * not paused and runs fetch on a new thread. Progress is saved through DownloadDao and announced
 * to DataManager's observers on the main thread. A fetch ends by pause, failure or completion;
 * completion files the magazine, drops the record and calls init again for the next one. The zip
 * helpers unpack a finished file for reading.
 */
package com.obdaria.pushingx.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdaria.MyContentTitle;
import com.obdaria.command.Param_Order;
import com.obdaria.command.Param_OrderNew;
import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.dbUtil.DownloadDao;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerData;
import com.obdaria.pushingx.serverJob.DownloadCenterData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The download centre: magazines ordered with ordertype 18 are fetched one at a time from the
 * address the order's answer gives, can be paused and resumed, and go on the shelf when complete.
 * A chapter's order is handed to the screen set with setHandler, which fetches it itself.
 */
public class DownLoadDatas extends JustoneDatas {

	/**
	 * Broadcast with an int extra "id" when a magazine finishes.
	 */
	public static final String ACTION_COMPLETE = "com.obdaria.pushingx.wo.download.complete";

	private final DownloadDao dao;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler handler;
	/** The item being fetched; its state turns to PATUSE to stop the fetch. */
	private ViewDownloadItem current;

	public DownLoadDatas(DataManager dataManager) {
		super(dataManager);
		dao = new DownloadDao(dataManager.getContext());
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Hears the answers to orders: OrderOK's downloadid names the file and its msg gives the address. */
	@Override
	public void update(Observable observable, Object data) {
		Data resout = (Data) observable;
		// Every condition must hold: a successful answer, an OrderOK whose msg is not empty, and
		// ordertype 18. The request is read as Param_OrderNew, otherwise as Param_Order, which
		// holds because only ORDER and ORDERNEW requests get this observer.
		if (resout.getState() != ServerData.STATE_SUCCESS || resout.p_OrderOK == null || resout.p_OrderOK.msg.length() == 0
				|| (resout.requestData instanceof Param_OrderNew ? ((Param_OrderNew) resout.requestData).ordertype
						: ((Param_Order) resout.requestData).ordertype) != 18) {
			return;
		}
		ViewDownloadItem item = new ViewDownloadItem();
		item.id = resout.p_OrderOK.downloadid;
		item.url = resout.p_OrderOK.msg;
		// Example: downloadid 42 gives the card root followed by magazine/42.zip.
		item.path = SDFiletools.getCardRoot(dataManager) + "magazine/" + item.id + ".zip";
		// A chapter order is neither saved nor fetched here; message 1 hands the item to the
		// screen, and nothing happens when no handler is set.
		if (resout.requestType == Data.ORDERNEW) {
			if (handler != null) {
				handler.obtainMessage(1, item).sendToTarget();
			}
			return;
		}
		MyContentTitle title = dataManager.getCatalogDatas().getMagzineTitle(item.id);
		item.name = title == null ? String.valueOf(item.id) : title.text;
		item.state = ViewDownloadItem.WAITING;
		// A record already saved for this id is left as it is, keeping its saved state, and init
		// then resumes it or starts another.
		if (!hasItem(item.id)) {
			saveDownloadItem(item);
		}
		init();
	}

	/** Starts the first waiting download when none runs, and stops the running one once it is paused or has failed. */
	public synchronized void init() {
		// The saved records are fresh objects, separate from current, which is the item the fetch
		// thread holds.
		List<ViewDownloadItem> items = getAllDownload();
		if (current != null) {
			ViewDownloadItem saved = null;
			for (ViewDownloadItem item : items) {
				if (item.equals(current)) {
					saved = item;
				}
			}
			// The running fetch goes on only while its record still exists and is not paused, and
			// current is still downloading.
			if (saved != null && saved.state != ViewDownloadItem.PATUSE && current.state == ViewDownloadItem.DOWNLOADING) {
				return;
			}
			// Setting PATUSE on the fetch thread's own item ends its loop once the chunk being
			// read is done.
			current.state = ViewDownloadItem.PATUSE;
			current = null;
		}
		for (ViewDownloadItem item : items) {
			// The first record in dao order that is not paused is started, whether it is waiting
			// or was saved as downloading earlier.
			if (item.state != ViewDownloadItem.PATUSE) {
				current = item;
				current.state = ViewDownloadItem.DOWNLOADING;
				final ViewDownloadItem running = current;
				new Thread() {
					public void run() {
						fetch(running);
					}
				}.start();
				return;
			}
		}
	}

	private void fetch(ViewDownloadItem item) {
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile out = null;
		try {
			File file = new File(item.path);
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(item.url).openConnection();
			conn.setReadTimeout(20000);
			// Only the bytes after the saved offset are asked for. Example: with offset 1000, a
			// 206 reply is written from byte 1000. Any other reply is the whole file, so offset
			// goes back to 0 and size is taken from the reply, which is -1 when the length is
			// unknown.
			conn.setRequestProperty("Range", "bytes=" + item.offset + "-");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				item.offset = 0;
				item.size = conn.getContentLength();
			}
			out = new RandomAccessFile(file, "rw");
			out.seek(item.offset);
			is = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long shown = 0;
			int read;
			// The state is checked before each read, so init or a pause can stop the loop between
			// chunks.
			while (item.state == ViewDownloadItem.DOWNLOADING && (read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				item.offset += read;
				// shown starts at 0, so the first chunk is reported at once; after that there is
				// at most one report every 500 ms.
				if (System.currentTimeMillis() - shown > 500) {
					shown = System.currentTimeMillis();
					changed(item);
				}
			}
			// Cuts off any bytes past what was received, left by an earlier and longer file at the
			// same path.
			out.setLength(item.offset);
			if (item.state == ViewDownloadItem.DOWNLOADING) {
				complete(item);
				// complete does its own saving and notifying, so the return skips the final
				// changed call.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed fetch is marked paused, so init does not pick it again until its state
			// changes.
			item.state = ViewDownloadItem.PATUSE;
			dataManager.showPopuMessage("下载失败");
		} finally {
			SDFiletools.closeStream(out);
			SDFiletools.closeStream(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached on pause and on failure, so the final offset and state are saved and announced.
		changed(item);
	}

	/** Keeps the item's progress and tells the observers on the main thread. */
	private void changed(final ViewDownloadItem item) {
		// A record removed from the list while paused or failed is not written back.
		if (item.state == ViewDownloadItem.DOWNLOADING || hasItem(item.id)) {
			saveDownloadItem(item);
		}
		mainHandler.post(new Runnable() {
			public void run() {
				// setChanged must come before notifyObservers, or Observable calls no observer.
				dataManager.setChanged();
				dataManager.notifyObservers(new DownloadCenterData());
			}
		});
	}

	/** The whole magazine is in: it goes on the shelf, leaves the list, and the next download starts. */
	private void complete(final ViewDownloadItem item) {
		MyContentTitle title = dataManager.getCatalogDatas().getMagzineTitle(item.id);
		if (title != null) {
			// A title the catalog does not know is not put on the shelf, but the file is still
			// recorded in MagazineDao.
			dataManager.getStoreDatas().storeTitle(title, StoreDatas.TYPE_MAGZINE);
		}
		new MagazineDao(dataManager.getContext()).save(item.id, item.path, item.name);
		// This takes the same lock as init, so init never sees the finished record still listed
		// while current points to it.
		synchronized (this) {
			removeDownloadItem(item);
			current = null;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				dataManager.getContext().sendBroadcast(new Intent(ACTION_COMPLETE).putExtra("id", item.id));
				dataManager.setChanged();
				dataManager.notifyObservers(new DownloadCenterData());
				// Runs after the broadcast and the notification, and starts the next waiting
				// download.
				init();
			}
		});
	}

	public void saveDownloadItem(ViewDownloadItem item) {
		try {
			dao.save(item);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void removeDownloadItem(ViewDownloadItem item) {
		dao.delete(item.id);
	}

	public List<ViewDownloadItem> getAllDownload() {
		try {
			// A read error gives an empty list, which init treats as nothing to fetch.
			return dao.getAll();
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<ViewDownloadItem>();
		}
	}

	public boolean hasItem(int id) {
		try {
			return dao.findByID(id) != null;
		} catch (IOException e) {
			// A read error counts as absent.
			return false;
		}
	}

	/** Unpacks the zip into path + "_". */
	public void Ectract(String zipPath, String path) {
		// Example: path /m/42 unpacks into /m/42_.
		unzip(zipPath, path + "_", null);
	}

	/** Unpacks only index.xml, as Ectract would place it. */
	public void EctractIndex(String zipPath, String path) {
		unzip(zipPath, path + "_", "index.xml");
	}

	public static void delFolder(String folderPath) {
		SDFiletools.delFolder(folderPath);
	}

	private void unzip(String zipPath, String dest, String only) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				String name = entry.getName();
				// Directories are skipped, because each file's parent folders are made as it is
				// written. When only is set, every other name is skipped, matched exactly, folder
				// part included.
				if (entry.isDirectory() || (only != null && !name.equals(only))) {
					continue;
				}
				File file = new File(dest, name);
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// An error stops the unpacking, and files already written stay.
			e.printStackTrace();
		} finally {
			SDFiletools.closeStream(zip);
		}
	}
}
