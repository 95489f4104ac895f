/*
 * Holds one manager per application context, which builds the server queue and the five data parts
 * and hands each of them this manager. A request runs from getData through dispatchCommand: the
 * part that owns the command gets it through doCommand, and the Data then goes onto ServerJob's
 * queue. The parts report results by calling setChanged and notifyObservers on this manager, so
 * screens observe the manager itself. Toast and dialog calls may come from any thread, because
 * they are posted to the main looper.
 */
package com.obdaria.pushingx.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obdaria.command.Param_CommandList;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerJob;

import java.util.Observable;
import java.util.Vector;

/**
 * The old generation's single entry to its data: the config, catalog, store, image and download
 * data, the request queue, and the observers that hear of every result.
 */
public class DataManager extends Observable {

	private static DataManager instance;

	private final Context context;
	/** The latest activity that asked for the manager; it shows the progress dialog. */
	private Activity activity;
	private ProgressDialog progress;
	/**
	 * Bound to the main looper, so anything posted here runs on the main thread whatever thread
	 * posts it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ServerJob serverJob;
	private ConfigDatas configDatas;
	private CatalogDatas catalogDatas;
	private StoreDatas storeDatas;
	private ImageDatas imageDatas;
	private DownLoadDatas downLoadDatas;

	private DataManager(Context context) {
		// The application context is kept rather than the caller's, so the manager holds no
		// activity past its life; getInstace compares callers against this value.
		this.context = context.getApplicationContext();
		serverJob = new ServerJob();
		configDatas = new ConfigDatas(this);
		catalogDatas = new CatalogDatas(this);
		storeDatas = new StoreDatas(this);
		imageDatas = new ImageDatas(this);
		downLoadDatas = new DownLoadDatas(this);
	}

	/**
	 * A null context returns the existing manager. A context of another application (a new process)
	 * gets a new one.
	 */
	public static synchronized DataManager getInstace(Context context) {
		// Example: the first call from an activity builds a manager, and later calls from other
		// activities of the same application find the same application context and reuse it. A
		// null context before any manager exists returns null.
		if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
			instance = new DataManager(context);
		}
		if (context instanceof Activity) {
			// Each activity that asks becomes the dialog owner and replaces the previous one.
			instance.activity = (Activity) context;
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public ConfigDatas getConfigDatas() {
		return configDatas;
	}

	public CatalogDatas getCatalogDatas() {
		return catalogDatas;
	}

	public StoreDatas getStoreDatas() {
		return storeDatas;
	}

	public ImageDatas getImageDatas() {
		return imageDatas;
	}

	public DownLoadDatas getDownLoadDatas() {
		return downLoadDatas;
	}

	public ServerJob getServerJob() {
		return serverJob;
	}

	@Override
	public synchronized void setChanged() {
		super.setChanged();
	}

	/** A request of the given command to the current server. */
	public Data getData(int requestType) {
		// Each call builds a fresh Data against whatever URL the config reports at that moment, so
		// a server switch affects only later requests.
		return new Data(configDatas.getCurrentUrl(), requestType, configDatas);
	}

	public void dispatchCommand(int type) {
		dispatchCommand(type, getData(type));
	}

	/** Lets the command's handler fill the request and observe it, then queues it. */
	public void dispatchCommand(int type, Data data) {
		switch (type) {
		case Data.ACTIVETASK:
		case Data.MIDPINFO:
		case Data.GETPROPERTIES:
		case Data.SYSTEMPROP:
		case Data.CHECKFROMSERVER:
		case Data.GET_URLX:
		case Data.REG:
			configDatas.doCommand(type, data);
			break;
		case Data.GETSYSTEMIMAGE:
			imageDatas.doCommand(type, data);
			break;
		case Data.ORDER:
		case Data.ORDERNEW:
			// The download centre also observes orders, because it acts on the answer to start a
			// magazine download; the catalog part still handles them.
			data.addObserver(downLoadDatas);
			catalogDatas.doCommand(type, data);
			break;
		default:
			catalogDatas.doCommand(type, data);
		}
		// The request is queued only after its part has handled it, so its observers are in place
		// before the queue can run it.
		serverJob.addData(data);
	}

	public void doNextCommand(Param_CommandList list) {
		doNextCommand(list.commands);
	}

	public void doNextCommand(Param_CommandList list, boolean isOpen) {
		for (Object command : list.commands) {
			// Each entry must be an Integer command, and each gets its own Data that carries
			// isOpen.
			Data data = getData((Integer) command);
			data.isOpen = isOpen;
			dispatchCommand(data.requestType, data);
		}
	}

	public void doNextCommand(Vector<Integer> commands) {
		for (Integer command : commands) {
			dispatchCommand(command);
		}
	}

	/** Loading is complete once the catalog and the package are at hand. */
	public boolean isComplete() {
		return catalogDatas.isCatlogComplete();
	}

	public void showPopuMessage(final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgress(final String message) {
		handler.post(new Runnable() {
			public void run() {
				// The manager can outlive the activity that last asked for it, and an activity
				// that is finishing gets no dialog.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				// A dialog is tied to the activity it was built with, so a new one is built when
				// the owner has changed.
				if (progress == null || progress.getContext() != activity) {
					progress = new ProgressDialog(activity);
				}
				progress.setMessage(message);
				progress.show();
			}
		});
	}

	public void cancalProgress() {
		// This is posted on the same main handler as showProgress, so a cancel issued after a show
		// runs after it.
		handler.post(new Runnable() {
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}

	public void distory() {
		cancalProgress();
		serverJob.shutdown();
		deleteObservers();
		synchronized (DataManager.class) {
			// Only this manager is cleared, so a newer one made for another context stays
			// reachable.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
