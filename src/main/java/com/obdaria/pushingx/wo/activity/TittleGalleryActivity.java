/*
 * Shows the titles of one catalog entry: a strip gallery of its channels on top, and an image
 * gallery of titles for the selected channel, with that title's time and text in labels and
 * left/right buttons to step through it. The titles list is owned here and shared with the title
 * adapter, so initList refills it in place and then notifies the adapter. While resumed, the
 * activity observes DataManager, and each Data update is posted to a Handler that reloads or
 * redraws the titles. Clicking a title opens an activity built by IntentFactory with every title
 * of the channel, and any returned result reloads the list.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.ChannelGalleryAdapter;
import com.obdaria.pushingx.wo.activity.adapter.TitleGalleryAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TittleGalleryActivity extends Activity implements OnItemSelectedListener, Observer {
	private Gallery gallery;
	private Gallery imageGallery;
	private ChannelGalleryAdapter channelGalleryadapter;
	private ViewButton[] channels;
	private ViewButton currenChannel;
	private DataManager dataManager;
	private View prepItem;
	private ListView listView;
	private TitleGalleryAdapter titleGalleryAdapter;
	private TextView time;
	private TextView text;
	/**
	 * This exact list instance is given to TitleGalleryAdapter, so it must only be mutated
	 * (clear/addAll), never reassigned, or the adapter would keep showing the old list.
	 */
	private ArrayList<ViewButton> titles = new ArrayList<ViewButton>();
	private Button btn_left;
	private Button btn_right;
	private LinearLayout titlebar;

	private OnItemSelectedListener imageGallerySelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The adapter is built on the same list, so the gallery position indexes titles
			// directly.
			ViewButton title = titles.get(arg2);
			setTitleMessage(title);
			// The left button is hidden on the first title; the right button is never hidden here
			// and simply does nothing at the end.
			if (arg2 == 0) {
				btn_left.setEnabled(false);
				btn_left.setVisibility(View.INVISIBLE);
			} else {
				btn_left.setEnabled(true);
				btn_left.setVisibility(View.VISIBLE);
			}
			// When the last title is selected, more titles are requested for the current channel.
			// The reply comes back through update, then handler, then initList. This relies on
			// currenChannel already having been set by onCreate or onItemSelected.
			if (arg2 == titles.size() - 1) {
				// reached the last title: ask the server for more
				dataManager.getCatalogDatas().requsetTitleToServer(currenChannel.id, null);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			setTitleMessage(null);
		}

	};

	private OnItemClickListener imageGalleryClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			Intent intent;
			// IntentFactory may return null for a title it cannot open, in which case the click is
			// ignored.
			intent = IntentFactory.creatIntent(TittleGalleryActivity.this, titles.get(arg2));
			if (intent != null) {
				intent.putExtra("buttonId", (int) arg3);
				// Each title is flattened to {id, text, time} so that the whole list can travel as
				// one Serializable extra, along with the clicked index.
				ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
				for (ViewButton viewButton : titles) {
					Object[] object = { viewButton.id, viewButton.text, viewButton.time };
					titlesMsg.add(object);
				}
				intent.putExtra("channelbutton", channels[gallery.getSelectedItemPosition()].text);
				intent.putExtra("titlebuttons", titlesMsg);
				intent.putExtra("currentIndex", arg2);
				// Request code 1. onActivityResult reloads the titles whatever code or result
				// comes back.
				startActivityForResult(intent, 1);

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.gallerytitlelist);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		Intent intent = this.getIntent();
		// The launching intent must carry extras; buttonId selects the catalog entry whose
		// channels are listed.
		int buttonId = intent.getExtras().getInt("buttonId");
		dataManager = DataManager.getInstace(this);
		CatalogDatas catalog = dataManager.getCatalogDatas();
		catalog.addViewId(buttonId);
		ArrayList<ViewButton> channelList = catalog.getViewButtonsById(buttonId);
		channels = new ViewButton[channelList.size()];
		channelList.toArray(channels);
		gallery = (Gallery) findViewById(R.id.channelgallery);
		channelGalleryadapter = new ChannelGalleryAdapter(this, channels);
		gallery.setAdapter(channelGalleryadapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSpacing(4);
		time = (TextView) findViewById(R.id.galleryTitlelist_date);
		text = (TextView) findViewById(R.id.titleText);
		titleGalleryAdapter = new TitleGalleryAdapter(this, titles,
				dataManager.getImageDatas(), false);
		imageGallery = (Gallery) findViewById(R.id.titleImageGallery);
		imageGallery.setAdapter(titleGalleryAdapter);
		imageGallery.setOnItemClickListener(imageGalleryClickListener);
		imageGallery.setOnItemSelectedListener(imageGallerySelectListener);
		btn_left = (Button) findViewById(R.id.left);
		btn_right = (Button) findViewById(R.id.right);
		btn_left.setOnClickListener(leftListener);
		btn_right.setOnClickListener(rightListener);

		String buttonText = intent.getStringExtra("buttonText");
		TextView channelText = (TextView) findViewById(R.id.channel);
		channelText.setText(buttonText);
		Button button = (Button) findViewById(R.id.content_return);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// With fewer than two channels, the channel strip is hidden and the single channel, if
		// there is one, is loaded here directly. With two or more channels, loading waits for the
		// gallery's own onItemSelected callback.
		if (channels.length < 2) {

			if (channels.length > 0) {
				currenChannel = channels[0];
				gallery.setSelection(0);
				if (imageGallery != null && imageGallery.getCount() > 0) {
					if (imageGallery.getSelectedItemPosition() > 0)
						imageGallery.setSelection(0);
				}
				initList(currenChannel.id);
				catalog.addChannelId(currenChannel.id);
			}
			gallery.setVisibility(View.GONE);

		}

		// When embedded in a parent activity, the return button is hidden and onKeyDown forwards
		// Back to the parent instead.
		if (getParent() != null) {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Updates are only received between onResume and onPause, so data that arrives while
		// paused triggers no reload until a later update or result.
		dataManager.addObserver(this);
		titlebar.setBackgroundResource(R.drawable.more_header);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (prepItem != null) {
			prepItem.setBackgroundColor(0x00FFFFFF);
		}
		arg1.setBackgroundResource(R.drawable.title_selected);
		currenChannel = channels[arg2];
		if (imageGallery != null && imageGallery.getCount() > 0) {
			if (imageGallery.getSelectedItemPosition() > 0)
				imageGallery.setSelection(0);
		}
		initList((int) arg3);
		dataManager.getCatalogDatas().addConnentId(currenChannel.id);
		prepItem = arg1;

	}

	/**
	 * Replaces the shared titles with the catalog's titles for the given id and redraws. The
	 * adapter null check covers calls made before the adapter exists.
	 */
	private void initList(int id) {
		CatalogDatas catalog = dataManager.getCatalogDatas();
		titles.clear();
		titles.addAll(catalog.getTitles(id, true));
		if (titleGalleryAdapter != null) {
			titleGalleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passing null clears both the time and text labels.
	 */
	private void setTitleMessage(ViewButton button) {
		if (button != null) {
			time.setText(button.time);
			text.setText(button.text);
		} else {
			time.setText("");
			text.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		setTitleMessage(null);

	}

	/**
	 * update() can be called from any thread, so the reload and the redraw are posted here and
	 * initList and the adapter notify run on the thread that created this Handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The channel is read from the gallery's selection when the message is handled, not
			// from when it was sent. With no channels there is nothing to reload.
			if (channels.length == 0)
				return;
			int channelId = channels[gallery.getSelectedItemPosition()].id;
			initList(channelId);
		}

	};

	@Override
	public void update(Observable observable, Object data) {
		if (data != null && data instanceof Data) {
			Data response = (Data) data;
			// Type 26 only redraws the current titles. Any other Data response reloads the titles
			// of the selected channel. Both run on the handler's thread.
			if (response.requestType == Data.GETSYSTEMIMAGE) {
				if (titleGalleryAdapter != null) {
					handler.post(new Runnable() {
						public void run() {
							titleGalleryAdapter.notifyDataSetChanged();
						}
					});
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private View.OnClickListener leftListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Steps one title back and stops at 0. setSelection fires imageGallerySelectListener,
			// which updates the labels and the left button.
			int index = imageGallery.getSelectedItemPosition();
			if (index != 0) {
				index--;
				imageGallery.setSelection(index);
			}

		}
	};

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Steps one title forward and stops at the last one. When the gallery is empty, the
			// selected position (-1) equals count - 1 (-1), so nothing happens.
			int index = imageGallery.getSelectedItemPosition();
			int all = imageGallery.getCount();
			if (index != all - 1) {
				index++;
				imageGallery.setSelection(index);
			}
		}

	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = getParent();
		if (parent != null && keyCode == KeyEvent.KEYCODE_BACK) {
			return parent.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the title activity reloads the current channel's titles, so changes made
		// there are picked up.
		if (currenChannel != null) {
			initList(currenChannel.id);
		}
	}

}
