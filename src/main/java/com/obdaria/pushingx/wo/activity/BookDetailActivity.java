/*
 * Shows the detail screen for one catalog entry picked from a list passed in the launching intent,
 * and drives both a whole-entry download and per-chapter downloads for it. Whole-entry state is
 * read from DataManager's download list and shown on a single progress bar whose click listener is
 * swapped to download, pause, resume or read as the state changes, while observer callbacks and a
 * completion broadcast refresh it. Chapter state lives in the chapters map, built from the
 * database by initChapter, changed through mHandler and DownloadChapterTask, and drawn by
 * MyAdapter. The observer and the broadcast receiver are attached in onResume and removed in
 * onPause.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.DownLoadDatas;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.dbUtil.ChapterDownloadDao;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.fileUtil.SaxXml;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.DownloadCenterData;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BookDetailActivity extends Activity implements Observer {

	public static String TAG = "BookDetailActivity";
	private DataManager dataManager;
	private ImageView iv_cover_book_detail;
	private TextView tv_date_book_detail;
	private TextView tv_introduction_book_detail;
	private ProgressBar pb_download_book_detail;
	private ScrollView scrollView;
	private ListView lv_button_group_book_detail;
	private Button btn_return_book_detail;
	private ViewDetail currentDetail;
	/**
	 * Index into titles of the entry shown; it defaults to -1 when the intent lacks it, so callers
	 * must always supply a valid index.
	 */
	private int currentIndex;
	private boolean nextView;
	private boolean thrid;
	private List<ViewDownloadItem> downloadList;
	private TextView tv_prompt_book_detail;
	private TextView tv_time_book_detail;
	private MagazineDao magzineDao;
	/**
	 * Set by readTheBook to the id of the entry being opened; being static, it is shared by every
	 * instance of this screen.
	 */
	public static int titleId;

	/**
	 * String form of element 1 of the selected titles row; it is forwarded unchanged to the
	 * magazine content screen.
	 */
	private String magzineDate;

	/**
	 * Each row is read here as: [0] the Integer detail id, [1] date text, [2] time text, [3] the
	 * Integer image key passed to getStroeBitmapImage.
	 */
	private ArrayList<Object[]> titles;

	/**
	 * 
	 * 章节一个是否下载中标记，是否正在下载中
	 * 
	 * 一个是否下载完成标记，是否已经下载完
	 */
	private ChapterDownloadDao chapterDao;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms; initChapter treats an unfinished chapter record older than
	 * this as abandoned and resets it.
	 */
	public static final long DOWNLOAD_TIMEOUT = 30 * 60 * 1000;

	/**
	 * Values for Chapter.downloadStatus; because CHAPTER_NO_DOWNLOAD is 0, a freshly built Chapter
	 * starts in that state.
	 */
	public static final int CHAPTER_NO_DOWNLOAD = 0;
	public static final int CHAPTER_DOWNLOADING = 1;
	public static final int CHAPTER_DOWNLOADED = 2;

	
	/**
	 * id is the chapter's 1-based position in the list, while chapterId is the composed key from
	 * createChapter that is used for the map and both DAOs; progressValues runs from 0 to 100.
	 */
	class Chapter {
		int id; // 章节id
		int chapterId;
		int progressValues;
		int downloadStatus;
		String path;
		String name;

	}

	/**
	 * Keyed by chapterId; it is only read and written from main-thread code (handlers, the task's
	 * pre and post steps, and the adapter).
	 */
	public Map<Integer, Chapter> chapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail);

		getValuesFromSuperior();

		findViews();

		setListeners();

		init();

		// Both data objects get mHandler so they can post the chapter messages it handles
		// (download request, progress, completion).
		DownLoadDatas datas = dataManager.getDownLoadDatas();
		datas.setHandler(mHandler);

		chapterDao = new ChapterDownloadDao(dataManager.getContext());
		chapterDao.setHandler(mHandler);

		// init above has already filled the map through initChapter, so this clear empties it;
		// onResume then calls init again, and initChapter, which only fills an empty map, rebuilds
		// it.
		if (chapters == null) {
			chapters = new HashMap<Integer, Chapter>();
		} else {
			chapters.clear();
		}

	}

	/**
	 * Requires a non-null "titlebuttons" list in the intent; currentDetail may still come back
	 * null when the catalog has no detail for the id, and later code checks for that.
	 */
	private void getValuesFromSuperior() {
		Intent intent = getIntent();
		titles = (ArrayList<Object[]>) intent.getSerializableExtra("titlebuttons");
		currentIndex = intent.getIntExtra("currentIndex", -1);
		nextView = intent.getBooleanExtra("nextView", false);
		thrid = intent.getBooleanExtra("thrid", false);
		dataManager = DataManager.getInstace(this);
		CatalogDatas catalog = dataManager.getCatalogDatas();
		currentDetail = catalog.getDetailByDetailId((Integer) titles.get(currentIndex)[0], R.drawable.default_big);
		// String.valueOf turns a null element into the text "null" rather than failing.
		magzineDate = String.valueOf(titles.get(currentIndex)[1]);
	}

	private MyAdapter myAdapter;
	private MyBroadcastReciver myBroadcastReciver;

	private void findViews() {
		btn_return_book_detail = (Button) findViewById(R.id.btn_return_book_detail);
		iv_cover_book_detail = (ImageView) findViewById(R.id.iv_cover_book_detail);
		tv_date_book_detail = (TextView) findViewById(R.id.tv_date_book_detail);
		tv_time_book_detail = (TextView) findViewById(R.id.tv_time_book_detail);
		tv_introduction_book_detail = (TextView) findViewById(R.id.tv_introduction_book_detail);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tv_prompt_book_detail = (TextView) findViewById(R.id.tv_prompt_book_detail);

		pb_download_book_detail = (ProgressBar) findViewById(R.id.pb_download_book_detail);
		lv_button_group_book_detail = (ListView) findViewById(R.id.lv_button_group_book_detail);

	}

	/**
	 * These are the starting listeners; init and the handlers later replace the progress bar's
	 * click listener, but the long-click listener stays bound in every state.
	 */
	private void setListeners() {
		btn_return_book_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookDetailActivity.this.finish();
			}
		});

		pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentDetail != null) {
					showDownloadDialog();
				}
			}
		});

		pb_download_book_detail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				deleteTheDownloadTask();

				return true;
			}
		});

	}

	/**
	 * A back key press finishes on ACTION_DOWN and consumes the event, so the default handling
	 * never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 删除下载项
	 */
	protected void deleteTheDownloadTask() {

		// Looks for the queued download whose id equals currentDetail.id; when several match, the
		// last one wins. currentDetail must be non-null here.
		ViewDownloadItem item = null;

		List<ViewDownloadItem> allDownloads = dataManager.getDownLoadDatas().getAllDownload();
		boolean isHasItem = false;

		if (allDownloads != null) {

			for (ViewDownloadItem viewDownloadItem : allDownloads) {

				if (viewDownloadItem.id == currentDetail.id) {

					isHasItem = true;

					item = viewDownloadItem;
				}
			}
		}

		if (isHasItem) {

			final ViewDownloadItem item2 = item;

			new AlertDialog.Builder(BookDetailActivity.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getResources().getString(R.string.del_pess))
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							DownLoadDatas datas = dataManager.getDownLoadDatas();
							// Removing the item and then calling init reloads the download data
							// before the bar is reset to its "download" state with a listener that
							// opens the download dialog again.
							datas.removeDownloadItem(item2);
							datas.init();

							// 删除之后修改界面状态
							tv_prompt_book_detail.setText(getResources().getString(R.string.download));
							pb_download_book_detail.setProgress(0);
							pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (currentDetail != null) {

										showDownloadDialog();
									}
								}
							});
							Toast.makeText(BookDetailActivity.this,
									getResources().getString(R.string.deleted_task), Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create().show();

		} else {

			Toast.makeText(BookDetailActivity.this, getResources().getString(R.string.no_download_list),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Called from onCreate, onResume and message 0 of handler, so it must be safe to run
	 * repeatedly: it refetches the detail, redraws cover, date and time, then sets the progress
	 * bar state and, when chapters exist, rebuilds the chapter list.
	 */
	private void init() {

		Log.w(TAG, "init()");
		CatalogDatas catalog = dataManager.getCatalogDatas();
		currentDetail = catalog.getDetailByDetailId((Integer) titles.get(currentIndex)[0], R.drawable.default_big);
		ImageDatas imageDatas = dataManager.getImageDatas();
		// Element 3 of the row is the image key; the default drawable is passed for use when no
		// stored bitmap is found.
		Bitmap bm = imageDatas.getStroeBitmapImage((Integer) titles.get(currentIndex)[3], 1, R.drawable.default_big);
		iv_cover_book_detail.setImageBitmap(bm);
		tv_date_book_detail.setText((CharSequence) titles.get(currentIndex)[1]);
		tv_time_book_detail.setText((CharSequence) titles.get(currentIndex)[2]);

		if (currentDetail != null) {
			catalog.addConnentId(currentDetail.id);

			// Only an entry already stored or present in the download list gets a state here;
			// otherwise the bar keeps whatever text and listener it already had.
			if (dataManager.getStoreDatas().hasTitle(currentDetail.id)
					|| dataManager.getDownLoadDatas().hasItem(currentDetail.id)) {
				List<ViewDownloadItem> allDownloads = dataManager.getDownLoadDatas().getAllDownload();

				if (allDownloads != null) {

					boolean isHasItem = false;

					ViewDownloadItem item = null;

					for (ViewDownloadItem viewDownloadItem : allDownloads) {

						if (viewDownloadItem.id == currentDetail.id) {

							isHasItem = true;

							item = viewDownloadItem;

						}
					}

					if (isHasItem) {

						final ViewDownloadItem item2 = item;

						// Only DOWNLOADING and PATUSE have cases; a matching item in any other
						// state leaves the bar unchanged.
						switch (item.state) {

						case ViewDownloadItem.DOWNLOADING:
							if (item.size != 0) {

								// Percent uses long arithmetic, e.g. offset 512000 and size
								// 2048000 give 51200000 / 2048000 = 25; the size check avoids
								// dividing by zero, and with size 0 the bar is untouched while the
								// text reads "0%".
								pb_download_book_detail.setProgress((int) ((item.offset * 100) / item.size));

							}
							long num = 0;

							if (item.size != 0) {

								num = (item.offset * 100) / item.size;

							}

							String text = num + "%";

							tv_prompt_book_detail.setText(text);
							pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Pausing marks the item PATUSE, saves it and reloads the
									// download data through init.
									item2.state = ViewDownloadItem.PATUSE;
									DownLoadDatas datas = dataManager.getDownLoadDatas();
									datas.saveDownloadItem(item2);
									datas.init();

								}
							});
							break;
						case ViewDownloadItem.PATUSE:
							if (item.size != 0) {
								pb_download_book_detail.setProgress((int) ((item.offset * 100) / item.size));

							}

							tv_prompt_book_detail.setText(getResources().getString(R.string.suspending));
							pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Resuming sets WAITING rather than DOWNLOADING; the move to
									// DOWNLOADING is reported later through the observer path.
									item2.state = ViewDownloadItem.WAITING;
									DownLoadDatas datas = dataManager.getDownLoadDatas();
									datas.saveDownloadItem(item2);
									datas.init();
								}
							});
							break;
						}

					} else {

						// Reached when the entry is stored or queued but no longer in the download
						// list, which is taken to mean it is fully downloaded, so the bar offers
						// reading.
						if (tv_prompt_book_detail != null) {
							tv_prompt_book_detail.setText(getResources().getString(R.string.read));
							pb_download_book_detail.setProgress(100);
							pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									readTheBook();
								}
							});
						}

					}

				} else {

					if (tv_prompt_book_detail != null) {
						tv_prompt_book_detail.setText(getResources().getString(R.string.read));
						pb_download_book_detail.setProgress(100);
						pb_download_book_detail.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								readTheBook();
							}
						});
					}

				}
			}

			// The chapter field lists chapter names separated by "@@"; for example "A@@B@@C"
			// yields three chapters with positions 1 to 3. When chapters exist, the list replaces
			// the scroll view.
			if (currentDetail.chapter != null && !"".equals(currentDetail.chapter)) {

				String[] cps = currentDetail.chapter.split("@@");
				Log.d("WO", "initChapter () cps.length:"+cps.length+ "chaptersIsNull:"+(chapters==null));
				initChapter(cps); // 初始化每个章节对象内容

				// A new adapter is made on every init; mHandler and DownloadChapterTask call
				// notifyDataSetChanged on whichever adapter is current.
				myAdapter = new MyAdapter();
				lv_button_group_book_detail.setAdapter(myAdapter);
				scrollView.setVisibility(View.GONE);
			}

			// Each '@' in the introduction becomes a line break and each carriage return becomes a
			// space.
			String text = currentDetail.text.replace('@', '\n').replace('\r', ' ');
			tv_introduction_book_detail.setText(text);
		}

	}

	/**
	 * Observer callback from DataManager; work is posted to handler so it runs on the thread that
	 * created the handler. A Data with requestType GETSYSTEMIMAGE sends both message 0 and message
	 * 2.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if ((data != null) && (data instanceof Data)) {
			handler.sendEmptyMessage(0);
		}
		if ((data != null) && (data instanceof DownloadCenterData)) {
			handler.sendEmptyMessage(1);
		}

		if (data != null && data instanceof Data) {
			if (((Data) data).requestType == Data.GETSYSTEMIMAGE) {
				handler.sendEmptyMessage(2);

			}
		}

	}

	/**
	 * Message 0 re-runs init, message 1 refreshes the whole-entry bar from the download list, and
	 * message 2 refetches DataManager and rebuilds the DAOs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				init();

				break;

			case 1:

				downloadList = dataManager.getDownLoadDatas().getAllDownload();

				if (downloadList != null) {
					for (ViewDownloadItem item2 : downloadList) {

						if (item2 != null && currentDetail != null) {
							if (item2.id == currentDetail.id) {
								final ViewDownloadItem item = item2;
								// DOWNLOADING is handed to controlDownload, WAITING shows "0%",
								// and PATUSE shows stored progress plus a listener that resumes by
								// setting WAITING.
								if (item2.state == ViewDownloadItem.DOWNLOADING) {

									controlDownload(item2);

								} else if (item2.state == ViewDownloadItem.WAITING) {
									tv_prompt_book_detail.setText("0%");
								} else if (item2.state == ViewDownloadItem.PATUSE) {

									if (item2.size != 0) {
										pb_download_book_detail.setProgress((int) ((item2.offset * 100) / item2.size));
									}

									tv_prompt_book_detail.setText(getResources().getString(R.string.suspending));

									pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											item.state = ViewDownloadItem.WAITING;
											DownLoadDatas datas = dataManager.getDownLoadDatas();
											datas.saveDownloadItem(item);
											datas.init();

										}
									});
								}
							}
						}
					}
				}

				break;

			case 2:

				dataManager = DataManager.getInstace(BookDetailActivity.this);

				magzineDao = new MagazineDao(dataManager.getContext());

				if (chapterDao == null) {
					chapterDao = new ChapterDownloadDao(dataManager.getContext());
					chapterDao.setHandler(mHandler);
				}

				break;

			}

		}
	};

	/**
	 * Handles chapter messages: 1 carries a ViewDownloadItem in obj to start a download, 2 carries
	 * chapterId in arg1 and percent in arg2, and 3 carries chapterId in arg1 and the finished file
	 * path in obj. The map is created lazily in case a message arrives before initChapter.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (chapters == null) {

				chapters = new HashMap<Integer, BookDetailActivity.Chapter>();

			}

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:

				// With no network, a toast is shown and nothing else happens, so the chapter keeps
				// its current state.
				if (!dataManager.getConfigDatas().isNetworkAvailable()) {
					Toast.makeText(BookDetailActivity.this, getResources().getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
					return;
				}

				ViewDownloadItem chapterItem = (ViewDownloadItem) msg.obj;
				if (chapterItem == null) {
					Log.i(TAG, "Download chapter error!");
					return;
				}

				Log.i(TAG, "Download chapter id =" + chapterItem.id + ", url = " + chapterItem.url);

				// The item's id must be a chapterId key already in the map; only a chapter in
				// CHAPTER_NO_DOWNLOAD starts a task, which prevents a second task for the same
				// chapter.
				if (chapters.get(chapterItem.id).downloadStatus == CHAPTER_NO_DOWNLOAD) {
					chapters.get(chapterItem.id).downloadStatus = CHAPTER_DOWNLOADING;
					DownloadChapterTask downTask = new DownloadChapterTask(chapterItem);
					downTask.execute();
				} else {
					Log.i(TAG, "The chapter downloaded,or downloading!");

				}

				break;

			case 2:

				int chapterId = msg.arg1;
				int value = msg.arg2;

				// Progress is clamped: 120 becomes 100 and marks the chapter downloaded, while -5
				// becomes 0 and keeps it downloading.
				int status = CHAPTER_DOWNLOADING;

				if (value >= 100) {
					value = 100;
					status = CHAPTER_DOWNLOADED;
				}
				if (value < 0) {
					value = 0;
					status = CHAPTER_DOWNLOADING;
				}

				Log.w(TAG, "update progress chapterId=" + chapterId + " value =" + value);

				chapters.get(chapterId).downloadStatus = status;
				chapters.get(chapterId).progressValues = value;

				myAdapter.notifyDataSetChanged();

				break;

			case 3:

				int cpId = msg.arg1;
				String path = (String) msg.obj;

				chapters.get(cpId).downloadStatus = CHAPTER_DOWNLOADED;
				chapters.get(cpId).progressValues = 100;
				chapters.get(cpId).path = path;
				myAdapter.notifyDataSetChanged();

				break;

			default:
				break;

			}
		};

	};

	/**
	 * Downloads one chapter with HTTP GET into path + ".temp", renames it to path, extracts the
	 * index into path + "_", reads the title from index.xml, records the chapter in MagazineDao
	 * and then removes the working folder. Progress goes to chapterDao at most about once a
	 * second, and onPostExecute sets the map state from the boolean result.
	 */
	private class DownloadChapterTask extends AsyncTask<Object, Integer, Boolean> {

		private ViewDownloadItem mViewDLItem;

		/**
		 * Only a connect timeout is set on the connection.
		 */
		private static final int CONN_TIME_OUT = 10 * 1000; // 10 seconds
		private static final int Update_Progresss_Frequency = 1000; // one second

		private static final String tempFile_suffix = ".temp";

		public DownloadChapterTask(ViewDownloadItem vDownloadItem) {
			this.mViewDLItem = vDownloadItem;
		}

		private File chapterTempFile;/* 缓存临时文件 */

		private File chapterFile;/* 下载完成的章节文件 */

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (chapterDao == null) {
				chapterDao = new ChapterDownloadDao(dataManager.getContext());
				chapterDao.setHandler(mHandler);
			}

			// Creates the chapterDao record that initChapter later reads through
			// findProgressValueByID and findDownloadTimeByID; the map and list are set to 0%
			// before the background work starts.
			chapterDao.save(mViewDLItem.id, 0L, 0L, null);

			chapters.get(mViewDLItem.id).downloadStatus = CHAPTER_DOWNLOADING;
			chapters.get(mViewDLItem.id).progressValues = 0;

			myAdapter.notifyDataSetChanged();
		}

		/**
		 * 创建Zip临时文件及其目录
		 * 
		 * @return true创建文件成功
		 */
		private boolean CreateChapterTempFile() {

			Log.i(TAG, "getChapterTempFile ...  Item.path =" + mViewDLItem.path);

			boolean ret = false;

			if (mViewDLItem.path != null && !"".equals(mViewDLItem.path)) {

				chapterTempFile = new File(mViewDLItem.path + tempFile_suffix);

				if (chapterTempFile.exists()) {
					chapterTempFile.delete();
				} else {
					File parentFile = chapterTempFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
				}

				try {
					chapterTempFile.createNewFile();
					ret = true;
				} catch (IOException e) {
					ret = false;
					Log.e(TAG, "Create TempFile error!");
					e.printStackTrace();
				}
			}
			Log.d("WO", "BookDetailActivity~url:" + mViewDLItem.url + "  contentid:" + mViewDLItem.id);
			return ret;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Log.i(TAG, "doInBackground ... ");

			Boolean ret = false;

			// With no item or URL the task returns false, and onPostExecute then removes any files
			// and resets the chapter.
			if (mViewDLItem == null || mViewDLItem.url == null || "".equals(mViewDLItem.url)) {
				return ret;
			}

			// Create the local temp file for the server data.
			if (!CreateChapterTempFile()) {
				ret = false;
				return ret;
			}

			HttpURLConnection httpConn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				URL url = new URL(mViewDLItem.url);
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setDoInput(true);// 使用 URL 连接进行输入
				httpConn.setConnectTimeout(CONN_TIME_OUT);
				httpConn.setRequestMethod("GET");// 设置请求方式为 GET
				// The chapter id is sent in a "contentid" request header.
				httpConn.setRequestProperty("contentid", String.valueOf(mViewDLItem.id));
				int resCode = httpConn.getResponseCode();
				httpConn.connect();// 使用 GET 方法连接

				if (resCode != HttpURLConnection.HTTP_OK) {// 判断请求响应是否成功
					Log.e(TAG, "request server error, resCode=" + resCode);
					ret = false;
					return ret;
				}

				// 文件总大小
				long totalSize = Long.parseLong(httpConn.getHeaderField("content-length"));
				Log.i(TAG, "totalSize=" + totalSize);
				long tempSize = 0;
				in = httpConn.getInputStream();
				out = new FileOutputStream(chapterTempFile);
				byte[] data = new byte[2 * 1024];
				// 每秒更新一次下载进度
				long lastUpdateTime = System.currentTimeMillis();
				while (true) {

					int readSize = in.read(data);
					// End of stream: the temp file becomes the final file, then index extraction,
					// title parsing and the database updates run; any failure among them returns
					// false.
					if (readSize == -1) {
						Log.i(TAG, "Is complete that client download chapter data to server.");
						chapterFile = new File(mViewDLItem.path);
						chapterTempFile.renameTo(chapterFile);
						Log.i(TAG, "chapterTempFile = " + chapterTempFile.toString());
						Log.i(TAG, "chapterFile = " + chapterFile.toString());
						// if ok, Next step is use SAX resolve xml.
						String sZipPathFile = mViewDLItem.path;
						String sRootPath = String.valueOf(mViewDLItem.id);
						String sTemp = sZipPathFile + "/";
						String sPath = sTemp;
						DownLoadDatas datas = dataManager.getDownLoadDatas();
						datas.EctractIndex(sZipPathFile, sZipPathFile);
						try {
							FileInputStream ips = new FileInputStream(sZipPathFile + "_" + "/" + "index.xml");
							SaxXml saxXml = new SaxXml();
							ArrayList<String> pathList = saxXml.getList(ips);
							String titleName = saxXml.getTitleName();
							
							if(magzineDao == null){
								magzineDao = new MagazineDao(dataManager.getContext());
							}
							
							if(chapterDao == null){
								chapterDao = new ChapterDownloadDao(dataManager.getContext());
							}
							
							Log.d("WO", "doinbackg titleName:"+titleName + "  id:"+mViewDLItem.id);
							
							// Setting tempSize to totalSize makes this last update report the full
							// size, which the loop below never writes.
							tempSize = totalSize;
							
							chapterDao.update(mViewDLItem.id,(int) tempSize,(int) totalSize,chapterTempFile.toString());
							
							magzineDao.save(mViewDLItem.id, sZipPathFile, titleName);
							
							chapterDao.delete(mViewDLItem.id);
							
							DownLoadDatas.delFolder(sZipPathFile + "_");
							
							break;
						} catch (Exception e) {
							Log.i(TAG, getResources().getString(R.string.error_download_chapte));
							e.printStackTrace();

							return ret;
						}
					}

					out.write(data, 0, readSize);
					tempSize += readSize;

					long currUpdateTime = System.currentTimeMillis();
					// Skips the database write when less than one second has passed and at least
					// one buffer's worth remains; e.g. totalSize 10000 and tempSize 8500 leave
					// 1500 < 2048, so the write always happens near the end.
					if (currUpdateTime - lastUpdateTime < Update_Progresss_Frequency
							&& totalSize - tempSize >= data.length) {
						continue;
					}

					if (chapterDao == null) {
						chapterDao = new ChapterDownloadDao(dataManager.getContext());
					}

					lastUpdateTime = currUpdateTime;

					Log.w(TAG, "chapterDao update chpaterid=" + mViewDLItem.id + ",tempSize=" + tempSize + ",totalSize="
							+ totalSize);

					// When every byte has arrived before end of stream, 1 is subtracted (10000 of
					// 10000 is stored as 9999) so the full size is only recorded after
					// post-processing.
					if (tempSize == totalSize) {
						tempSize -= 1;
					}
					chapterDao.update(mViewDLItem.id, (int) tempSize, (int) totalSize, chapterTempFile.toString());

				}
				// Reached only through the break in the end-of-stream branch.
				ret = true; // 文件全部读取完毕，下载是成功的。

			} catch (IOException e) {
				ret = false;
				e.printStackTrace();
				Log.e(TAG, "IO Exception.");
			} catch (Exception e) {
				ret = false;
				Log.e(TAG, "Other Exception.");
			} finally {
				// The finally block closes both streams and disconnects on every exit path,
				// including the early returns inside the try.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}

			return ret;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.i(TAG, "onCancelled ...");
		}

		/**
		 * On success the chapter becomes downloaded with its path; on failure the temp and final
		 * files and the MagazineDao record are removed and the chapter goes back to
		 * CHAPTER_NO_DOWNLOAD. Either way the chapterDao record is deleted, so initChapter will
		 * not see it as still in progress.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i(TAG, "onPostExecute ...result = " + result);

			if (result) {

				chapters.get(mViewDLItem.id).downloadStatus = CHAPTER_DOWNLOADED;
				chapters.get(mViewDLItem.id).progressValues = 100;
				chapters.get(mViewDLItem.id).path = mViewDLItem.path;

			} else {

				if (chapterTempFile != null && chapterTempFile.exists()) {
					chapterTempFile.delete();
				}

				if (chapterFile != null && chapterFile.exists()) {
					chapterFile.delete();
				}

				if (magzineDao == null) {
					magzineDao = new MagazineDao(dataManager.getContext());
				}

				magzineDao.delete(mViewDLItem.id);

				chapters.get(mViewDLItem.id).downloadStatus = CHAPTER_NO_DOWNLOAD;
				chapters.get(mViewDLItem.id).progressValues = 100;

			}

			if (chapterDao == null) {
				chapterDao = new ChapterDownloadDao(dataManager.getContext());
				chapterDao.setHandler(mHandler);
			}
			chapterDao.delete(mViewDLItem.id);

			myAdapter.notifyDataSetChanged();
		}

	}

	/*
	 * 章节信息
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Row positions map to keys through createChapter(position + 1), so the map must hold the
		 * contiguous positions 1 to n that initChapter creates.
		 */
		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(createChapter(position + 1));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder; each state sets the icon, progress, text and click
		 * action again, so a recycled row never keeps the previous chapter's listener.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = View.inflate(BookDetailActivity.this, R.layout.button_group_book_detail, null);
				viewholder = new ViewHolder();
				viewholder.iv = (ImageView) convertView.findViewById(R.id.iv_status);
				viewholder.tv_chapter = (TextView) convertView.findViewById(R.id.tv_chapter);
				viewholder.pb = (ProgressBar) convertView.findViewById(R.id.pb_progress);
				viewholder.tv_prompt = (TextView) convertView.findViewById(R.id.tv_prompt);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			int chapterId = createChapter(position + 1);

			Chapter chapter = chapters.get(chapterId);
			if (chapter != null) {
				final int id = chapter.id;
				viewholder.tv_chapter.setText(chapter.name);
				if (chapter.downloadStatus == CHAPTER_NO_DOWNLOAD) {
					viewholder.iv.setImageResource(R.drawable.none);
					viewholder.pb.setProgress(0);
					viewholder.tv_prompt.setText(getResources().getString(R.string.download));
					viewholder.pb.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(BookDetailActivity.this);
							builder.setTitle(getResources().getString(R.string.download_tip));
							builder.setMessage(getResources().getString(R.string.download_yes));
							builder.setPositiveButton(getResources().getString(R.string.alert_dialog_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Passes the 1-based position, not the composed
											// chapterId, to startChapterDownload.
											startChapterDownload(id);
										}
									});

							builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});

							builder.show();
						}
					});
				} else if (chapter.downloadStatus == CHAPTER_DOWNLOADING) {
					viewholder.iv.setImageResource(R.drawable.downloading);
					viewholder.pb.setProgress(chapter.progressValues);
					viewholder.tv_prompt.setText(chapter.progressValues + "%");
					// The listener is cleared so a download in progress cannot be started again
					// from this row.
					viewholder.pb.setOnClickListener(null);
				} else if (chapter.downloadStatus == CHAPTER_DOWNLOADED) {
					viewholder.iv.setImageResource(R.drawable.downloaded);
					viewholder.pb.setProgress(100);
					viewholder.tv_prompt.setText(getResources().getString(R.string.read));

					final String path = chapter.path;
					// Reading uses the composed chapterId, which is the key MagazineDao stores
					// chapters under.
					final int cpId = chapter.chapterId;

					viewholder.pb.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							readTheChapter(cpId, path);
						}
					});
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv_chapter;
		ProgressBar pb;
		DownloadChapterTask downloadChapter;
		TextView tv_prompt;
	}

	/**
	 * init runs first so the screen reflects any change made while it was paused; the observer and
	 * receiver added here are removed in onPause.
	 */
	@Override
	protected void onResume() {
		init();
		super.onResume();
		StatWrapper.onResume(this);
		dataManager.addObserver(this);
		dataManager = DataManager.getInstace(this);
		magzineDao = new MagazineDao(dataManager.getContext());

		IntentFilter intentFilter = new IntentFilter();
		// This action must match the one broadcast when a whole-entry download completes.
		intentFilter.addAction("com.obdaria.pushingx.wo.download.complete");
		myBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(myBroadcastReciver, intentFilter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
		unregisterReceiver(myBroadcastReciver);
	}

	/**
	 * 阅读
	 */
	private void readTheBook() {

		// If the file is unfinished or the extracted folder path + "_" is missing, it is extracted
		// in the background with a progress indicator, marked complete and then shown; otherwise
		// it is shown directly, and a missing file only shows a popup message.
		titleId = (Integer) titles.get(currentIndex)[0];
		final String path = magzineDao.findPathByID(titleId);
		if (SDFiletools.fileExists(path)) {
			AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					dataManager.getDownLoadDatas().Ectract(path, path);
					magzineDao.setcomplete(titleId);
					dataManager.cancalProgress();
					showMag(titleId, path);
					return null;
				}
			};
			if (!magzineDao.isComplete(titleId)) {
				dataManager.showProgress(getResources().getString(R.string.analytic_data));
				asyncTask.execute((Object) null);
			} else {
				if (!SDFiletools.fileExists(path + "_")) {
					dataManager.showProgress(getResources().getString(R.string.analytic_data));
					asyncTask.execute((Object) null);
				} else {
					showMag(titleId, path);
				}
			}
		} else {
			dataManager.showPopuMessage(getResources().getString(R.string.no_file));
		}

	}

	/**
	 * 显示杂志
	 * 
	 * @param path
	 *            杂志文件路径，解压目录为 path + "_"
	 */
	public void showMag(final int titleId, String path) {
		// Reads the name and saved position from MagazineDao, and the page list and music name
		// from index.xml in the extracted folder; if parsing fails the page list stays empty and
		// no screen is started.
		final String name = magzineDao.findNameByID(titleId);
		Log.d("WO", "showMag name:"+name +"  titleId:"+titleId);

		int posotion = magzineDao.findPosition(titleId);

		ArrayList<String> dexList = new ArrayList<String>();
		String musicName = null;
		try {
			FileInputStream ips = new FileInputStream(path + "_/" + "index.xml");
			SaxXml saxXml = new SaxXml();
			dexList = saxXml.getList(ips);

			musicName = saxXml.getMusicList(ips);

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* 进入杂志界面 */
		Intent intent = new Intent(BookDetailActivity.this, MagzineContentActivity.class);
		intent.putStringArrayListExtra("dexList", dexList);
		intent.putExtra("magzineId", titleId);
		intent.putExtra("currentIndex", posotion);
		intent.putExtra("magzineName", name);
		intent.putExtra("magzinePath", path + "_");
		intent.putExtra("musicName", musicName);
		intent.putExtra("magzineDate", magzineDate);
		// The content screen is opened only when index.xml listed at least one page.
		if (dexList.size() > 0)
			startActivity(intent);

	}

	// 下载完成时改变进度条的显示
	public void downloadCompleted() {

		// Switches the whole-entry bar to the finished state, with a click that opens the book.
		tv_prompt_book_detail.setText(getResources().getString(R.string.read));
		pb_download_book_detail.setProgress(100);
		pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookDetailActivity.this.readTheBook();
			}
		});
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only a broadcast whose "id" extra equals currentDetail.id changes the screen; -1 is
			// the default when the extra is missing.
			if (intent.getAction().equals("com.obdaria.pushingx.wo.download.complete")) {

				int id = intent.getIntExtra("id", -1);
				if (currentDetail != null) {
					if (id == currentDetail.id) {
						BookDetailActivity.this.downloadCompleted();
					} else {
						int cId = id / 100;
						int tId = currentDetail.id;

					}
				}
			}

		}
	}

	/**
	 * 显示前台下载对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.download_tip));
		// The message is the row's date text, element 1, followed by the download_yes string.
		builder.setMessage((CharSequence) titles.get(currentIndex)[1] + getResources().getString(R.string.download_yes));
		builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancels), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 下载杂志
	 */
	private void startDownload() {
		// This only asks the catalog to issue the download command and shows "0%" at once; real
		// progress arrives through update and handler message 1.
		dataManager.getCatalogDatas().getWoCommand(currentDetail.id);
		tv_prompt_book_detail.setText("0%");
	}

	/**
	 * Shows the same percent as init, e.g. offset 300 of size 1200 gives 25%; the first click
	 * pauses and updates the text at once, then swaps in a listener that resumes by setting
	 * WAITING.
	 */
	private void controlDownload(ViewDownloadItem downloadItem) {
		final ViewDownloadItem item = downloadItem;
		if (downloadItem.size != 0) {
			pb_download_book_detail.setProgress((int) ((downloadItem.offset * 100) / downloadItem.size));
		}
		long num = 0;
		if (downloadItem.size != 0) {
			num = (downloadItem.offset * 100) / downloadItem.size;
		}
		String text = num + "%";
		tv_prompt_book_detail.setText(text);
		pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 暂停下载，再次点击继续
				item.state = ViewDownloadItem.PATUSE;
				DownLoadDatas datas = dataManager.getDownLoadDatas();
				datas.saveDownloadItem(item);
				datas.init();
				tv_prompt_book_detail.setText(getResources().getString(R.string.suspending));
				pb_download_book_detail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						item.state = ViewDownloadItem.WAITING;
						DownLoadDatas datas = dataManager.getDownLoadDatas();
						datas.saveDownloadItem(item);
						datas.init();
					}
				});
			}
		});
	}

	/**
	 * Builds the key by joining digits: detail 57 with chapter 3 gives "57" + "0" + "3" = 5703,
	 * and chapter 12 gives 5712. Integer.parseInt throws NumberFormatException when the joined
	 * digits exceed the int range.
	 */
	private int createChapter(int id) {
		return id < 10 ? Integer.parseInt(currentDetail.id + "0" + id) : Integer.parseInt(currentDetail.id + "" + id);
	}

	/**
	 * Fills the map only when it is empty, so repeated init calls keep current state. A chapter
	 * with a MagazineDao path is downloaded if its file exists, and otherwise its record is
	 * dropped; without a path, chapterDao progress -1 means not downloaded.
	 */
	private void initChapter(String[] chapterArray) {

		if (chapters == null) {
			chapters = new HashMap<Integer, BookDetailActivity.Chapter>();
		}
		
		
		Log.d("WO", "--chapters.size:"+chapters.size());

		if (chapterArray != null && chapterArray.length > 0 && chapters.isEmpty()) {

			for (int i = 0; i < chapterArray.length; i++) {

				int id = i + 1;

				int chapterId = createChapter(id);

				if (chapters.get(chapterId) == null) {

					Chapter cpt = new Chapter();
					cpt.id = id;
					cpt.chapterId = chapterId;
					cpt.name = chapterArray[i];

					if (magzineDao == null) {
						magzineDao = new MagazineDao(dataManager.getContext());
					}
					String path = magzineDao.findPathByID(chapterId);

					if (path != null && !"".equals(path)) {

						if (isExistofChapterFile(path)) {
							cpt.downloadStatus = CHAPTER_DOWNLOADED;
							cpt.progressValues = 100;
							cpt.path = path;
						} else {

							magzineDao.delete(chapterId);

							cpt.downloadStatus = CHAPTER_NO_DOWNLOAD;
							cpt.progressValues = 0;
						}

					} else {

						if (chapterDao == null) {
							chapterDao = new ChapterDownloadDao(dataManager.getContext());
							chapterDao.setHandler(mHandler);
						}

						int pValues = chapterDao.findProgressValueByID(chapterId);

						if (pValues == -1) {

							cpt.downloadStatus = CHAPTER_NO_DOWNLOAD;
							cpt.progressValues = 0;

						} else {

							long downloadTime = chapterDao.findDownloadTimeByID(chapterId);

							// A record written 40 minutes ago gives 2,400,000 > 1,800,000 ms, so
							// it is reset and deleted; a newer one resumes showing its stored
							// progress.
							if (System.currentTimeMillis() - downloadTime > DOWNLOAD_TIMEOUT) {

								cpt.downloadStatus = CHAPTER_NO_DOWNLOAD;
								cpt.progressValues = 0;
								chapterDao.delete(chapterId);

							} else {

								cpt.downloadStatus = CHAPTER_DOWNLOADING;
								cpt.progressValues = pValues;

							}

						}

					}

					chapters.put(chapterId, cpt);

				}

			}

		} else {

			return;

		}

	}

	/**
	 * Returns false for a null or empty path as well as for a missing file.
	 */
	private boolean isExistofChapterFile(String filePath) {
		boolean ret = false;

		if (filePath != null && !"".equals(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Follows the same extract-then-show steps as readTheBook, but for a chapter id and path; a
	 * null path does nothing.
	 */
	public void readTheChapter(int id, String path) {

		final int idF = id;
		final String pathF = path;

		if (path != null) {

			if (SDFiletools.fileExists(path)) {

				AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						dataManager.getDownLoadDatas().Ectract(pathF, pathF);
						magzineDao.setcomplete(idF);
						dataManager.cancalProgress();
						showMag(idF, pathF);

						return null;
					}
				};
				if (!magzineDao.isComplete(id)) {
					dataManager.showProgress(getResources().getString(R.string.analytic_data));
					asyncTask.execute((Object) null);
				} else {
					if (!SDFiletools.fileExists(path + "_")) {
						dataManager.showProgress(getResources().getString(R.string.analytic_data));
						asyncTask.execute((Object) null);
					} else {
						showMag(idF, pathF);
					}
				}

			} else {
				dataManager.showPopuMessage(getResources().getString(R.string.no_file));
			}

		} else {
			return;
		}
	}

	/**
	 * index is the chapter's 1-based position; the composed key is not used here.
	 */
	public void startChapterDownload(int index) {
		dataManager.getCatalogDatas().getWoChapterCommand(currentDetail.id, index);
	}

}
