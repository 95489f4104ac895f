/*
 * Shows one article from a list of titles passed in the launching Intent, using either a full
 * reading layout or a gallery layout chosen by the "nextView" extra. In both modes `currentTitle`
 * indexes `titles`, the matching detail is looked up in the shared catalog, and refresh() fills
 * the views. Swipes, D-pad keys and the previous/next buttons move `currentTitle`, then re-run
 * refreshNewsContent() and refresh(). While resumed, the activity observes DataManager; update()
 * passes each Data object to a Handler, which calls refresh() again so newly arrived content is
 * shown. A control pane adds text size, screen brightness, favourites and a share context menu
 * (screenshot share page, SMS, email).
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.dbUtil.NewsDao;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.DetailButtonAdapter;
import com.obdaria.pushingx.wo.activity.adapter.DetialImageAdapter;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so it can register with DataManager, and implements both the gesture and
 * touch listener interfaces so raw touches on the content views reach the GestureDetector, which
 * reports flings back here.
 */
public class NewsContentActivity extends Activity implements Observer,
        GestureDetector.OnGestureListener, OnTouchListener {

	/**
	 * Index into `titles`; toNext() and toPrevious() keep it within 0..size-1, but the starting
	 * value from the "currentIndex" extra is used without a range check.
	 */
	private int currentTitle;
	private LinearLayoutForListView viewImageList;
	private GestureDetector mGestureDetector;
	private DataManager dataManager;
	private DetailButtonAdapter buttonAdapter;
	private DetialImageAdapter imageAdapter;
	private ViewButton currentTitleButton;
	/**
	 * Each entry is read as [0] an Integer detail id, [1] the title text and [2] the date text.
	 */
	private ArrayList<Object[]> titles;
	private LinearLayoutForListView buttonList;
	private ScrollView contentScroll;
	private TextView viewTitle;
	private TextView viewSource;
	private ImageView icon;
	private ImageView viewImage;
	private ImageView iv_share;
	private TextView viewDate;
	private TextView viewText;
	private ImageView playbtn;
	private FrameLayout videoButton;
	private ViewDetail currentDetail;
	private Button button;
	/**
	 * Set after the "no next" popup has been shown once, so further flings at the last item stay
	 * silent; toPrevious() clears it.
	 */
	private boolean noNext;
	/**
	 * Mirror of noNext for the first item; toNext() clears it.
	 */
	private boolean noPrep;
	private SharedPreferences sp;
	private ImageView iv_previous;
	private ImageView iv_textsize;
	private ImageView iv_light;
	private ImageView iv_next;
	private LinearLayout ll_font_controller;
	private LinearLayout ll_light_controller;
	private TextView viewChannel;
	private AccountManager accountManager;
	/**
	 * Screenshot file written by shareViaSina(); its path is attached to the share Intent when
	 * set.
	 */
	private File file;
	private Bitmap bitmap;
	/**
	 * True selects the gallery layout, where many full-layout views (icon, buttonList,
	 * videoButton, viewImageList) are never looked up and stay null, so refresh() guards that work
	 * with !nextView.
	 */
	private boolean nextView;
	/**
	 * Image id from the "picture" extra, used by refresh() in gallery mode to load the large
	 * picture.
	 */
	private int drawableId;
	private boolean thrid;
	private LinearLayout ll_content;
	private NewsDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		dao = new NewsDao(this);
		accountManager = new AccountManager(this);
		// The "titlebuttons" extra must be an ArrayList of Object[] in the layout described at
		// `titles`; a missing extra makes the get() below throw.
		titles = (ArrayList<Object[]>) intent
				.getSerializableExtra("titlebuttons");
		currentTitle = intent.getIntExtra("currentIndex", 0);
		nextView = intent.getBooleanExtra("nextView", false);
		thrid = intent.getBooleanExtra("thrid", false);
		dataManager = DataManager.getInstace(this);
		CatalogDatas catalog = dataManager.getCatalogDatas();
		// First lookup happens before any layout is set, so the gallery download button can use
		// `currentDetail`; refresh() repeats it later.
		currentDetail = catalog.getDetailByDetailId(
				(Integer) titles.get(currentTitle)[0], R.drawable.default_big);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Full reading layout: all article views, swipe handling and the control pane are set up
		// only in this branch.
		if (!nextView) {
			setContentView(R.layout.content);
			mGestureDetector = new GestureDetector(this);
			contentScroll = (ScrollView) findViewById(R.id.content_scrollView);
			ll_content = (LinearLayout) findViewById(R.id.ll_content);
			viewChannel = (TextView) findViewById(R.id.channel);
			videoButton = (FrameLayout) findViewById(R.id.detailvideo);
			viewImageList = (LinearLayoutForListView) findViewById(R.id.detailImageList);
			viewImageList.setOnclickLinstener(imageListListener);
			icon = (ImageView) findViewById(R.id.titleImage);
			playbtn = (ImageView) findViewById(R.id.playbtn);
			viewTitle = (TextView) findViewById(R.id.content_tittle);
			viewDate = (TextView) findViewById(R.id.date);
			viewSource = (TextView) findViewById(R.id.source);
			viewText = (TextView) findViewById(R.id.text);
			// Same view as contentScroll; making it and the inner content long-clickable keeps
			// them receiving the whole touch sequence, which the gesture detector needs in order
			// to recognise a fling.
			ScrollView scrollView = (ScrollView) findViewById(R.id.content_scrollView);
			scrollView.setLongClickable(true);
			scrollView.setOnTouchListener(this);
			View contentView = findViewById(R.id.content_xml);
			contentView.setLongClickable(true);
			contentView.setOnTouchListener(this);
			buttonList = (LinearLayoutForListView) findViewById(R.id.buttonList);
			buttonList.setOnclickLinstener(buttonListListener);
			Button returnButton = (Button) findViewById(R.id.content_return);
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsContentActivity.this.finish();
				}
			});
			// refreshNewsContent() first fills title and date from `titles`, then refresh() may
			// overwrite the date with the detail's own time when one is present.
			findViewAndSetListenerToTheControlPane();
			refreshNewsContent();
			refresh();
		} else {
			// Gallery layout: a single large picture with title, date, text and a download button.
			setContentView(R.layout.gallerycontent);
			drawableId = intent.getIntExtra("picture", 0);
			Button returnButton = (Button) findViewById(R.id.gallery_return);
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsContentActivity.this.finish();
				}
			});
			TextView text = (TextView) findViewById(R.id.gallery_wo);
			// The coloured prefix goes through Html.fromHtml, and the plain suffix is appended
			// afterwards so that it keeps the default colour.
			String colorString = "<font color=33000000>" + "《沃》" + "</font>";
			Spanned spanned = Html.fromHtml(colorString);
			text.setText(spanned);
			text.append("杂志    ");
			viewTitle = (TextView) findViewById(R.id.title_name);
			viewTitle.setText((CharSequence) titles.get(currentTitle)[1]);
			viewDate = (TextView) findViewById(R.id.title_date);
			// append() keeps any text the layout already holds in this view as a prefix to the
			// date.
			viewDate.append((CharSequence) titles.get(currentTitle)[2]);
			viewText = (TextView) findViewById(R.id.gallery_text);
			contentScroll = (ScrollView) findViewById(R.id.gallery_content_scrollView);
			viewImage = (ImageView) findViewById(R.id.titleImage);
			button = (Button) findViewById(R.id.gallery_download);
			// Asks the catalog to run its download command for the shown detail; nothing happens
			// while the detail is still unknown.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentDetail != null) {
						dataManager.getCatalogDatas().getWoCommand(
								currentDetail.id);
					}
				}
			});
			refresh();
			// Finds the channel for the "buttonId" extra and takes its first entry; an empty
			// channel list makes channels[0] throw, and `currentTitle` must also be a valid index
			// into that channel's titles.
			int buttonId = intent.getIntExtra("buttonId", 0);
			ArrayList<ViewButton> channelList = catalog
					.getViewButtonsById(buttonId);
			ViewButton[] channels = new ViewButton[channelList.size()];
			channelList.toArray(channels);
			ViewButton channel = channels[0];
			ArrayList<ViewButton> channelTitles = dataManager
					.getCatalogDatas().getTitles(channel.id, false);
			currentTitleButton = channelTitles.get(currentTitle);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// The observer is registered only while resumed, so data that arrives while paused
		// triggers no refresh.
		dataManager.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	private void refreshNewsContent() {
		// Drops any earlier screenshot so it cannot be reused for a different article.
		bitmap = null;
		viewTitle.setText((CharSequence) titles.get(currentTitle)[1]);
		// Selecting the title TextView lets a marquee-ellipsized title scroll.
		viewTitle.setSelected(true);
		viewDate.setText((CharSequence) titles.get(currentTitle)[2],BufferType.EDITABLE);
	}

	/**
	 * Re-reads the detail on every call, so content that finished downloading since the last call
	 * shows up; it runs on start, on navigation and after each observer message.
	 */
	private void refresh() {
		// Each article starts at the top instead of keeping the previous scroll offset.
		contentScroll.scrollTo(0, 0);
		CatalogDatas catalog = dataManager.getCatalogDatas();
		currentDetail = catalog.getDetailByDetailId(
				(Integer) titles.get(currentTitle)[0], R.drawable.default_big);
		if (currentDetail != null) {
			// Type 0 in the full layout gets date, source and the favourite button; the date from
			// `titles` stays when the detail has no time.
			if (currentDetail.type == 0 && !nextView) {
				if (currentDetail.time != null)
					viewDate.setText(currentDetail.time,BufferType.EDITABLE);
				if (currentDetail.source != null
						&& !"".equals(currentDetail.source))
					viewSource.setText(currentDetail.source,BufferType.EDITABLE);
				else
					viewSource.setText("未知来源",BufferType.EDITABLE);
				ImageView iv_collect = (ImageView) findViewById(R.id.iv_collect);
				iv_collect.setVisibility(View.VISIBLE);
				// The listener is replaced on every refresh, so it reads the current detail and
				// the texts currently on screen when tapped.
				iv_collect.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The first icon id is stored, or -1 when the detail has none; collect()
						// returning false means the item was already saved.
						boolean flag = dao.collect(currentDetail.id, viewTitle.getText().toString(), viewText.getText().toString(),
								viewDate.getText().toString(), viewSource.getText().toString(), 
								currentDetail.iconId.length > 0 ? currentDetail.iconId[0]:-1, System.currentTimeMillis());
						if (flag) {
							Toast.makeText(NewsContentActivity.this.getApplicationContext(),
									"收藏成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(NewsContentActivity.this.getApplicationContext(),
									"已收藏", Toast.LENGTH_SHORT).show();
						}												
					}
				});
			}
			catalog.addConnentId(currentDetail.id);
			if (nextView) {
				// In gallery mode, an item that is already stored or listed in downloads gets its
				// download button disabled and restyled.
				if ((dataManager.getStoreDatas()
						.hasTitle(currentDetail.id) || dataManager
						.getDownLoadDatas().hasItem(currentDetail.id))
						&& button != null) {
					button.setClickable(false);
					button.setBackgroundResource(R.drawable.downloadbg);
					button.setText(" ");
				}
				ImageDatas imageDatas = dataManager.getImageDatas();
				Bitmap bm = imageDatas.getStroeBitmapImage(drawableId,
						3, R.drawable.default_big);
				viewImage.setImageBitmap(bm);
			}
			if (!nextView) {
				if (currentDetail == null)
					return;
				// Non-video items show the image list; video items show the play button, which
				// asks the catalog for the video command of this detail.
				if (currentDetail.type != ViewDetail.TYPE_VIDEO) {
					videoButton.setVisibility(View.GONE);
					viewImageList.setVisibility(View.VISIBLE);
				} else {
					videoButton.setVisibility(View.VISIBLE);
					playbtn.setVisibility(View.VISIBLE);
					playbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dataManager.getCatalogDatas().getVideoCommand(
									currentDetail.id);
						}
					});
				}
				// The first drawable doubles as the header icon; an empty array clears it.
				if (currentDetail.drawables.length >= 1) {
					icon.setImageDrawable(currentDetail.drawables[0]);
				} else {
					icon.setImageDrawable(null);
				}
				// The image adapter is created once and reused across articles; setAdapter() is
				// called again after setImages() so the custom list rebuilds its rows.
				if (imageAdapter == null) {
					imageAdapter = new DetialImageAdapter(this,
							currentDetail.drawables);
					viewImageList.setAdapter(imageAdapter);
				} else {
					imageAdapter.setImages(currentDetail.drawables);
					viewImageList.setAdapter(imageAdapter);
				}
			}
			if (currentDetail != null) {
				// The text uses '@' as a line-break marker, and carriage returns become spaces,
				// e.g. "a@b\r\nc" becomes "a", "b " and "c" on three lines.
				String text = currentDetail.text.replace('@', '\n').replace(
						'\r', ' ');
				viewText.setText(text);
				if (nextView) {
					Log.i("WO", currentDetail.drawables.length
							+ "_____currentDetail.drawables");
				}
				// The button list is rebuilt from the detail's buttons only in full mode and only
				// when the detail has at least one button.
				if (currentDetail.buttons != null
						&& currentDetail.buttons.length > 0 && !nextView) {
					ArrayList<ViewButton> buttons = new ArrayList<ViewButton>();
					for (ViewButton button : currentDetail.buttons) {
						buttons.add(button);
					}
					buttonAdapter = new DetailButtonAdapter(this, buttons);
					buttonList.setAdapter(buttonAdapter);
				}
			}
		}
	}

	/**
	 * Opens the image gallery at the tapped image once that image's file path is known; if the
	 * path is empty or null, it shows a please-wait popup instead.
	 */
	private View.OnClickListener imageListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentDetail.type == ViewDetail.TYPE_NEWS || currentDetail.type == ViewDetail.TYPE_IMAGE) {
				// Each row's tag holds its index as text, which the adapter maps to an item id,
				// e.g. tag "2" gives getItemId(2), which then indexes iconId.
				int position = (int) imageAdapter.getItemId(Integer
						.parseInt(v.getTag().toString()));
				// Positions past the icon id array are ignored, so rows without a matching icon do
				// nothing.
				if (position < currentDetail.iconId.length) {
					String imagePath = dataManager.getImageDatas()
							.getImagePath(currentDetail.iconId[position]);
					if (imagePath != null && !imagePath.equals("")) {
						Intent intent = new Intent(NewsContentActivity.this,
								ImageGalleryActivity.class);
						ArrayList<Integer> imagesIds = new ArrayList<Integer>();
						for (Integer imageid : currentDetail.iconId)
							imagesIds.add(imageid);
						intent.putExtra("imageids", imagesIds);
						intent.putExtra("currentIndex", position);
						startActivity(intent);
					} else {
						dataManager.showPopuMessage("文件正在下载,请稍等...");
					}
				}
			}
		}
	};

	/**
	 * Each button row's tag is an Integer button id, sent together with the current detail id.
	 */
	private View.OnClickListener buttonListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dataManager.getCatalogDatas().doButtonCommand(
					(Integer) v.getTag(), currentDetail.id);
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		if ((data != null) && (data instanceof Data)) {
			Message msg = new Message();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles messages from update(); GETBBS is ignored, an open GETUPGRADE result may launch
	 * online video playback, and every message ends with refresh().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Object dataObj = msg.obj;
			Data data = (Data) dataObj;

			if (data.requestType == Data.GETBBS) {
			} else if (data.requestType == Data.GETUPGRADE) {
				if (data.isOpen) {
					// url format: prefix@buttonId@name/http://server/path
					String url = data.updateSoft.url;
					// A URL without '@' does not fit the expected format and ends handling before
					// refresh().
					if (url.indexOf("@") < 0) {
						return;
					}
					String[] prop = url.split("@");
					String first = prop[0];
					int buttonID = Integer.parseInt(prop[1]);
					String[] nameAndUrl = prop[2].split("/http://");
					String name = nameAndUrl[0];
					String serverUrl = "http://" + nameAndUrl[1];
					Log.i("WO", serverUrl + "____NewsContentActivity");
					Intent intent = new Intent(NewsContentActivity.this,
							VideoViewActivity.class);
					intent.putExtra("VideoUri", serverUrl);
					intent.putExtra("isOnline", true);
					startActivity(intent);
				}
			}
			// Runs for every Data message, since any server response may have changed the catalog.
			refresh();
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Pixel distance and pixel-per-second speed that a horizontal swipe must both exceed to count
	 * as a page turn.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 150;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e1 == null || e1 == null) {
			return false;
		}

		// Right-to-left moves forward, e.g. down at x=400, up at x=200, velocityX=-800: 200>150
		// and 800>150, so toNext(); the mirrored swipe goes back; always returns false.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toNext();
		}

		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toPrevious();
		}
		return false;
	}

	private void toNext() {
		// At the last item only the first attempt shows the popup; otherwise it clears the
		// start-of-list flag, advances and redraws.
		if (currentTitle == titles.size() - 1) {
			if (!noNext) {
				dataManager
						.showPopuMessage(getString(R.string.without_next));
				noNext = true;
			}
		} else {
			noPrep = false;
			currentTitle++;
			refreshNewsContent();
			refresh();
		}
	}

	private void toPrevious() {
		// At the first item only the first attempt shows the popup; otherwise it clears the
		// end-of-list flag, steps back and redraws.
		if (currentTitle == 0) {
			if (!noPrep) {
				dataManager.showPopuMessage(getString(R.string.without_previous));
				noPrep = true;
			}
		} else {
			noNext = false;
			currentTitle--;
			refreshNewsContent();
			refresh();
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector exists only in the full layout, which is also the only layout where this
		// listener is attached.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		switch (keyCode) {
		// Back first closes whichever slider panel is open, one per press, and leaves the activity
		// only when neither panel is showing.
		case KeyEvent.KEYCODE_BACK:
			if (ll_font_controller != null
					&& ll_font_controller.isShown()) {
				ll_font_controller.setVisibility(View.GONE);
			} else if (ll_light_controller != null
					&& ll_light_controller.isShown()) {
				ll_light_controller.setVisibility(View.GONE);
			} else {
				handle = super.onKeyDown(keyCode, event);
			}
			break;
		// D-pad left and right turn pages only in the full layout; in the gallery they are
		// consumed and do nothing.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!nextView) {
				toPrevious();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!nextView) {
				toNext();
			}
			break;
		default:
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * Wires the control pane; the font and brightness panels are mutually exclusive, and each seek
	 * listener is installed again each time its panel opens.
	 */
	private void findViewAndSetListenerToTheControlPane() {
		iv_previous = (ImageView) findViewById(R.id.iv_previous);
		iv_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPrevious();
			}
		});

		ll_font_controller = (LinearLayout) findViewById(R.id.ll_font_controller);
		ll_light_controller = (LinearLayout) findViewById(R.id.ll_light_controller);
		iv_textsize = (ImageView) findViewById(R.id.iv_textsize);
		iv_textsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewsContentActivity.this.ll_font_controller
						.isShown()) {
					NewsContentActivity.this.ll_font_controller
							.setVisibility(View.GONE);
				} else {
					if (NewsContentActivity.this.ll_light_controller
							.isShown()) {
						NewsContentActivity.this.ll_light_controller
								.setVisibility(View.GONE);
					}
					NewsContentActivity.this.ll_font_controller
							.setVisibility(View.VISIBLE);
					SeekBar sb_font_controller = (SeekBar) findViewById(R.id.sb_font_controller);
					sb_font_controller
							.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
								@Override
								public void onStopTrackingTouch(
										SeekBar seekBar) {
								}

								@Override
								public void onStartTrackingTouch(
										SeekBar seekBar) {
								}

								@Override
								public void onProgressChanged(
										SeekBar seekBar, int progress,
										boolean fromUser) {
									// Size is in sp with an offset of 2, so progress 0 gives 2 sp
									// and progress 14 gives 16 sp.
									viewText.setTextSize(progress + 2);
								}
							});
				}
			}
		});

		iv_light = (ImageView) findViewById(R.id.iv_light);
		iv_light.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_light_controller.isShown()) {
					ll_light_controller.setVisibility(View.GONE);
				} else {
					if (ll_font_controller.isShown()) {
						ll_font_controller.setVisibility(View.GONE);
					}
					ll_light_controller.setVisibility(View.VISIBLE);
					SeekBar sb_light_controller = (SeekBar) findViewById(R.id.sb_light_controller);
					sb_light_controller
							.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

								@Override
								public void onStopTrackingTouch(
										SeekBar seekBar) {
								}

								@Override
								public void onStartTrackingTouch(
										SeekBar seekBar) {
								}

								@Override
								public void onProgressChanged(
										SeekBar seekBar, int progress,
										boolean fromUser) {
									// Writes the progress into the system brightness setting,
									// reads it back, and applies progress/100 to this window only
									// when it falls in (0, 1], e.g. 60 gives 0.6 while 0 leaves
									// the window unchanged.
									if (fromUser) {
										Integer tempInt = seekBar
												.getProgress();
										Settings.System.putInt(
												getContentResolver(),
												Settings.System.SCREEN_BRIGHTNESS,
												tempInt);
										tempInt = Settings.System
												.getInt(getContentResolver(),
														Settings.System.SCREEN_BRIGHTNESS,
														-1);
										WindowManager.LayoutParams lp = getWindow()
												.getAttributes();
										Float temFloat = tempInt / 100.0f;
										if (0 < temFloat && temFloat <= 1) {
											lp.screenBrightness = temFloat;
										}
										getWindow().setAttributes(lp);
									}
								}
							});
				}

			}
		});

		iv_share = (ImageView) findViewById(R.id.iv_share);
		
		// The share icon opens its context menu on a plain tap, not only on a long press.
		if (iv_share != null)
			registerForContextMenu(iv_share);
		
		iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(iv_share);
			}
		});

		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toNext();
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Dispatches the three share items; any other item goes to the superclass.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.shareViaSina:
			shareViaSina();
			break;
		case R.id.shareViaEmail:
			shareViaEmail();
			break;
		case R.id.shareViaText:
			shareViaText();
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	// Captures the visible window content below the status bar.
	private Bitmap getBitmap(Activity context) {
		// Copies the decor view's drawing cache, then crops from the status bar down, e.g. on an
		// 800-pixel-high display with a 38-pixel status bar it keeps rows 38 to 799; the cache is
		// released afterwards.
		View view = context.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		Rect frame = new Rect();
		context.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, context
				.getWindowManager().getDefaultDisplay().getHeight()
				- statusBarHeight);

		view.destroyDrawingCache();
		return b;

	}

	private void shareViaSina() {
		Log.d("WO","Height:"+ contentScroll.getHeight() +"  scrollY::"+ contentScroll.getScrollY());
		
		// The screenshot is saved as a timestamp-named JPEG at quality 90 under
		// WO_MAGAZINE/storeimage, on external storage when it is mounted and under the data
		// directory otherwise.
		bitmap = getBitmap(this);

		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.JPEG, 90, baos);
			FileOutputStream fos = null;
			try {
				file = new File((Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED) ? Environment
						.getExternalStorageDirectory() : Environment
						.getDataDirectory()),
						"WO_MAGAZINE/storeimage/" + System.currentTimeMillis()
								+ ".jpg");
				fos = new FileOutputStream(file);
				bitmap.compress(CompressFormat.JPEG, 90, fos);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The Intent carries the recommendation text and, if a file was written, its path; with a
		// bound account it opens SharePageActivity directly, otherwise it is tagged with a source
		// marker and passed to authorizeAccount().
		Intent intent = new Intent();

		String content = "@ExampleTech " + "推荐："
				+ titles.get(currentTitle)[1].toString() + "\r\n"
				+ "来自《沃杂志》,更多精彩http://www.publisher.example/product/client/view_wo.asp";
		intent.putExtra("content", content);
		if (file != null) {
			intent.putExtra("filepath", file.getAbsolutePath());
		}
		if (accountManager.isBindingAccount()) {
			intent.setClass(this, SharePageActivity.class);
			startActivity(intent);
		} else {
			intent.putExtra("source", "sharePageActivity");
			accountManager.authorizeAccount(intent);
		}
	}

	private void shareViaText() {
		// Without a loaded detail there is no body text, so a popup is shown instead.
		if (currentDetail == null) {
			dataManager.showPopuMessage("内容为下载，请检查网络状态");
			return;
		}
		Uri uri = Uri.parse("smsto://");

		// ACTION_VIEW with the smsto URI and the SMS MIME type opens a messaging app with the
		// title and full text prefilled through "sms_body".
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		String emailSubject = "推荐：" + titles.get(currentTitle)[1].toString();
		String emailBody = currentDetail.text;

		intent.putExtra("sms_body", (emailSubject + "\n" + emailBody));

		intent.setType("vnd.android-dir/mms-sms");

		startActivity(intent);
	}

	private void shareViaEmail() {
		int titleId = (Integer) titles.get(currentTitle)[0];
		if (currentDetail == null) {
			dataManager.showPopuMessage("内容为下载，请检查网络状态");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		String model = android.os.Build.MODEL;
		String brandStr = android.os.Build.BRAND;
		// The one brand string checked here gets "text/plain"; every other device gets
		// "plain/text".
		if (!"lenovo".equals(brandStr)) {
			intent.setType("plain/text");
		} else {
			intent.setType("text/plain");
		}
		String[] emailReciver = new String[] {};
		String emailSubject = "推荐：" + titles.get(currentTitle)[1].toString();
		String emailBody = currentDetail.text;
		intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
		intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		intent.putExtra(Intent.EXTRA_TEXT, emailBody);
		// Recipients stay empty for the user to fill in, and the chooser lets the user pick the
		// mail app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
	}

}
