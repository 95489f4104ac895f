/*
 * Shows the channels of one catalog section and the article titles of the selected channel.
 * onCreate reads the intent extras and loads the channels for buttonId from the shared
 * CatalogDatas. It then picks the starting channel and calls initList, which refills the shared
 * titles list behind the list and grid adapters. A channel of type 18 builds a three-tab layout
 * instead. Between onResume and onPause the activity observes DataManager. update() hands
 * successful Data to handler, which reloads the current channel through initList. Tapping a title
 * either opens a detail activity or asks the server for more titles.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.WomagazineApplication;
import com.obdaria.pushingx.wo.activity.adapter.ChannelGalleryAdapter;
import com.obdaria.pushingx.wo.activity.adapter.ImageAdapter;
import com.obdaria.pushingx.wo.activity.adapter.TicketListAdapter;
import com.obdaria.pushingx.wo.activity.adapter.TitleListArrayAdapter;
import com.obdaria.pushingx.wo.activity.widget.DropdownUpdatedListView;
import com.obdaria.pushingx.wo.activity.widget.DropdownUpdatedListView.OnRefreshListener;
import com.obdaria.pushingx.wo.activity.widget.HorizontialListView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The gallery reports channel selection through onItemSelected, and DataManager reports server
 * results through update.
 */
public class NewsActivity extends TabActivity implements OnItemSelectedListener,
		Observer {

	private static final String TAG = "NewsActivity";
	private Intent intent;

	/**
	 * Chooses the initList branch: false shows the plain title list, true shows the gallerylist
	 * view and loads titles with the true flag; the hidden switch button flips it.
	 */
	private boolean first;
	private DataManager dataManager;
	private Gallery gallery;
	private GridView gv_video;
	private DropdownUpdatedListView listView;
	private HorizontialListView horizontalListView;
	private ViewButton[] channels;
	private TextView galleryTitle;
	private TextView galleryDate;
	private ChannelGalleryAdapter channelGalleryadapter;
	private ImageAdapter imageAdapter;
	private TitleListArrayAdapter titleListAdapter;
	private TicketListAdapter ticketAdapter;
	/*
	 *所有主题文章按钮
	 */

	private ArrayList<ViewButton> titles = new ArrayList<ViewButton>();
	/**
	 * Copy of first taken once in onCreate, so later toggles do not change it; it is passed to
	 * detail activities, and when true a "picture" extra is added as well.
	 */
	private boolean nextView;
	private int buttonId;
	private View view;
	/**
	 * Set only by initList; it must be non-null before onCreate reads channelType, which the
	 * initList call on the selected channel guarantees.
	 */
	private ViewButton currChannel;
	private TabHost tabHost;
	private LinearLayout tab_magazin;
	private TabSpec spec1;
	private TabSpec spec1_loaded;
	private TabSpec spec2;
	private TabSpec spec3;
	private CatalogDatas catalog;
	private View infoView;
	/**
	 * Footer row added by initList only while the catalog reports more titles for the current
	 * channel; tapping it requests the next batch.
	 */
	private TextView moreButton;
	private boolean thrid;
	private LayoutInflater inflater;
	// 控制按钮组
	private LinearLayout ll_control_button_group;
	private ImageView iv_my_collections;
	
	private ImageView iv_coverflow;
	private ImageView iv_gridview;
	private WomagazineApplication application;

	private Handler buttonHandler;
	/**
	 * Published on the application object so other components can show or hide
	 * ll_control_button_group by sending what 0 or 1.
	 */
	private MyHandler buttonGroupHandler;

	private boolean change;

	private NewsChannelAdpter newsChannelsAdpter;
	/**
	 * Index into channels of the selected channel; it drives the horizontal strip highlight, the
	 * refresh callback and handler reloads when buttonId is 21.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so both window calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		gv_video = (GridView) findViewById(R.id.gv_video);
		iv_my_collections = (ImageView) findViewById(R.id.iv_my_collections);
		ll_control_button_group = (LinearLayout) findViewById(R.id.ll_control_button_group);

		moreButton = new TextView(this);
		moreButton.setHeight(70);
		moreButton.setGravity(Gravity.CENTER);
		moreButton.setTextSize(18);
		moreButton.setTextColor(getResources().getColor(R.color.solid_black));
		moreButton.setText("更多...");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoView = (LinearLayout) inflater.inflate(R.layout.ticketbutton, null);

		dataManager = DataManager.getInstace(this);
		intent = getIntent();
		String buttonText = intent.getStringExtra("buttonText");
		thrid = intent.getBooleanExtra("thrid", false);
		buttonId = intent.getIntExtra("buttonId", 0);
		catalog = dataManager.getCatalogDatas();
		catalog.addViewId(buttonId);
		ArrayList<ViewButton> channelsl = catalog.getViewButtonsById(buttonId);
		// At least one channel is required here, because channels[0] is read right after the copy.
		channels = new ViewButton[channelsl.size()];
		channelsl.toArray(channels);
		
		// The first channel's type decides the whole screen: type 18 starts in gallery mode with
		// no "more" footer.
		if (channels[0].channelType == 18) {
			first = true;
			moreButton.setVisibility(View.GONE);
		} else {
			first = false;
		}

		nextView = first;
		Log.i("WO", String.valueOf(channels[0].channelType)
				+ "_________________NesActivity");
		/*
		 * 隐藏掉原有按钮
		 */
		final Button button = (Button) findViewById(R.id.content_return);
		// The switch button stays hidden, but its listener still flips first and reloads the
		// channel selected in the gallery.
		button.setVisibility(View.GONE);
		button.setBackgroundResource(R.drawable.changebutton);
		button.setText("切换");
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (first) {
					first = false;
				} else {
					first = true;
				}

				initList(channels[gallery.getSelectedItemPosition()]);
			}
		});

		TextView channelText = (TextView) findViewById(R.id.channel);
		channelText.setSelected(true);
		channelText.setText(buttonText);

		galleryTitle = (TextView) findViewById(R.id.gallery_title);
		galleryDate = (TextView) findViewById(R.id.gallery_date);
		gallery = (Gallery) findViewById(R.id.channelgallery);

		channelGalleryadapter = new ChannelGalleryAdapter(NewsActivity.this,
				channels);
		gallery.setAdapter(channelGalleryadapter);

		gallery.setOnItemSelectedListener(this);
		gallery.setCallbackDuringFling(false);
		gallery.setSpacing(0);

		listView = (DropdownUpdatedListView) findViewById(R.id.listview);
		horizontalListView = (HorizontialListView) findViewById(R.id.horizontallistwidget);
		
		// Only buttonId 21 gets the horizontal channel strip; a tap reloads that channel's titles,
		// records the channel, stores its index and redraws the strip so the highlight moves.
		if (buttonId==21) {
			newsChannelsAdpter = new NewsChannelAdpter();
			horizontalListView.setAdapter(newsChannelsAdpter);
			horizontalListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ViewButton channel = channels[position];
					initList(channel);
					catalog.addChannelId(channel.id);
					NewsActivity.this.position=position;
					newsChannelsAdpter.notifyDataSetChanged();
				}
			});
		}
		// Defaults to the first channel at index 0; the last channel whose id matches
		// newschannel_id wins. Example: ids [5,3,7] and no extra gives select_channelId 3, so
		// position becomes 1.
		ViewButton select_channel=channels[0];
		int select_channelId = getIntent().getIntExtra("newschannel_id", 3);
		for (int i = 0; i < channels.length; i++) {
			if (select_channelId==channels[i].id) {
				select_channel = channels[i];
				position=i;
			}
		}
		horizontalListView.setSelection(position);
		gallery.setSelection(position);
		horizontalListView.scrollTo(position*15);
		Log.d(TAG, "seleted news channel = "+select_channelId+"      position="+position);
		// Must run before the adapter setup below because it sets currChannel; titleListAdapter is
		// still null here, so initList only fills titles.
		initList(select_channel);
		catalog.addChannelId(select_channel.id);

		// The gallery is hidden but still holds a selection, which the switch button and handler
		// read for non-21 sections.
		gallery.setVisibility(View.GONE);

		if (currChannel.channelType != 18) {
			titleListAdapter = new TitleListArrayAdapter(NewsActivity.this,
					titles, dataManager.getImageDatas(), false);
		} else {
			titleListAdapter = new TitleListArrayAdapter(NewsActivity.this,
					titles, dataManager.getImageDatas(), false, true);
		}

		listView.setAdapter(titleListAdapter);
		listView.setOnItemClickListener(this.titleListListener);
		// Sends a refresh request and immediately redraws from the titles already cached; fresh
		// results arrive later through update and handler.
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				dataManager.getCatalogDatas().requsetTitleToServerByRefresh(
						currChannel.id, null);
				ViewButton channel = channels[position];
				initList(channel);
				catalog.addChannelId(channel.id);
				listView.onRefreshComplete();
			}
		});
		if (getParent() != null && !first) {
			button.setVisibility(View.GONE);
		}
		// Video channels show the same adapter and titles in a grid; grid rows have no header, so
		// a grid position indexes titles directly.
		if (currChannel.channelType == 8) {
			gv_video.setAdapter(titleListAdapter);
			gv_video.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dataManager.getCatalogDatas().getVideoCommand(
							titles.get(position).id);
				}
			});
		}

		// Type 18 replaces the lists with three tabs, and MagazineMallActivity receives the titles
		// and flags. clearAllTabs runs first so the tabs are never added twice.
		if (currChannel.channelType == 18) {

			gallery.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			horizontalListView.setVisibility(View.GONE);
			tabHost = getTabHost();
			spec1 = tabHost.newTabSpec("Tab_1");
			spec2 = tabHost.newTabSpec("Tab_2");
			spec3 = tabHost.newTabSpec("Tab_3");

			Intent magazineIntent = new Intent(this, MagazineMallActivity.class);
			if (titles != null) {
				magazineIntent.putExtra("titlebuttons", titles);
			}
			magazineIntent.putExtra("nextView", nextView);
			magazineIntent.putExtra("buttonId", buttonId);
			magazineIntent.putExtra("thrid", thrid);

			spec1.setContent(magazineIntent).setIndicator(
					getTabView(null, inflater, 1));

			spec2.setContent(new Intent(this, MyBooksActivity.class))
					.setIndicator(getTabView(null, inflater, 2));

			spec3.setContent(new Intent(this, RecentReadActivity.class))
					.setIndicator(getTabView(null, inflater, 3));

			tabHost.clearAllTabs();
			tabHost.addTab(spec1);
			tabHost.addTab(spec2);
			tabHost.addTab(spec3);

			application = (WomagazineApplication) getApplication();

			buttonGroupHandler = new MyHandler();
			application.buttonGroupHandler = buttonGroupHandler;

			iv_coverflow = (ImageView) findViewById(R.id.iv_coverflow);
			iv_gridview = (ImageView) findViewById(R.id.iv_gridview);

			iv_coverflow.setVisibility(View.VISIBLE);

			// buttonHandler is read from the application at click time, so a handler registered
			// after onCreate is still reached. Coverflow sends 0, grid sends 1, and each click
			// swaps which of the two icons is visible.
			iv_coverflow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_gridview.setVisibility(View.VISIBLE);
					iv_coverflow.setVisibility(View.GONE);
					buttonHandler = application.buttonHandler;
					if (buttonHandler != null) {
						buttonHandler.sendEmptyMessage(0);
					}
				}
			});

			iv_gridview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_gridview.setVisibility(View.GONE);
					iv_coverflow.setVisibility(View.VISIBLE);
					buttonHandler = application.buttonHandler;
					if (buttonHandler != null) {
						buttonHandler.sendEmptyMessage(1);
					}
				}
			});
		}
		
		// 资讯频道我的收藏
		if (currChannel.channelType == 0) 
		{
			// Channel type 0 gets the favorites shortcut; every other type hides it.
			iv_my_collections.setVisibility(View.VISIBLE);
			iv_my_collections.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsActivity.this, MyFavoriteNewsActivity.class);
					startActivity(intent);
				}
			});
		}else {
			iv_my_collections.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.titlebar);
		// Registered only while resumed and removed in onPause, so results arriving in the
		// background do not touch the views.
		dataManager.addObserver(this);
		// The "id" extra picks the title bar background; values other than 36, 23 and 21 keep the
		// layout's default.
		int id = intent.getIntExtra("id", -1);
		switch (id) {
		case 36:
			titlebar
					.setBackgroundResource(R.drawable.magazin_header);
			break;
		case 23:
			titlebar
					.setBackgroundResource(R.drawable.video_header);
			break;
		case 21:
			titlebar.setBackgroundResource(R.drawable.unisk_square_header);
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}
	private void initList(ViewButton currChannle) {

		// A null channel is ignored and the current one is kept.
		if (currChannle != null) {
			CatalogDatas catalog = dataManager.getCatalogDatas();
			currChannel = currChannle;
			view = findViewById(R.id.gallerylist);
			if (!listView.isEnabled() || !first) {

				try {
					// The footer is removed before the hasMore check so it is never attached
					// twice; exceptions from the removal are swallowed.
					listView.removeFooterView(moreButton);
				} catch (Exception e) {

				}

				if (channels.length > 0 && catalog.hasMore(currChannle.id)) {
					listView.addFooterView(moreButton);
				}

				view.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				horizontalListView.setVisibility(View.VISIBLE);
				
				// Video channels swap both lists for the grid.
				if (currChannel.channelType == 8) {
					listView.setVisibility(View.GONE);
					horizontalListView.setVisibility(View.GONE);
					gv_video.setVisibility(View.VISIBLE);
				}
				// titles is cleared and refilled in place because the adapters hold this same
				// list; notify runs only once an adapter exists.
				titles.clear();
				titles.addAll(catalog.getTitles(currChannle.id, false));
				if (titleListAdapter != null)
					titleListAdapter.notifyDataSetChanged();

			} else {

				listView.setVisibility(View.GONE);
				horizontalListView.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				titles.clear();
				// The gallery branch loads titles with the true flag and does not notify the
				// adapter.
				titles.addAll(catalog.getTitles(currChannle.id, true));
				try {
					listView.removeFooterView(moreButton);
				} catch (Exception e) {

				}
				if (channels.length > 0 && catalog.hasMore(currChannle.id)) {
					listView.addFooterView(moreButton);
				}

			}
		}
	}

	private OnItemClickListener titleListListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In section 21, row 0 is the list header, titles occupy rows 1 to size and the "more"
			// footer is row size+1. Example: with 10 titles, tapping row 11 requests more.
			if (buttonId == 21) {
				if (position==titles.size()+1) {
					if (currChannel != null) {
						dataManager.getCatalogDatas().requsetTitleToServer(
								currChannel.id, null);
					}
				}else {
					if (currChannel.channelType == 8) {
						dataManager.getCatalogDatas().getVideoCommand(
								titles.get(position).id);
					} else {
						Intent intent = null;
						if (currChannel.channelType == 18) {
							intent = new Intent(NewsActivity.this,
									BookDetailActivity.class);
						} else {
							intent = IntentFactory.creatIntent(
									NewsActivity.this, titles.get(position-1));
						}
						if (intent != null) {
							// Each title is flattened into {id, text, time, drawable} so the whole
							// list travels as one extra. currentIndex is the title's index without
							// the header offset.
							intent.putExtra("channelbutton", currChannel.text);
							ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
							for (ViewButton v : titles) {
								titlesMsg.add(new Object[] {
										v.id, v.text, v.time, v.drawable });
							}
							intent.putExtra("titlebuttons", titlesMsg);
							intent.putExtra("currentIndex", position-1);
							intent.putExtra("nextView", nextView);
							if (nextView) {
								intent.putExtra("picture",
										titles.get(position).drawable);
							}
							intent.putExtra("buttonId", buttonId);
							intent.putExtra("thrid", thrid);
							// Request code 1; onActivityResult ignores codes and reloads the
							// current channel on return.
							startActivityForResult(intent, 1);
						}
					}
				}
	
			} else {
				// The list's first row is its pull-to-refresh header, so titles start at position 1.
				position--;
				if (position == titles.size()) {
					if (currChannel != null) {
						dataManager.getCatalogDatas().requsetTitleToServer(
								currChannel.id, null);
					}
				} else {

					if (currChannel.channelType == 8) {
						dataManager.getCatalogDatas().getVideoCommand(
								titles.get(position).id);
					} else {
						Intent intent = null;
						if (currChannel.channelType == 18) {
							intent = new Intent(NewsActivity.this,
									BookDetailActivity.class);
						} else {
							intent = IntentFactory.creatIntent(
									NewsActivity.this, titles.get(position));
						}
						if (intent != null) {
							intent.putExtra("channelbutton", currChannel.text);
							ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
							for (ViewButton v : titles) {
								titlesMsg.add(new Object[] {
										v.id, v.text, v.time, v.drawable });
							}
							intent.putExtra("titlebuttons", titlesMsg);
							intent.putExtra("currentIndex", position);
							intent.putExtra("nextView", nextView);
							if (nextView) {
								intent.putExtra("picture",
										titles.get(position).drawable);
							}
							intent.putExtra("buttonId", buttonId);
							intent.putExtra("thrid", thrid);
							startActivityForResult(intent, 1);
						}
					}
				}
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Data data = (Data) msg.obj;
			// TICKET results are ignored; an upgrade result either opens a video or is dropped,
			// and other types fall through to reload the list.
			switch (data.requestType) {
			case Data.TICKET:
				return;
			case Data.GETUPGRADE:
				if (data.isOpen) {
					String url = data.updateSoft.url;
					if (url.indexOf("@") >= 0) {
						String[] prop = url.split("@");
						String title = prop[0];
						int length = Integer.parseInt(prop[1]);
						String urlpart = prop[2];
						// 格式: 标题@长度@名称/http://地址
						String[] splitUrls = urlpart.split("/http://");
						String catalogName = splitUrls[0];
						String videoUrl = "http://" + splitUrls[1];
						Intent intent = new Intent(NewsActivity.this,
								VideoViewActivity.class);
						intent.putExtra("VideoUri", videoUrl);
						intent.putExtra("isOnline", true);
						startActivity(intent);
						// break, unlike the return below, lets the code fall through to reload the
						// current channel after launching the video.
						break;
					}
				}
				return;
			}

			// Section 21 tracks its channel in position; other sections use the gallery's
			// selection.
			if (buttonId == 21) {
				initList(channels[position]);
			} else {
				initList(channels[gallery.getSelectedItemPosition()]);
			}
		};
	};

	@Override
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		// Gallery selection reloads that channel and records its id in the catalog, as the strip
		// and refresh paths do.
		ViewButton channel = channels[position];
		initList(channels[position]);
		dataManager.getCatalogDatas().addChannelId(channel.id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {
		// Only success and message states are forwarded; posting through handler moves the view
		// work onto the handler's thread.
		if (data != null && data instanceof Data) {
			Data resout = (Data) data;
			if (resout.getState() == Data.STATE_SUCCESS || resout.getState() == Data.STATE_MESSAGE) {
				Message msg = new Message();
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Activity parent = getParent();

		// 由于存在tab的情况，返回键交给父视图处理，其余键由本视图处理。
		if (parent != null && keyCode == KeyEvent.KEYCODE_BACK) {
			return parent.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads titles after a detail screen returns; it is skipped until the adapter exists.
		if (titleListAdapter != null) {
			initList(currChannel);
		}

	}

	/**
	 * Callers always pass null, so a fresh subtabview is inflated each time. Tab numbers 1 to 3
	 * choose the icon, and any other value keeps the layout's image.
	 */
	private View getTabView(View v, LayoutInflater inflater, int whichTab) {
		if (v == null) {
			v = inflater.inflate(R.layout.subtabview, null);
		}
		ImageView iv_tab_header = (ImageView) v.findViewById(R.id.iv_tab_header);
		
		switch (whichTab) {
		case 1:
			iv_tab_header
					.setImageResource(R.drawable.magazine_mall_sub_tab_selector);
			break;
		case 2:
			iv_tab_header
					.setImageResource(R.drawable.my_books_sub_tab_selector);
			break;
		case 3:
			iv_tab_header
					.setImageResource(R.drawable.recent_read_sub_tab_selector);
			break;
		}

		return v;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 0 hides the control group and 1 shows it; other values are ignored.
			switch (msg.what) {
			case 0:

				ll_control_button_group.setVisibility(View.GONE);

				break;

			case 1:

				ll_control_button_group.setVisibility(View.VISIBLE);

				break;
			}
		}

	}
	
	/**
	 * Backs the horizontal channel strip in section 21, with one item per channel and the item id
	 * equal to its index.
	 */
	private class NewsChannelAdpter extends BaseAdapter {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every call and convertView is not reused. The row
			// matching the activity's position is drawn in orange.
			ViewButton viewButton = channels[position];
			View inflate = View.inflate(getApplicationContext(),
					R.layout.horizontallistviewitem, null);
			TextView tv_channel = (TextView) inflate.findViewById(R.id.tv_channel);
			if (position==NewsActivity.this.position) {
				tv_channel.setTextColor(Color.parseColor("#ff7b00"));
			}
			tv_channel.setText(viewButton.text);
			return inflate;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return channels[position];
		}
		
		@Override
		public int getCount() {
			return channels.length;
		}
	}
}
