/*
 * Lists the magazines downloaded to local storage as rows inside a parent activity, and lets the
 * user open, share or delete each one. fresh() rebuilds the row list from the magazine DAO, drops
 * chapter entries whose full edition is also present, and installs a new MyAdapter with click and
 * long-click listeners; onResume calls it each time the screen returns. Opening a row extracts the
 * archive in a background AsyncTask when the DAO marks it incomplete or its path + "_" folder is
 * missing, then showMag reads that folder's index.xml and starts the reader. Deletion goes through
 * onCreateDialog, removes files and DAO rows off the UI thread, and posts to the fresh handler to
 * rebuild the list, while update redraws rows through the other handler when image data arrives.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.dbUtil.TitleStoreDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.fileUtil.SaxXml;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.WomagazineApplication;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;


public class MyBooksActivity extends ListActivity implements Observer {
	/**
	 * Store buttons of magazine type; getView matches a full-edition titleid against their id to
	 * find its cover image key.
	 */
	private ArrayList<ViewButton> buttons;
	private MagazineDao magzineDao;
	private MyAdapter adapter;
	private DataManager dataManager;
	/**
	 * Title ids after eliminateRedundancy; the same list object goes to MyAdapter, so positions
	 * from clicks, long clicks and the delete dialog index the rows shown until the next fresh().
	 */
	private ArrayList<Integer> titleids;
	private TitleStoreDao titleStoreDao;
	private StoreDatas datas;
	private SharedPreferences sp;

	private String remove;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		remove = (String) getText(R.string.removedownload);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Rebuilt on every resume so downloads finished or deleted elsewhere appear; afterwards
		// the application's shared handler is sent message 0.
		fresh();
		buttonGroupHandler = ((WomagazineApplication) getApplication()).buttonGroupHandler;
		buttonGroupHandler.sendEmptyMessage(0);
	}

	public void fresh() {
		// DataManager, the adapter and the delete dialog all use the parent activity as their
		// context, since this list runs embedded in it.
		dataManager = DataManager.getInstace(getParent());
		magzineDao = new MagazineDao(dataManager.getContext());
		titleStoreDao = new TitleStoreDao(dataManager.getContext());
		datas = dataManager.getStoreDatas();
		buttons = datas.getStoreTitles(StoreDatas.TYPE_MAGZINE);
		titleids = magzineDao.getTitleids();
		// Must run before the adapter is built, because the adapter receives the filtered titleids
		// list.
		eliminateRedundancy();
		adapter = new MyAdapter(getParent(), titleids, dataManager.getImageDatas());
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new Listener());
		listView.setOnItemLongClickListener(onItemLongClickListener);
	}

	/**
	 * remove the repeat magazine
	 */
	private void eliminateRedundancy() {
		// Pass one collects ids at or below 10000, which are treated as full editions.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (Integer titleid : titleids) {
			if (titleid <= 10000)
				list.add(titleid);
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Integer titleid : titleids) {
			// Pass two drops any id whose id/100 is one of those full editions, keeping order.
			// Example: [123, 12301, 12302, 456] gives list [123, 456]; 12301/100 and 12302/100 are
			// 123 and are dropped, while 123/100 = 1 and 456/100 = 4 are not in list, so the
			// result is [123, 456].
			if (!list.contains(titleid / 100)) {
				ids.add(titleid);
			}
		}
		titleids = ids;
	}

	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
	}

	/**
	 * 点击下载成功的列表进入到该列表界面
	 * 
	 * @param magzineId
	 * @param path
	 */
	public void showMag(int magzineId, String path) {
		String name = magzineDao.findNameByID(magzineId);
		int posotion = magzineDao.findPosition(magzineId);
		ArrayList<String> dexList = new ArrayList<String>();
		String musicName = null;
		try {
			// Extracted content lives in the sibling folder path + "_"; a missing or unparsable
			// index.xml is only printed, leaving dexList empty.
			FileInputStream ips = new FileInputStream(path + "_/" + "index.xml");
			SaxXml saxXml = new SaxXml();
			dexList = saxXml.getList(ips);
			musicName = saxXml.getMusicList(ips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MyBooksActivity.this, MagzineContentActivity.class);
		intent.putStringArrayListExtra("dexList", dexList);
		intent.putExtra("magzineId", magzineId);
		intent.putExtra("currentIndex", posotion);
		intent.putExtra("magzineName", name);
		intent.putExtra("magzinePath", path + "_");
		intent.putExtra("musicName", musicName);
		// With no pages listed there is nothing to read, so the reader is not launched.
		if (dexList.size() > 0)
			MyBooksActivity.this.startActivity(intent);
	}

	protected Dialog onCreateDialog(int id) {
		// The dialog id is the list position passed to showDialog by a row's delete control or a
		// long click.
		final int position = id;
		return new AlertDialog.Builder(getParent()).setIcon(R.drawable.alert_dialog_icon).setTitle(
				"是否删除该杂志？").setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletion runs in the background: the archive at path and its extracted
						// path + "_" folder go first, then the magazine row, then the title-store
						// row when one exists.
						AsyncTask<Void, Void, Void> handler = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... arg0) {
								String path = magzineDao.findPathByID(titleids.get(position));
								delFolder(path);
								delFolder(path + "_");
								Log.w("BookDetailActivity", "titleids.get()"
										+ titleids.get(position));
								magzineDao.delete(titleids.get(position));
								if (titleStoreDao.hasId(titleids.get(position))) {
									titleStoreDao.delete(titleids.get(position));
								}
								// fresh() replaces the ListView adapter, so it is posted to the
								// handler built with the activity instead of running on this
								// background thread.
								fresh.sendEmptyMessage(0);

								dataManager.cancalProgress();
								dataManager.showPopuMessage("杂志已删除");
								return null;
							}
						};
						// Progress is shown before execute so it stays visible while files are
						// deleted; doInBackground cancels it.
						dataManager.showProgress("正在删除...");
						handler.execute((Void[]) null);
					}
				}).setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
	}

	/**
	 * Adapter over title ids: ids with more than four decimal digits are chapter editions, others
	 * full editions; each row gets cover, name, edition label, share, read and delete controls.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<Integer> titleIds;
		private Activity activity;
		private ImageDatas imageDatas;

		public MyAdapter(Activity activity, ArrayList<Integer> titleIds, ImageDatas imageDatas) {
			this.titleIds = titleIds;
			this.activity = activity;
			this.imageDatas = imageDatas;
		}

		public int getCount() {
			return titleIds.size();
		}

		public Object getItem(int position) {
			return titleIds.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			boolean isChapter = false;
			final int titleid = titleIds.get(position);
			int magazineId = -1;
			// Example: 12301 has five digits, so it is a chapter of magazine 123 (12301 / 100);
			// 123 stays a full edition with magazineId -1.
			if (String.valueOf(titleid).length() > 4) {
				magazineId = titleid / 100;
				isChapter = true;
			}
			final int index = position;
			// Chapter rows are recycled, so cover, text and click listeners are set again for
			// every position. A full edition, which sets nothing without a matching store
			// button, always gets a new view.
			if (view == null || !isChapter) {
				/* 创建一个LayoutInflater */
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (FrameLayout) inflater.inflate(R.layout.my_books_listview_item, null);
			}
			if (isChapter) {
				ImageView iv_cover_my_books = (ImageView) view.findViewById(R.id.iv_cover_my_books);
				WomagazineApplication application = (WomagazineApplication) getApplication();
				// The application's static map takes a magazine id to the image key used by
				// imageDatas; without the map or an entry the default cover is shown.
				Map<Integer, Integer> map = WomagazineApplication.map;
				if (map != null) {
					if (map.get(magazineId) != null) {
						iv_cover_my_books.setImageDrawable(imageDatas.getImage(map
								.get(magazineId), R.drawable.default_big));
					} else {
						iv_cover_my_books.setImageResource(R.drawable.default_big);
					}
				} else {
					iv_cover_my_books.setImageResource(R.drawable.default_big);
				}
				TextView tv_date_my_books = (TextView) view.findViewById(R.id.tv_date_my_books);
				tv_date_my_books.setText(magzineDao.findNameByID(titleid));
				TextView tv_type_my_books = (TextView) view.findViewById(R.id.tv_type_my_books);
				tv_type_my_books.setText("版本:章节版");
				ImageView iv_recommend_my_books = (ImageView) view
						.findViewById(R.id.iv_recommend_my_books);
				// Listeners look up titleIds at the captured index when clicked, not when the row
				// is bound.
				iv_recommend_my_books.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int titleId = titleIds.get(index);
						shareViaSina(magzineDao.findNameByID(titleId));
					}
				});
				ImageView iv_read_my_books = (ImageView) view.findViewById(R.id.iv_read_my_books);
				iv_read_my_books.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final int titleId = titleIds.get(index);
						final String path = magzineDao.findPathByID(titleId);
						// Without the archive file there is nothing to extract, so the user is
						// told to delete and download again.
						if (SDFiletools.fileExists(path)) {
							AsyncTask<Void, Void, Void> handler = new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... p) {
									// Ectract receives path as both arguments; setcomplete
									// afterwards lets later opens skip extraction while the
									// extracted folder remains.
									dataManager.getDownLoadDatas().Ectract(path, path);
									magzineDao.setcomplete(titleId);
									dataManager.cancalProgress();
									showMag(titleId, path);
									return null;
								}
							};
							// Extraction is needed when the DAO has not marked the title complete,
							// or when it has but the path + "_" folder is gone; otherwise the
							// reader opens at once.
							if (!magzineDao.isComplete(titleId)) {
								dataManager.showProgress("正在解析数据，请稍等...");
								handler.execute((Void[]) null);
							} else {
								if (!SDFiletools.fileExists(path + "_")) {
									dataManager.showProgress("正在解析数据，请稍等...");
									handler.execute((Void[]) null);
								} else {
									showMag(titleId, path);
								}
							}
						} else {
							dataManager.showPopuMessage("文件不存在，请删除后重新下载。");
						}
					}
				});
			} else {
				// Only the store button whose id equals this titleid fills the row; with no match
				// the inflated layout keeps its defaults and only delete is wired.
				for (ViewButton btn : buttons) {
					if (btn.id == titleid) {
						ImageView iv_cover_my_books = (ImageView) view
								.findViewById(R.id.iv_cover_my_books);
						iv_cover_my_books.setImageDrawable(imageDatas.getImage(btn.drawable,
								R.drawable.default_big));
						TextView tv_date_my_books = (TextView) view
								.findViewById(R.id.tv_date_my_books);
						tv_date_my_books.setText(magzineDao.findNameByID(btn.id));
						TextView tv_type_my_books = (TextView) view
								.findViewById(R.id.tv_type_my_books);
						tv_type_my_books.setText("版本:完整版");
						ImageView iv_recommend_my_books = (ImageView) view
								.findViewById(R.id.iv_recommend_my_books);
						iv_recommend_my_books.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int titleId = titleIds.get(index);
								shareViaSina(magzineDao.findNameByID(titleId));
							}
						});
						ImageView iv_read_my_books = (ImageView) view
								.findViewById(R.id.iv_read_my_books);
						iv_read_my_books.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								final int titleId = titleIds.get(index);
								final String path = magzineDao.findPathByID(titleId);
								if (SDFiletools.fileExists(path)) {
									AsyncTask<Void, Void, Void> handler = new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(Void... p) {
											dataManager.getDownLoadDatas().Ectract(path, path);
											magzineDao.setcomplete(titleId);
											dataManager.cancalProgress();
											showMag(titleId, path);
											return null;
										}
									};
									if (!magzineDao.isComplete(titleId)) {
										dataManager.showProgress("正在解析数据，请稍等...");
										handler.execute((Void[]) null);
									} else {
										if (!SDFiletools.fileExists(path + "_")) {
											dataManager.showProgress("正在解析数据，请稍等...");
											handler.execute((Void[]) null);
										} else {
											showMag(titleId, path);
										}
									}
								} else {
									dataManager.showPopuMessage("文件不存在，请删除后重新下载。");
								}
							}
						});
					}
				}
			}
			// Delete is wired for both kinds of row; index becomes the dialog id read by
			// onCreateDialog.
			ImageView iv_delete_my_books = (ImageView) view.findViewById(R.id.iv_delete_my_books);
			iv_delete_my_books.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(index);
				}
			});
			return view;
		}
	}

	/**
	 * Row clicks follow the same existence check, extraction and showMag sequence as the read
	 * controls in getView.
	 */
	private class Listener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int titleId = titleids.get(position);
			final String path = magzineDao.findPathByID(titleId);
			if (SDFiletools.fileExists(path)) {
				AsyncTask<Void, Void, Void> handler = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... p) {
						dataManager.getDownLoadDatas().Ectract(path, path);
						magzineDao.setcomplete(titleId);
						dataManager.cancalProgress();
						showMag(titleId, path);
						return null;
					}
				};
				if (!magzineDao.isComplete(titleId)) {
					dataManager.showProgress("正在解析数据，请稍等...");
					handler.execute((Void[]) null);
				} else {
					if (!SDFiletools.fileExists(path + "_")) {
						dataManager.showProgress("正在解析数据，请稍等...");
						handler.execute((Void[]) null);
					} else {
						showMag(titleId, path);
					}
				}
			} else {
				dataManager.showPopuMessage("文件不存在，请删除后重新下载。");
			}
		}
	}

	/**
	 * Created with the activity, so messages from update or onActivityResult run
	 * notifyDataSetChanged on that thread, redrawing rows whose images may have arrived.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Taken from the application in onResume before each message is sent.
	 */
	private Handler buttonGroupHandler;

	public void update(Observable observable, Object data) {
		if (data != null && data instanceof Data) {
			// Only image-load results trigger a redraw; other request types and non-Data objects
			// are ignored.
			if (((Data) data).requestType == Data.GETSYSTEMIMAGE) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = getParent();
		// Back is forwarded to the parent activity when one exists, so the hosting screen decides
		// what back does.
		if (parent != null && keyCode == KeyEvent.KEYCODE_BACK)
			return parent.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handler.sendEmptyMessage(0);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empties folderPath and then deletes the path itself; for a plain file delAllFile returns at
	 * once and File.delete removes the file. Exceptions are printed and swallowed, so callers get
	 * no result.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the files directly under path and recursively empties and removes each subdirectory.
	 * Returns false when path is missing or not a directory, and true only if at least one
	 * subdirectory was found, so a folder holding only files yields false even after being
	 * emptied.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			Log.i("WO", flag + "--------Flag");
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Long press opens the same delete dialog keyed by position; returning true consumes the event
	 * so no item click follows.
	 */
	private OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
		public boolean onItemLongClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			showDialog(position);
			return true;
		}
	};
	/**
	 * Target of the background delete task; reloads ids from the DAO and sets a new adapter.
	 */
	private Handler fresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			fresh();
		}
	};

	/**
	 * With both a stored access token and token secret the share page opens directly; if either is
	 * missing, a new request token is fetched off the UI thread and the user is sent to
	 * authenticate first.
	 */
	private void shareViaSina(String name) {
		String accessToken = sp.getString("accessToken", null);
		String tokenSecret = sp.getString("tokenSecret", null);
		if (accessToken != null && tokenSecret != null) {
			Intent intent = new Intent(this, SharePageActivity.class);
			String content = "推荐：" + name + "\r\n来自《沃杂志》,更多精彩http://www.magazine-client.example/product/client/view_wo.asp";
			intent.putExtra("content", content);
			this.startActivity(intent);
		} else {
			// AccountManager fetches the request token off the UI thread and opens the sign-in page.
			Intent intent = new Intent();
			String content = "推荐：" + name
					+ "\r\n来自《沃杂志》,更多精彩http://www.magazine-client.example/product/client/view_wo.asp";
			intent.putExtra("content", content);
			new AccountManager(this).authorizeAccount(intent);
		}
	}
}
