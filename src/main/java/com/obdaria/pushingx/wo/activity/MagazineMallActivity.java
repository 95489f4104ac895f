/*
 * Shows the issues of one magazine channel in two switchable views: a two-column GridView of
 * covers and a GalleryFlow carousel with title and date labels. The titles list arrives in the
 * launching intent, is handed to both adapters, and is refilled in place by initList from the
 * first channel under "buttonId" on every resume and after most successful DataManager
 * notifications. The Application object receives buttonHandler, so grid and gallery can be
 * switched from outside, and the issue-to-image map that initList also saves to preferences.
 * Tapping an issue can open BookDetailActivity with every title packed as an Object array.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.WomagazineApplication;
import com.obdaria.pushingx.wo.activity.adapter.GalleryFlow;
import com.obdaria.pushingx.wo.activity.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 
 * 期刊商城视图
 * 
 */
public class MagazineMallActivity extends Activity implements
		AdapterView.OnItemClickListener, Observer {

	private MyAdpter myAdapter;// 期刊目录适配器

	/**
	 * Fixed at 2 in onCreate; MyAdpter.getCount pads the item count with it.
	 */
	private int numColumns;// 期刊目录列数

	/**
	 * Replaced in onCreate by the "titlebuttons" extra and only mutated after that, so the grid
	 * and gallery adapters built on it keep seeing its current contents.
	 */
	private ArrayList<ViewButton> titles = new ArrayList<ViewButton>();

	/**
	 * Child buttons of buttonId in the catalog; every reload uses channels[0], so this array must
	 * not be empty when initList or the gallery's last-item request runs.
	 */
	private ViewButton[] channels;

	private Handler buttonGroupHandler;

	/**
	 * Set by initList and null before the first call; the title click handler checks it only for
	 * the load-more position.
	 */
	private ViewButton currChannel;

	private int buttonId;

	private ImageAdapter adapter;

	private GalleryFlow galleryFlow;

	private DataManager dataManager;

	private TextView galleryTitle;

	private TextView galleryDate;

	private Intent intent;

	private List<Bitmap> bitmaps;

	private SharedPreferences sp;

	private GridView gv_magazine_mall;

	private LinearLayout gallerylist;

	/**
	 * 接收按钮点击对列的消息,展示对应的界面
	 */
	public Handler buttonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows the gallery and hides the grid, what 1 does the reverse, and other
			// values are ignored.
			switch (msg.what) {
			case 0:
				gv_magazine_mall.setVisibility(View.GONE);
				gallerylist.setVisibility(View.VISIBLE);
				break;
			case 1:
				gv_magazine_mall.setVisibility(View.VISIBLE);
				gallerylist.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * 选定列表项监听
	 */
	private AdapterView.OnItemClickListener titleListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position one past the last title calls requsetTitleToServer for the current
			// channel with a null second argument.
			if (position == titles.size()) {
				if (currChannel != null) {
					dataManager.getCatalogDatas().requsetTitleToServer(
							currChannel.id, null);
				}
			} else {
				Intent intent = null;
				// Only channel type 18 has a target; for other types intent stays null and the
				// click does nothing.
				if (currChannel.channelType == 18) {
					intent = new Intent(MagazineMallActivity.this,
							BookDetailActivity.class);
				}
				if (intent != null) {
					intent.putExtra("channelbutton", currChannel.text);
					// Each title travels as {id, text, time, drawable} in an ArrayList of Object
					// arrays, and currentIndex gives the tapped position.
					ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
					for (ViewButton title : titles) {
						titlesMsg.add(new Object[] { title.id, title.text,
								title.time, title.drawable });
					}
					intent.putExtra("titlebuttons", titlesMsg);
					intent.putExtra("currentIndex", position);
					intent.putExtra("nextView", true);
					intent.putExtra("buttonId", buttonId);
					intent.putExtra("thrid", false);
					MagazineMallActivity.this.startActivity(intent);
				}
			}
		}
	};

	private void setTitleMessage(ViewButton title) {
		if (title != null) {
			StringBuilder string = new StringBuilder();
			// The prefix is wrapped in an HTML font tag and parsed with Html.fromHtml, and the
			// issue text is appended as plain text after the styled span; a null title clears both
			// labels.
			string.append("<font color=33000000>");
			string.append("《沃》");
			string.append("</font>");
			String colorString = string.toString();
			Spanned spanned = Html.fromHtml(colorString);
			galleryTitle.setText(spanned);
			galleryTitle.append("杂志    ");
			galleryTitle.append(title.text);
			galleryDate.setText("出版日期：");
			galleryDate.append(title.time);
		} else {
			galleryDate.setText("");
			galleryTitle.setText("");
		}
	}

	private AdapterView.OnItemSelectedListener imageGallerySelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selecting the last item also calls requsetTitleToServer for channels[0]; a resulting
			// successful notification reaches handler and reloads the list.
			ViewButton title = titles.get(position);
			setTitleMessage(title);
			if (position == titles.size() - 1) {
				dataManager.getCatalogDatas().requsetTitleToServer(
						channels[0].id, null);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			setTitleMessage(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.magazine_mall);
		gv_magazine_mall = (GridView) findViewById(R.id.gv_magazine_mall);
		gallerylist = (LinearLayout) findViewById(R.id.gallerylist);
		sp = getSharedPreferences("picture", MODE_PRIVATE);
		galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
		galleryTitle = (TextView) findViewById(R.id.gallery_title);
		galleryDate = (TextView) findViewById(R.id.gallery_date);
		dataManager = DataManager.getInstace(this);
		intent = getIntent();
		// The extra must hold a serialized ArrayList of ViewButton, because both adapters below
		// are built on it.
		titles = (ArrayList<ViewButton>) intent
				.getSerializableExtra("titlebuttons");
		buttonId = intent.getIntExtra("buttonId", 0);
		CatalogDatas catalog = dataManager.getCatalogDatas();
		// Registers buttonId with the catalog and takes its child buttons as the channels.
		catalog.addViewId(buttonId);
		ArrayList<ViewButton> channelsl = catalog
				.getViewButtonsById(buttonId);
		channels = new ViewButton[channelsl.size()];
		channelsl.toArray(channels);

		// 绑定各个元素的适配器
		myAdapter = new MyAdpter(titles);
		numColumns = 2;
		gv_magazine_mall.setNumColumns(numColumns);
		gv_magazine_mall.setAdapter(myAdapter);
		gv_magazine_mall.setOnItemClickListener(this);

		adapter = new ImageAdapter(this, titles, dataManager.getImageDatas());
		galleryFlow.setSpacing(-100);
		galleryFlow.setAdapter(adapter);

		galleryFlow.setOnItemClickListener(titleListListener);

		galleryFlow.setOnItemSelectedListener(imageGallerySelectListener);

		// Publishing buttonHandler on the Application lets other components post 0 or 1 to switch
		// between gallery and grid.
		WomagazineApplication womagazineApplication = ((WomagazineApplication) getApplication());
		womagazineApplication.buttonHandler = buttonHandler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cells at or past titles.size() are blank padding from getCount and are ignored.
		if (position < titles.size()) {
			ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
			for (ViewButton title : titles) {
				titlesMsg.add(new Object[] { title.id, title.text, title.time,
						title.drawable });
			}
			// The activity's own launch intent is reused, so its original extras such as buttonId
			// are forwarded, and the stored intent itself is changed on each click.
			intent.putExtra("titlebuttons", titlesMsg);
			intent.setClass(MagazineMallActivity.this, BookDetailActivity.class);
			intent.putExtra("currentIndex", position);
			startActivity(intent);
		}
	}

	public void update(Observable observable, Object data) {
		if (data != null && data instanceof Data) {
			Data resout = (Data) data;
			// Only successful or message-state results are forwarded; the Data object rides in
			// msg.obj so the handler can check its request type.
			if (resout.getState() == Data.STATE_SUCCESS || resout.getState() == Data.STATE_MESSAGE) {
				Message msg = new Message();
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
	}

	/*
	 * 收到数据状态更新后,除请求类型14和31外重新加载列表
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Data out = (Data) msg.obj;
			switch (out.requestType) {
			case Data.GETUPGRADE:
			case Data.TICKET:
				break;
			default:
				// The reload always uses channels[0], whichever channel is current.
				initList(channels[0]);
				break;
			}
		}
	};

	/**
	 * 初始化列表的内容
	 */
	private void initList(ViewButton currChannle) {
		// A null channel leaves titles and currChannel untouched.
		if (currChannle != null) {
			CatalogDatas catalog = dataManager.getCatalogDatas();
			currChannel = currChannle;
			titles.clear();
			// titles is cleared and refilled in place so both adapters, which were given this same
			// list, see the new contents after notifyDataSetChanged.
			titles.addAll(catalog.getTitles(currChannle.id, true));
			// 关联期刊ID和图片ID存入Map,并存入文件
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			for (ViewButton title : titles) {
				map.put(title.id, title.drawable);// 期刊ID和图片ID存入Map
			}
			WomagazineApplication womagazineApplication = ((WomagazineApplication) getApplication());
			// The map goes on the Application before the thread starts, but the thread reads the
			// Application field when it runs, so it writes whichever map is current then.
			womagazineApplication.map = map;// 存入Map
			new Thread() {
				public void run() {
					// Each entry goes into the "picture" preferences with the issue id as a string
					// key and the image id as the value, e.g. id 7 with drawable 42 becomes "7" ->
					// 42; commit runs on this background thread.
					SharedPreferences.Editor edit = sp.edit();
					Map<Integer, Integer> map1 = ((WomagazineApplication) getApplication()).map;
					Set<Map.Entry<Integer, Integer>> entrySet = map1.entrySet();
					for (Map.Entry<Integer, Integer> entry : entrySet) {
						edit.putInt(String.valueOf(entry.getKey()),
								entry.getValue());
					}
					edit.commit();
				};
			}.start();
			myAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity activity = this.getParent();
		if (activity != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return activity.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The list is rebuilt from the catalog before observation starts again, so changes made
		// while paused are picked up here.
		initList(channels[0]);
		super.onResume();
		StatWrapper.onResume(this);
		dataManager.addObserver(this);
		// buttonGroupHandler is read from the Application and must be non-null by now; it receives
		// what 1 on every resume.
		buttonGroupHandler = ((WomagazineApplication) getApplication()).buttonGroupHandler;
		buttonGroupHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmaps gathered by the grid and those the gallery adapter returns,
		// skipping null or already recycled ones, and requests a GC only if either list had
		// entries.
		boolean isrecycledBitmap = false;
		if (bitmaps != null && !bitmaps.isEmpty()) {
			for (Bitmap b : bitmaps) {
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			bitmaps.clear();
			bitmaps = null;
			isrecycledBitmap = true;
		}
		if (adapter != null) {
			List<Bitmap> bmaps = adapter.getBitMaps();
			if (bmaps != null && !bmaps.isEmpty()) {
				for (Bitmap b : bmaps) {
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
				}
				bmaps.clear();
				isrecycledBitmap = true;
			}
		}
		if (isrecycledBitmap) {
			System.gc();
		}
	}

	static class ViewHolder {
		ImageView cover;
		TextView date;
	}

	/**
	 * 期刊目录中适配器
	 * 
	 */
	private class MyAdpter extends BaseAdapter {

		/**
		 * Same list object as the activity's titles, so initList updates reach the grid.
		 */
		public ArrayList<ViewButton> titles;// 期刊目录
		private LayoutInflater inflater;
		// 获取期刊的封面图片
		private ImageDatas imageDatas;

		public MyAdpter(ArrayList<ViewButton> titles) {
			this.titles = titles;
			this.inflater = LayoutInflater.from(MagazineMallActivity.this);
			this.imageDatas = dataManager.getImageDatas();
		}

		/**
		 * With numColumns 2 the count becomes even, e.g. 5 titles give 5 + 5 % 2 = 6 cells, so the
		 * last row is filled by a blank cell.
		 */
		@Override
		public int getCount() {
			//自适应布局中最后一行补空白
			return titles.size() % numColumns == 0 ? titles.size()
					: (titles.size() + titles.size() % numColumns);
		}

		@Override
		public Object getItem(int position) {
			// Padding cells return their position boxed as an Integer instead of a ViewButton.
			return position < titles.size() ? titles.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is not reused, so
			// getBitmapImage runs again each time a cell is bound.
			ViewHolder holder = new ViewHolder();
			// 获取适配器的布局
			convertView = inflater.inflate(R.layout.magazine_mall_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
			// Padding positions keep the inflated layout as is, with no cover or text set.
			if (position < titles.size()) {
				if (bitmaps == null) {
					bitmaps = new ArrayList<Bitmap>();
				}
				ViewButton title = titles.get(position);
				// default_big is passed as the second argument; each bitmap shown is added to
				// bitmaps so that onDestroy can recycle it.
				Bitmap bitmap = imageDatas.getBitmapImage(title.drawable,
						R.drawable.default_big);
				holder.cover.setImageBitmap(bitmap);
				bitmaps.add(bitmap);
				holder.date.setText(title.text);
				holder.date.setVisibility(View.VISIBLE);
			}
			return convertView;

		}

	}
}
