/*
 * Shows a magazine's cover, name and chapter list, and downloads and unpacks the chapter archives.
 * The MagazineBean comes from the "magazine" extra. Tapping a chapter whose state is false adds
 * its url to downList and passes it to ServiceManager. The download service reports through a
 * broadcast, and MyReceiver forwards each completion to handler. handler unzips every finished
 * archive on a worker thread, which posts RESULT_ANALYSIS or RESULT_ERROR back. downList is read
 * and changed only in the item click, onReceive and handleMessage, which all run on the main
 * thread. The receiver is registered in processBiz and unregistered in onDestroy.
 */
package com.obdaria.pushingx.wo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.adapter.ChapterAdapter;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.bean.ChapterBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.db.DownloadManager;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.download.ServiceManager;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.Constant;
import com.obdaria.pushingx.wo.util.DialogUtil;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 杂志封面
 * 
 */
public class CoverAty extends BaseAty {

	private ImageView img_back;
	private TextView txt_title;
	private TextView txt_name;
	private TextView txt_all;
	private ListView listview;
	/**
	 * This stays null until the GetMagazineDetail reply arrives. Item clicks index into it by
	 * position.
	 */
	private ArrayList<ChapterBean> list;
	/**
	 * processBiz, loadData and unzipFile read this without checks, so the screen needs the
	 * "magazine" extra.
	 */
	private MagazineBean mb;
	private ChapterAdapter adapter;
	private ImageView img_url;
	private MyReceiver mReceiver;
	/**
	 * These codes mark this screen's own messages, which share the handler's switch with request
	 * resource ids.
	 */
	private static final int RESULT_ANALYSIS = 1110;// 文件解析
	private static final int RESULT_DOWNCOMPLETE = 1111;// 文件下载完成解析
	private static final int RESULT_ERROR = 1112;// 文件解析出错
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetMagazineDetail:
				list = (ArrayList<ChapterBean>) msg.obj;
				if (list != null && !list.isEmpty()) {
					adapter = new ChapterAdapter(CoverAty.this, list);
					listview.setAdapter(adapter);
				}
				break;
			case RESULT_ANALYSIS:
				// msg.obj holds the unpacked path, and this case does not use it.
				DialogUtil.progressDialogDismiss();
				Toast.makeText(CoverAty.this, "杂志解析完成", Toast.LENGTH_LONG).show();
				break;
			case RESULT_DOWNCOMPLETE:
				// Each queued archive that is now complete and not yet unpacked is unzipped. The
				// dialog stays up until unzipFile posts RESULT_ANALYSIS or RESULT_ERROR.
				for (String url : downList) {
					if (new File(StorageUtils.FILE_ROOT + StorageUtils.getNameByUrl(url)).exists()
							&& !StorageUtils.isExist(url)) {
						DialogUtil.progressDialogShow(CoverAty.this, "正在解析文件，请稍后");
						unzipFile(url);
					}
				}
				break;
			case RESULT_ERROR:
				// obj is the archive's url; the chapter may be tapped again.
				downList.remove(msg.obj);
				DialogUtil.progressDialogDismiss();
				Toast.makeText(CoverAty.this, "杂志解析失败，请重新下载", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Holds the urls that were handed to the download service and have not failed. It stops the
	 * same chapter from being queued twice. Entries stay after a successful unpack, and the
	 * StorageUtils.isExist check keeps them from being unzipped again.
	 */
	private ArrayList<String> downList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_cover);
		fromIntent();
		initView();
		processBiz();
		setListener();
	}

	private void fromIntent() {
		if (getIntent().getExtras().getSerializable("magazine") != null) {
			mb = (MagazineBean) getIntent().getExtras().getSerializable(
					"magazine");
		}
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_url = (ImageView) findViewById(R.id.img_url);
		txt_name = (TextView) findViewById(R.id.txt_name);
		listview = (ListView) findViewById(R.id.listview);
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_all = (TextView) findViewById(R.id.txt_all);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getString(R.string.frag_main));
		// mb.name must already be set here, because fromIntent runs before this method.
		txt_name.setText(mb.name);

		ImageLoader.getInstance().displayImage(mb.coverBigUrl, img_url,
				((MyApplication) getApplication()).options);
		// The receiver is registered before the detail request, so completion broadcasts are
		// received from here until onDestroy.
		registerBroadcast();

		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_all:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
		txt_all.setOnClickListener(this);
		// 下载
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChapterBean cb = list.get(position);
				// Only a chapter whose state is false can start a download, and only if its url is
				// not already in downList.
				if (!cb.state) {
					if (!downList.contains(cb.chapterUrl)) {
						downData(cb.chapterUrl);
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(this,
				R.string.GetMagazineDetail, mb.id));
		RequestBaseBean requestBean = new RequestBaseBean(this,
				R.string.GetMagazineDetail, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	/** 下载杂志章节 */
	public void downData(String url) {
		// The url is added before the task is queued, so a second tap made before completion is
		// ignored.
		downList.add(url);
		ServiceManager.getInstance(this).addTask(url);
	}

	/** 下载杂志公共资源列表信息 */
	public void downPublicData() {
		// The cover archive is what creates the shelf record when it is unpacked. The dialog shown
		// here is closed by RESULT_ANALYSIS or RESULT_ERROR.
		DialogUtil.progressDialogShow(this, "正在加载公共资源信息，请稍后");
		downList.add(mb.coverUrl);
		ServiceManager.getInstance(this).addTask(mb.coverUrl);
	}

	private void registerBroadcast() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdaria.pushingx.wo.download.receiver");
		registerReceiver(mReceiver, filter);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null
					|| !intent.getAction().equals("com.obdaria.pushingx.wo.download.receiver")) {
				return;
			}
			// A missing type gives -1, which matches no case and is ignored.
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 1:// 下载完成
				// The broadcast does not name the URL that finished; RESULT_DOWNCOMPLETE looks
				// through downList.
				handler.sendEmptyMessage(RESULT_DOWNCOMPLETE);
				break;
			case 5:// 广播更新下载进度
				Toast.makeText(CoverAty.this, "请稍后，正在下载", Toast.LENGTH_LONG).show();
				break;
			case 6:// 文件下载出错
				Toast.makeText(CoverAty.this, "文件下载出错，请重试",
						Toast.LENGTH_LONG).show();
				// A chapter whose download failed may be tapped again.
				for (String url : new ArrayList<String>(downList)) {
					// Iterating over a copy lets remove run inside the loop without a
					// ConcurrentModificationException. Only urls that DownloadManager reports at
					// STATUS_DEFAULT are dropped.
					if (DownloadManager.getInstance(CoverAty.this).getStatusByUrl(url) == Constant.STATUS_DEFAULT) {
						downList.remove(url);
					}
				}
				break;
			}
		}
	}

	/** 解析杂志 */
	protected void unzipFile(final String url) {
		// Unzipping runs off the main thread, and results return through handler because only the
		// main thread may touch views or the progress dialog.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String fileName = StorageUtils.getNameByUrl(url);

					// The archive is expected under FILE_ROOT with the name taken from url, and it
					// is unpacked into FILE_ROOT.
					File zipFilePath = new File(StorageUtils.FILE_ROOT + fileName);
					// The path returned by unzip becomes the shelf path and is also sent back as
					// msg.obj.
					String path = StorageUtils.unzip(
							zipFilePath.getAbsolutePath(),
							new File(StorageUtils.FILE_ROOT).getAbsolutePath());
					BookSlefBean bsf = new BookSlefBean();
					bsf.path = path;
					bsf.name = fileName;
					// A new record starts unread: position 0, readtime 0 and iscomplete "false".
					// All other fields are copied from mb.
					bsf.iscomplete = "false";
					bsf.position = 0;
					bsf.readtime = 0L;
					bsf.downloadurl = mb.downLoadUrl;
					bsf.id = mb.id;
					bsf.publishtime = mb.publishTime;
					bsf.coverurl = mb.coverUrl;
					bsf.issue = mb.issue;
					bsf.coversmallurl = mb.coverSmallUrl;
					bsf.size = mb.size;
					bsf.isdel = mb.isdel;
					bsf.ischaptrer = "false";
					bsf.oldmagazine = mb.name;
					// Only the cover's archive, the magazine's common part, makes the shelf entry: a
					// chapter's folder would stand for the whole magazine under its id.
					if (url.equals(mb.coverUrl)) {
						MagazineManager.getInstance(CoverAty.this).saveMagazine(bsf);
					}

					Message msg = handler.obtainMessage();
					msg.what = RESULT_ANALYSIS;
					msg.obj = path;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// No record is saved; RESULT_ERROR closes the dialog and tells the user.
					e.printStackTrace();
					handler.obtainMessage(RESULT_ERROR, url).sendToTarget();
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is null if processBiz never ran, and unregistering in that case would throw.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
}
