/*
 * Shows one magazine as a sequence of local HTML pages, each loaded from path/<entry>/<entry>.html
 * for an entry of dexList, in three WebViews that a ViewFlipper rotates so the pages on either
 * side of the current one are already loaded. Swipes reach the gesture detector through onTouch
 * and call toNext or toPrevious; the contents list, the page seek bar and in-page "0/N" links
 * instead reload all three slots around a new index. Every path shares currentTitle, the 0-based
 * page index that the page labels, bookmark and share also read. Showing a page reads its title
 * and sends a comment-count request whose reply mHandler turns into a badge. While resumed, the
 * activity observes DataManager and reloads pages when WebDetailData arrives.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.PopProperty;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.serverJob.WebDetailData;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.comment.GsonUtil;
import com.obdaria.pushingx.wo.comment.MagzineCommentsActivity;
import com.obdaria.pushingx.wo.comment.RequestCommentsTask;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/*
 * 杂志内容展示Activity
 */
public class MagzineContentActivity extends Activity implements Observer,
		View.OnTouchListener {

	/**
	 * Holds the three page WebViews. For displayed child d, child (d+1)%3 is kept as the next page
	 * and child (d+2)%3 as the previous one.
	 */
	private ViewFlipper viewFlipper;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;

	/**
	 * Shared data access. It also supplies the network check and the popup messages used at either
	 * end of the magazine.
	 */
	private DataManager dataManager;

	/**
	 * Fed every touch from the page WebViews by onTouch; it turns swipes into page turns and
	 * single taps into showing or hiding the control panels.
	 */
	private GestureDetector mGestureDetector;
	private TextView tv_page;

	private static long time = 0;
	private static final String TAG = "WO";
	/** The comment server, from the setting R.string.comment_server. */
	private String SERVER_ADDRESS;
	private TextView magzinePage;

	private MagazineDao magzineDao;

	/**
	 * Folder names of the pages in reading order. Each entry is both a sub-folder of path and the
	 * base name of its HTML file, and its size is the page count shown in the labels and used as
	 * the seek bar range.
	 */
	private ArrayList<String> dexList;
	private String name;

	/**
	 * Root folder of the unpacked magazine. Page URLs, the contents list at path/0/0.html and the
	 * music file are all built from it.
	 */
	private String path;
	private int magzineId;
	/**
	 * 0-based index into dexList of the page on screen; it is shown to the user as currentTitle +
	 * 1.
	 */
	private int currentTitle;

	/**
	 * Music file name relative to path. When null, no player is created and the music button stays
	 * hidden.
	 */
	private String musicName;
	private String musicPath;
	private RelativeLayout listTab;
	private ImageButton magzineButton;
	private ScrollView magzineListWebScroll;
	private ImageButton magzineReturn;
	private LinearLayout popview;
	private WebView innerWebview;
	private ImageButton magzineback;
	private ImageButton magzineMusicButton;

	private MediaPlayer mediaPlayer;
	/**
	 * Whether music should be playing. onPause sets it from the player and onResume reads it to
	 * restart; while it is true, the completion listener replays the track.
	 */
	private boolean isPlay = false;
	private long exitTime = 0;
	/**
	 * False until the first page finishes loading. Until then onPageFinished sends the title
	 * lookup and onResume skips it, so each visit to a page sends one comment-count request.
	 */
	private boolean isNotFirst = false;

	private WebSettings webSetting1;
	private WebSettings webSetting2;
	private WebSettings webSetting3;
	private WebSettings webSetting4;
	private WebSettings magzineListSetting;
	private WebView webView1;
	private WebView webView2;
	private WebView webView3;
	private WebView magzineListwebView;
	private SeekBar seekBar;

	/**
	 * Prefix that, joined with the page title, forms the key used to query and open a page's
	 * comments.
	 */
	private String magzineDate;

	private ImageButton ib_mark;

	private LinearLayout ll_controller;
	private LinearLayout progressbarLinearlayout;
	private LinearLayout ll_font_controller;
	private LinearLayout ll_light_controller;
	private ImageView iv_comments;
	private ImageView iv_textsize;
	private ImageView iv_light;
	private ImageView iv_next;
	private ImageView iv_previous;
	private ImageView iv_share;
	private TextView viewSource;
	private TextView viewTitle;
	private TextView tv_comments_count;
	private SeekBar sb_page_controller;

	/**
	 * Comment key of the page last looked up, magzineDate followed by its HTML title; it is passed
	 * to the comments screen.
	 */
	private String mTitle;
	private String last_title;
	/**
	 * Minimum horizontal travel in pixels and speed in pixels per second that a fling needs before
	 * it turns a page.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 120;

	/**
	 * Last comment count parsed from the server, handed to the comments screen; 0 when the reply
	 * has no count or it is empty.
	 */
	private int mCommentCount = 0;
	/**
	 * Receives the results of RequestCommentsTask on the main thread, so the badge and toasts can
	 * be touched here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case RequestCommentsTask.CONNECT_FAIL:
				Toast.makeText(MagzineContentActivity.this, getResources().getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
				break;
			case RequestCommentsTask.REQUEST_SUCCESS:
				String rsJsonData = (String) msg.obj;
				Log.d(TAG, "accpet jsonData:" + rsJsonData);
				// A count of null, empty or "0" hides the badge. Any other value must parse as an
				// int, for example "12" shows "12"; a non-numeric value throws
				// NumberFormatException.
				String count = GsonUtil.getValueStringOfKey(rsJsonData, "count");
				Log.d(TAG, "count:" + count);
				if (count == null || "".equals(count) || "0".equals(count)) {
					mCommentCount = 0;
					tv_comments_count.setVisibility(View.GONE);
				} else {
					mCommentCount = Integer.valueOf(count);
					tv_comments_count.setText(count);
					tv_comments_count.setVisibility(View.VISIBLE);
				}
				break;
			case RequestCommentsTask.REQUEST_FAIL:
				Toast.makeText(MagzineContentActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Moves DataManager notifications from update() onto the main thread. Only WebDetailData
	 * payloads trigger refresh(), which reloads the page slots.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object dataObj = msg.obj;
			if (dataObj instanceof WebDetailData) {
				refresh();
			}
		}
	};

	/**
	 * Decides whether sharing can go straight to the share screen or must first authorize an
	 * account.
	 */
	private AccountManager accountManager;

	/**
	 * Builds the screen in an order that matters: intent extras first, then the WebViews, then the
	 * flipper and control pane, and only then refresh() and freshMagzinePage(), because those read
	 * dexList, path and the views found by findViewAndSetListenerToTheControlPane.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);/*
															 * 隐藏状态栏代码
															 */
		setContentView(R.layout.webviewcontent);
		SERVER_ADDRESS = getString(R.string.comment_server);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		accountManager = new AccountManager(this);

		sp = PreferenceManager.getDefaultSharedPreferences(MagzineContentActivity.this);
		// The flag defaults to true and is written as false on every start, so the reading prompt
		// opens only the first time the activity is ever created.
		boolean isFirstReading = sp.getBoolean("firstTimeReadingMagazine", true);
		if(isFirstReading){
			Intent intent = new Intent(MagzineContentActivity.this, MagazineReadingPromptActivity.class);
			startActivity(intent);
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("firstTimeReadingMagazine", false);
		editor.commit();
		
		dataManager = DataManager.getInstace(this);
		magzineDao = new MagazineDao(dataManager.getContext());
		Intent intent = getIntent();
		dexList = intent.getStringArrayListExtra("dexList");
		name = intent.getStringExtra("magzineName");
		path = intent.getStringExtra("magzinePath");
		musicName = intent.getStringExtra("musicName");
		magzineDate = intent.getStringExtra("magzineDate");
		// The date falls back to the first eight characters of name (a chapter's shorter name
		// whole).
		if(magzineDate == null){
			// When the date extra is missing, name is required here; a null name would throw.
			magzineDate = name.substring(0, Math.min(8, name.length()));
		}
		Log.d(TAG, "MagzineContentActivity-> magzineDate:" + magzineDate + "  musicName:" + musicName + "  name:" + name);
		// The starting page defaults to 0 when the caller gives no index.
		currentTitle = intent.getIntExtra("currentIndex", 0);
		magzineId = intent.getIntExtra("magzineId", 0);

		magzineListwebView = (WebView) findViewById(R.id.magzineListWeb);
		magzineListWebScroll = (ScrollView) findViewById(R.id.magzineListWebScroll);
		magzineListSetting = magzineListwebView.getSettings();
		// The contents list gets its own client, which turns a tapped entry into a page jump
		// rather than loading it.
		magzineListwebView.setWebViewClient(magzinelistclient);
		magzineListwebView.setWebChromeClient(w);
		magzineListSetting.setJavaScriptEnabled(true);

		webView1 = (WebView) findViewById(R.id.webView1);
		webSetting1 = webView1.getSettings();
		webView1.setWebViewClient(client);
		webView1.setWebChromeClient(w);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, whatever its age, before loading the page
		// again.
		webSetting1.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting1.setJavaScriptEnabled(true);
		// 设置长按监听
		webView1.setLongClickable(true);
		// This activity is the touch listener so that each touch can refresh the page labels and
		// reach the gesture detector.
		webView1.setOnTouchListener(this);

		webView2 = (WebView) findViewById(R.id.webView2);
		webSetting2 = webView2.getSettings();
		webView2.setWebViewClient(client);
		webView2.setWebChromeClient(w);
		webSetting2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting2.setJavaScriptEnabled(true);
		// 设置长按监听
		webView2.setLongClickable(true);
		webView2.setOnTouchListener(this);

		webView3 = (WebView) findViewById(R.id.webView3);
		webSetting3 = webView3.getSettings();
		webView3.setWebViewClient(client);
		webView3.setWebChromeClient(w);
		webSetting3.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting3.setJavaScriptEnabled(true);
		// 设置长按监听
		webView3.setLongClickable(true);
		webView3.setOnTouchListener(this);

		// The contents list always lives in folder "0" of the magazine.
		magzineListwebView.loadUrl("file://" + path + "/0/0.html");

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

		
		// Must run before refresh() and freshMagzinePage(): it finds the page labels and page seek
		// bar and sets the bar's maximum from dexList.
		findViewAndSetListenerToTheControlPane();

		// Fills the three WebViews with the current page and its neighbours.
		refresh();

		popview = (LinearLayout) findViewById(R.id.popview);
		innerWebview = (WebView) findViewById(R.id.magzineWeb);
		magzineback = (ImageButton) findViewById(R.id.magzineback);
		magzineback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View s) {
				popview.setVisibility(View.GONE);
				innerWebview.setVisibility(View.GONE);
			}
		});
		// The popup for embedded HTML starts hidden; shouldOverrideUrlLoading shows it for links
		// of type "html".
		popview.setVisibility(View.GONE);
		innerWebview.setVisibility(View.GONE);

		popview.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (popview.getVisibility() == View.VISIBLE) {
					popview.setVisibility(View.GONE);
					innerWebview.setVisibility(View.GONE);
				}
			}
		});

		listTab = (RelativeLayout) findViewById(R.id.magzinelisttab);
		magzineButton = (ImageButton) findViewById(R.id.magzinelist);
		// Magazines with an id of 10000 or more get no contents list button.
		if (magzineId >= 10000)
			magzineButton.setVisibility(View.INVISIBLE);
		// Toggles the contents list and its scroll container together and swaps the button image
		// to match.
		magzineButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (magzineListwebView.isShown()) {
					magzineListwebView.setVisibility(View.GONE);
					magzineListWebScroll.setVisibility(View.GONE);
					magzineButton.setBackgroundResource(R.drawable.dic);
				} else {
					magzineListwebView.setVisibility(View.VISIBLE);
					magzineListWebScroll.setVisibility(View.VISIBLE);
					magzineListWebScroll.invalidate();
					magzineListWebScroll.postInvalidate();
					magzineButton
							.setBackgroundResource(R.drawable.dicselected);
				}
			}
		});
		magzineReturn = (ImageButton) findViewById(R.id.magzine_return);
		magzineReturn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View s) {
				finish();
			}
		});
		magzineMusicButton = (ImageButton) findViewById(R.id.magzinemusicbutton);
		magzineMusicButton.setImageResource(R.drawable.music);
		magzineMusicButton.setVisibility(View.INVISIBLE);
		// Music starts playing as soon as the screen opens; isPlay stays false until the button is
		// pressed or onPause runs, so this first playback does not loop.
		if (musicName != null) {
			mediaPlayer = new MediaPlayer();
			magzineMusicButton.setVisibility(View.VISIBLE);
			play(musicName);
			magzineMusicButton
					.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View s) {
							if (mediaPlayer != null) {
								if (!mediaPlayer.isPlaying()) {
									mediaPlayer.start();
									magzineMusicButton
											.setImageResource(R.drawable.music);
									isPlay = true;
								} else {
									mediaPlayer.pause();
									magzineMusicButton
											.setImageResource(R.drawable.musicmute);
									isPlay = false;
								}
							}
						}
					});
		}
		// Only onFling and onSingleTapConfirmed act; double tap and long press are handled as
		// no-ops.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 != null && e1 != null) {
							// A leftward swipe turns forward and a rightward one turns back: a
							// finger moving from x=500 to x=300 covers 200 px, beyond the 120 px
							// minimum, so toNext runs if the speed is also over 120 px/s.
							// Returning false leaves the event to the WebView.
							if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
									&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
								toNext();
							} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
									&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
								toPrevious();
							}
						}
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						Log.i(TAG,
								"MagzineContentActivity-------------onLongPress");
						// A single tap toggles the panels. Hiding closes all of them, including
						// the font and brightness panels, while showing brings back only the top
						// bar, the control bar and the page bar.
						if (listTab.isShown()) {
							listTab.setVisibility(View.GONE);
							ll_controller.setVisibility(View.GONE);
							ll_font_controller.setVisibility(View.GONE);
							ll_light_controller.setVisibility(View.GONE);
							progressbarLinearlayout.setVisibility(View.GONE);
						} else {
							listTab.setVisibility(View.VISIBLE);
							ll_controller.setVisibility(View.VISIBLE);
							progressbarLinearlayout.setVisibility(View.VISIBLE);
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

				});

		// Sets the seek bar and both "n/total" labels for the starting page.
		freshMagzinePage();
	}

	/**
	 * Syncs the page seek bar and both page labels to currentTitle. Labels are 1-based: index 0 of
	 * a 12-page magazine shows "1/12".
	 */
	public void freshMagzinePage() {
		sb_page_controller.setProgress(currentTitle);

		magzinePage.setText((currentTitle + 1) + "/" + dexList.size());
		tv_page.setText((currentTitle + 1) + "/" + dexList.size());
	}

	/**
	 * Re-registers for DataManager updates while visible. Because onPause stops the player rather
	 * than pausing it, music has to be prepared again through play() and moved to the saved
	 * position.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		dataManager.addObserver(this);
		if (isPlay && mediaPlayer != null) {
			play(musicName);
			mediaPlayer.seekTo(progress);
		}
		// After the first page has loaded, returning to the screen asks again for the comment
		// count of the page on show.
		if (isNotFirst && viewFlipper != null) {
			WebView wView = (WebView) viewFlipper.getChildAt(viewFlipper
					.getDisplayedChild());
			Log.d(TAG, "onResume getHtmlTitleJavascript()");
			getHtmlTitleJavascript(wView);
		}
	}

	/**
	 * Saves whether music was playing and its position in milliseconds before stopping it, removes
	 * the observer, and records the current time as this magazine's last reading time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);

		if (mediaPlayer != null) {
			isPlay = mediaPlayer.isPlaying();
			progress = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		dataManager.deleteObserver(this);
		magzineDao.saveTime(magzineId, System.currentTimeMillis());
	}

	/**
	 * Stops and clears every WebView and drops the references before the activity finishes; after
	 * this the page fields are null.
	 */
	@Override
	public void finish() {
		if (webView1 != null) {
			webView1.stopLoading();
			webView1.clearHistory();
			webView1.clearCache(true);
			webView1 = null;
		}
		if (webView2 != null) {
			webView2.stopLoading();
			webView2.clearHistory();
			webView2.clearCache(true);
			webView2 = null;
		}
		if (webView3 != null) {
			webView3.stopLoading();
			webView3.clearHistory();
			webView3.clearCache(true);
			webView3 = null;
		}
		if (innerWebview != null) {
			innerWebview.stopLoading();
			innerWebview.clearHistory();
			innerWebview.clearCache(true);
			innerWebview = null;
		}
		if (magzineListwebView != null) {
			magzineListwebView.stopLoading();
			magzineListwebView.clearHistory();
			magzineListwebView.clearCache(true);
			magzineListwebView = null;
		}
		super.finish();
	}

	/**
	 * Shared client of the three page WebViews. It redraws the flipper when a page finishes and
	 * sorts tapped links into mail, web, page-jump and embedded-media cases.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted url=" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "onPageFinished url=" + url);
			viewFlipper.postInvalidate();
			// getting html titles by javascript method
			if (!isNotFirst) {
				Log.d(TAG, "toPrevious before for getHtmlTitleJavascript() url=" + url);
				getHtmlTitleJavascript(view);
				isNotFirst = true;
			}
		}

		// mailto: and any link starting with "http" (https too) go to other apps. All other links
		// may be page jumps ("…/0/N") or media described by PopProperty, and afterwards the base
		// class returns false, so the WebView itself goes on to load the link.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoadingurl=" + url);
			PopProperty pro = new PopProperty(url);
			view.stopLoading();
			webSetting4 = innerWebview.getSettings();
			webSetting4.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSetting4.setJavaScriptEnabled(true);
			boolean flag;
			if (url.startsWith("mailto:")) {
				// 邮件处理代码
				// 邮件接收地址
				Uri email = Uri.parse(url);
				// 创建发往地址
				Intent returnIt = new Intent(Intent.ACTION_SENDTO, email);
				// 发送邮件方法
				startActivity(returnIt);
				flag = true;
			} else if (url.startsWith("http")) {
				// 访问网络
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				flag = true;
			} else {
				// This keeps the last folder and what follows it, so a link ending in "0/7" gives
				// "0/7". Only links whose parent folder is "0" count as page jumps. The number
				// after the slash is 1-based: "7" becomes index 6. A non-numeric tail throws
				// NumberFormatException.
				String fileName = url.substring(url.lastIndexOf("/", url.lastIndexOf("/") - 1) + 1);
				// The jump bypasses the flipper animation: the slot on show gets page currentTitle
				// and the two side slots get its neighbours, if any. An index past the last page
				// loads nothing; one below zero returns at once, before the page labels are
				// refreshed.
				if (fileName.startsWith("0/")) {
					String dexStr = url.substring(url.lastIndexOf("/") + 1);
					int dex = Integer.parseInt(dexStr);
					currentTitle = dex - 1;
					// These locals hide the webView fields; they are picked by slot position, not
					// by field, so they match whichever view is displayed.
					WebView webView1 = (WebView) viewFlipper
							.getChildAt((viewFlipper.getDisplayedChild() + 2) % 3);
					WebView webView2 = (WebView) viewFlipper
							.getChildAt(viewFlipper.getDisplayedChild());
					WebView webView3 = (WebView) viewFlipper
							.getChildAt((viewFlipper.getDisplayedChild() + 1) % 3);

					if (currentTitle > dexList.size() - 1) {
					} else if (currentTitle < 0) {
						return false;
					} else {
						if (currentTitle > 0) {
							webView1.loadUrl("file://" + path + "/"
									+ dexList.get(currentTitle - 1) + "/"
									+ dexList.get(currentTitle - 1) + ".html");
						}
						webView2.loadUrl("file://" + path + "/"
								+ dexList.get(currentTitle) + "/"
								+ dexList.get(currentTitle) + ".html");
						if (currentTitle < dexList.size() - 1) {
							webView3.loadUrl("file://" + path + "/"
									+ dexList.get(currentTitle + 1) + "/"
									+ dexList.get(currentTitle + 1) + ".html");
						}
					}
				}
				// A link is treated as media only when PopProperty parses a type from it; the type
				// decides between the embedded popup and the video screen, while "image" does
				// nothing.
				if (pro.getType() != null) {

					if (pro.getType().equals("html")) {
						popview.setVisibility(View.VISIBLE);
						innerWebview.setVisibility(View.VISIBLE);

						innerWebview.setLongClickable(true);
						innerWebview.setClickable(true);
						innerWebview.setEnabled(true);

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						int sWidth = dm.widthPixels;
						int sHeigth = dm.heightPixels;
						// Screens up to 640 by 960 use the size given in the link; larger screens
						// double it, so a 300 by 200 popup becomes 600 by 400 on a 1080 by 1920
						// display.
						if (sWidth <= 640 && sHeigth <= 960) {
							innerWebview.getLayoutParams().height = pro
									.getH();
							innerWebview.getLayoutParams().width = pro
									.getW();
						} else {
							innerWebview.getLayoutParams().height = pro
									.getH() * 2;
							innerWebview.getLayoutParams().width = pro
									.getW() * 2;
						}
						innerWebview.loadUrl(pro.getUrl());
					} else if (pro.getType().equals("video")) {
						Intent newIntent = new Intent(
								MagzineContentActivity.this,
								VideoViewActivity.class);
						// The link's URL is passed to the video screen as an online stream.
						newIntent.putExtra("VideoUri", pro.getUrl());
						newIntent.putExtra("isOnline", true);
						startActivity(newIntent);
					} else if (pro.getType().equals("image")) {

					}
					Log.i(TAG, "type=" + pro.getType());
				}

				freshMagzinePage();
				flag = super.shouldOverrideUrlLoading(view, pro.getUrl());
			}
			return flag;
		}
	};

	/**
	 * Shared by all WebViews; at 100% it forces a redraw of the finished view and of the flipper.
	 */
	private WebChromeClient w = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i(TAG, newProgress + "onProgressChanged---------------");
			if (newProgress == 100) {
				view.invalidate();
				viewFlipper.postInvalidate();
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	// 读取页面标题并回调JsHandler.getHtmlTitleJava
	public void getHtmlTitleJavascript(WebView webView) {
		new JsHandler().getHtmlTitleJava(webView.getTitle());
		webView.invalidate();
	}
	/**
	 * Client of the contents list. Every tapped link must end in a 1-based page number, for
	 * example ".../5" for index 4; a non-numeric ending throws NumberFormatException.
	 */
	private WebViewClient magzinelistclient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "url=" + url + "123456789");
			view.stopLoading();
			String fileName = url.substring(url.lastIndexOf("/")+1);
			int dex = Integer.parseInt(fileName);
			currentTitle = dex - 1;
			Log.i(TAG, currentTitle + url + "1234567891");

			WebView webView1 = (WebView) viewFlipper
					.getChildAt((viewFlipper.getDisplayedChild() + 2) % 3);
			WebView webView2 = (WebView) viewFlipper
					.getChildAt(viewFlipper.getDisplayedChild());
			WebView webView3 = (WebView) viewFlipper
					.getChildAt((viewFlipper.getDisplayedChild() + 1) % 3);
			// An index past the last page loads nothing but still refreshes the labels; one below
			// zero returns without touching anything. A valid jump loads the three slots around it
			// and then closes the list and the panels.
			if (currentTitle > dexList.size() - 1) {
			} else if (currentTitle < 0) {
				return false;
			} else {
				if (currentTitle > 0) {
					webView1.loadUrl("file://" + path + "/"
							+ dexList.get(currentTitle - 1) + "/"
							+ dexList.get(currentTitle - 1) + ".html");
				}
				webView2.loadUrl("file://" + path + "/"
						+ dexList.get(currentTitle) + "/"
						+ dexList.get(currentTitle) + ".html");
				if (currentTitle < dexList.size() - 1) {
					webView3.loadUrl("file://" + path + "/"
							+ dexList.get(currentTitle + 1) + "/"
							+ dexList.get(currentTitle + 1) + ".html");
				}

				listTab.setVisibility(View.GONE);
				progressbarLinearlayout.setVisibility(View.GONE);
				magzineButton.setBackgroundResource(R.drawable.dic);
				view.setVisibility(View.GONE);
				magzineListWebScroll.setVisibility(View.GONE);
			}
			freshMagzinePage();
			// The base class returns false, so the list view goes on to load the link.
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	/**
	 * Turns a page title into a comment key and asks the comment server for that page's count;
	 * replies arrive in mHandler.
	 */
	private class JsHandler {

		public void getHtmlTitleJava(String _title) {
			
			String title = _title == null ? "" : _title;
			title = title.trim();
			Log.d(TAG, "MagzineContentActivity-> title:" + title);
			// A blank or missing title sends no request and leaves mTitle and last_title from the
			// previous page.
			if(title == null || "".equals(title)) return;
			last_title = title; 
			mTitle = magzineDate + last_title;
			Log.d(TAG, "querycount title:" + mTitle);
			// Without network only a toast is shown and the badge keeps its previous value.
			if (!dataManager.getConfigDatas().isNetworkAvailable()) {
				Toast.makeText(MagzineContentActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			} else {
			// request to get comment count
			String jsonData = GsonUtil.getJsonOfQueryCount(mTitle);
			new RequestCommentsTask(jsonData, mHandler).execute(new String[] {SERVER_ADDRESS});
			}
		}
	}

	/**
	 * Observer callback from DataManager. Non-null data is posted to handler, which was created
	 * with the activity on the main thread, so refresh() runs there whatever thread notified.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			Message msg = new Message();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Loads the current page into webView1, the next into webView2 and the previous into webView3.
	 * This fits the slot rule of toNext and toPrevious when the three views are children 0, 1 and
	 * 2 with child 0 shown; the missing neighbours at either end are skipped.
	 */
	private void refresh() {
		webView1.loadUrl("file://" + path + "/"
				+ dexList.get(currentTitle) + "/"
				+ dexList.get(currentTitle) + ".html");
		if (currentTitle + 1 < dexList.size())
			webView2.loadUrl("file://" + path + "/"
					+ dexList.get(currentTitle + 1) + "/"
					+ dexList.get(currentTitle + 1) + ".html");
		if (currentTitle - 1 >= 0) {
			webView3.loadUrl("file://" + path + "/"
					+ dexList.get(currentTitle - 1) + "/"
					+ dexList.get(currentTitle - 1) + ".html");
		}
	}

	/**
	 * Moves forward one page. At the last page it only shows a popup; otherwise the flipper
	 * advances, the page just left is scrolled to its top, the title lookup runs, and the slot
	 * that is now "next" is cleared and loaded with the following page. For example, with child 0
	 * shown on index 4, after showNext child 1 shows index 5, child 0 still holds 4, and child 2
	 * gets index 6.
	 */
	private void toNext() {
		if (currentTitle == dexList.size() - 1) {
			dataManager.showPopuMessage(getString(R.string.without_next));
		} else {
			viewFlipper.setInAnimation(left_in);
			viewFlipper.setOutAnimation(left_out);

			viewFlipper.showNext();
			currentTitle++;
			WebView wv = (WebView) viewFlipper
					.getChildAt((viewFlipper.getDisplayedChild() + 2) % 3);
			wv.computeScroll();
			wv.scrollTo(0, 0);

			WebView wView = (WebView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
			Log.d(TAG, "toNext before for getHtmlTitleJavascript()");
			getHtmlTitleJavascript(wView);
			if (currentTitle + 1 < dexList.size()) {
				WebView view = (WebView) viewFlipper
						.getChildAt((viewFlipper.getDisplayedChild() + 1) % 3);
				view.clearView();
				Log
						.i(TAG, "file://" + path + "/"
								+ dexList.get(currentTitle + 1) + "/"
								+ dexList.get(currentTitle + 1) + ".html");
				view.loadUrl("file://" + path + "/"
						+ dexList.get(currentTitle + 1) + "/"
						+ dexList.get(currentTitle + 1) + ".html");
			}
		}
		freshMagzinePage();
	}

	/**
	 * Music position in milliseconds, taken in onPause and kept in the saved instance state so it
	 * survives the activity being recreated.
	 */
	private int progress;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		progress = savedInstanceState.getInt("progress");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("progress", progress);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Mirror of toNext: the flipper steps back, the page just left (now the next slot) is scrolled
	 * to its top, and the slot that is now "previous" is cleared and loaded with page currentTitle
	 * - 1 unless the first page is reached.
	 */
	private void toPrevious() {
		if (currentTitle == 0) {
			dataManager.showPopuMessage(getString(R.string.without_previous));
		} else {
			viewFlipper.setInAnimation(right_in);
			viewFlipper.setOutAnimation(right_out);

			viewFlipper.showPrevious();

			currentTitle--;

			WebView wv = (WebView) viewFlipper
					.getChildAt((viewFlipper.getDisplayedChild() + 1) % 3);
			wv.computeScroll();
			wv.scrollTo(0, 0);

			WebView wView = (WebView) viewFlipper.getChildAt(viewFlipper
					.getDisplayedChild());
			Log.d(TAG, "toPrevious before for getHtmlTitleJavascript()");
			getHtmlTitleJavascript(wView);
			if (currentTitle > 0) {
				WebView view = (WebView) viewFlipper
						.getChildAt((viewFlipper.getDisplayedChild() + 2) % 3);
				view.clearView();
				Log
						.i(TAG, "file://" + path + "/"
								+ dexList.get(currentTitle - 1) + "/"
								+ dexList.get(currentTitle - 1) + ".html");
				view.loadUrl("file://" + path + "/"
						+ dexList.get(currentTitle - 1) + "/"
						+ dexList.get(currentTitle - 1) + ".html");
			}
			Log.i(TAG, viewFlipper.getDisplayedChild() + "////");
		}
		freshMagzinePage();
	}

	/**
	 * Every touch refreshes the page labels, then goes to the gesture detector. Its result is
	 * returned, so the WebView only scrolls for events the detector leaves unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}
		Log.i(TAG, "MagzineContentActivity-------------onTouch");
		freshMagzinePage();

		if (event.getAction() == MotionEvent.ACTION_UP) {
		}

		return mGestureDetector.onTouchEvent(event);
	}

	public void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Restarts the player from scratch each call (reset, source, prepare, start), which is why
	 * onResume can call it after onPause has stopped playback. It needs mounted external storage,
	 * and the file is read from path + "/" + the name.
	 */
	private void play(String musicFileName) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			String musicPath = path + "/" + musicFileName;
			Uri uri = Uri.parse(musicPath);

			Log.d(TAG, "play music uri:" + uri.toString());
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(MagzineContentActivity.this, uri);
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Loops the track only while isPlay is true; after the user
								// pauses, playback ends at the end of the track.
								if (isPlay)
									play(musicName);
							}
						});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp,
							int what, int extra) {
						// Returning true marks any player error as handled, so the completion
						// listener does not run after an error.
						return true;
					}
				});
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "SD卡不可读", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Releases the player so that later onResume and button code see null.
	 */
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * While the top bar is shown, any key closes all panels and is consumed; otherwise the key
	 * gets its default handling, so Back exits only once the panels are hidden.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listTab.isShown()) {
			listTab.setVisibility(View.GONE);
			ll_controller.setVisibility(View.GONE);
			ll_font_controller.setVisibility(View.GONE);
			ll_light_controller.setVisibility(View.GONE);
			progressbarLinearlayout.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Maps the font seek bar value to a WebView text size in steps of 20 on the page on show only:
	 * 0–19 smallest, 40–59 normal, 100–119 largest; any value of 120 or more changes nothing.
	 */
	private void changeFontSize(int value) {
		WebView wv = (WebView) viewFlipper.getChildAt(viewFlipper
				.getDisplayedChild());
		switch (value / 20) {
		case 0:
			wv.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 1:
			wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 2:
			wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 3:
			wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 4:
		case 5:
			wv.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}

	/**
	 * Finds the control bar, its panels and the comment badge and wires their buttons. The font,
	 * brightness and page panels close one another so at most one is open at a time.
	 */
	private void findViewAndSetListenerToTheControlPane() {
		// 添加标签按钮
		ib_mark = (ImageButton) findViewById(R.id.ib_mark);
		ib_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bookmark stores the 0-based page index for this magazine id.
				magzineDao.setPosition(magzineId, currentTitle);
				Toast.makeText(getApplicationContext(),"添加书签成功",Toast.LENGTH_SHORT).show();

			}
		});

		ImageButton ib_prompt = (ImageButton)findViewById(R.id.ib_prompt);
		ib_prompt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MagzineContentActivity.this, MagazineReadingPromptActivity.class);
				startActivity(intent);
			}
		});
		
		ll_controller = (LinearLayout) findViewById(R.id.ll_controller);
		progressbarLinearlayout = (LinearLayout) findViewById(R.id.progressbarlinearlayout);
		ll_font_controller = (LinearLayout) findViewById(R.id.ll_font_controller);
		ll_light_controller = (LinearLayout) findViewById(R.id.ll_light_controller);
		iv_comments = (ImageView) findViewById(R.id.iv_comments);
		tv_comments_count = (TextView) findViewById(R.id.tv_comments_count);
		// Opens the comments screen with the current comment key and count; mTitle is null until a
		// title lookup has succeeded.
		iv_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("title", mTitle);
				intent.putExtra("count", mCommentCount);
				intent.setClass(MagzineContentActivity.this, MagzineCommentsActivity.class);
				startActivity(intent);
			}
		});

		WebView childAt = (WebView) viewFlipper
				.getChildAt(viewFlipper.getDisplayedChild());
	

		iv_textsize = (ImageView) findViewById(R.id.iv_textsize);
		iv_textsize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_font_controller.isShown()) {
					ll_font_controller.setVisibility(View.GONE);
				} else {
					if (ll_light_controller.isShown()) {
						ll_light_controller.setVisibility(View.GONE);
					}
					if (progressbarLinearlayout.isShown()) {
						progressbarLinearlayout.setVisibility(View.GONE);
					}

					ll_font_controller.setVisibility(View.VISIBLE); // 显示字体大小设置面板
					SeekBar sb_font_controller = (SeekBar) findViewById(R.id.sb_font_controller);
					// The bar is reset to 50 each time the panel opens. From the second opening
					// on, the listener set before is still attached, so a change of value here
					// also resets the text to NORMAL (50 / 20 = 2).
					sb_font_controller.setProgress(50);
					sb_font_controller
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
									changeFontSize(progress);
								}

							});
				}
			}
		});
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (progressbarLinearlayout.isShown()) {
					progressbarLinearlayout.setVisibility(View.GONE);
				} else {
					if (ll_light_controller.isShown()) {
						ll_light_controller.setVisibility(View.GONE);
					}
					if (ll_font_controller.isShown()) {
						ll_font_controller.setVisibility(View.GONE);
					}
					progressbarLinearlayout.setVisibility(View.VISIBLE);
				}
			}
		});
		magzinePage = (TextView) findViewById(R.id.magzinepage);
		sb_page_controller = (SeekBar) findViewById(R.id.sb_page_controller);
		// The bar's maximum is the last index, so its progress is the 0-based page number
		// directly.
		sb_page_controller.setMax(dexList.size() - 1);
		sb_page_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Pages load only when the drag ends; the slot on show gets the chosen page and
				// the side slots its neighbours, without any flipper animation.
				currentTitle =  seekBar.getProgress();
				WebView webView1 = (WebView) viewFlipper
						.getChildAt((viewFlipper.getDisplayedChild() + 2) % 3);
				WebView webView2 = (WebView) viewFlipper
						.getChildAt(viewFlipper.getDisplayedChild());
				WebView webView3 = (WebView) viewFlipper
						.getChildAt((viewFlipper.getDisplayedChild() + 1) % 3);

				if (currentTitle > dexList.size() - 1) {
				} else {
					if (currentTitle > 0) {
						webView1.loadUrl("file://" + path + "/"
								+ dexList.get(currentTitle - 1) + "/"
								+ dexList.get(currentTitle - 1) + ".html");
					}
					webView2.loadUrl("file://" + path + "/"
							+ dexList.get(currentTitle) + "/"
							+ dexList.get(currentTitle) + ".html");
					if (currentTitle < dexList.size() - 1) {
						webView3.loadUrl("file://" + path + "/"
								+ dexList.get(currentTitle + 1) + "/"
								+ dexList.get(currentTitle + 1) + ".html");
					}
				}
				freshMagzinePage();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// While dragging, only the lower label follows the thumb, as a 1-based "n/total".
				magzinePage.setText( (seekBar.getProgress()+1) + "/"
						+ dexList.size());
			}
		});

		iv_light = (ImageView) findViewById(R.id.iv_light);
		iv_light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ll_light_controller.isShown()) {
					ll_light_controller.setVisibility(View.GONE); // 隐藏亮度面板
				} else {
					if (ll_font_controller.isShown()) {
						ll_font_controller.setVisibility(View.GONE);
					}
					if (progressbarLinearlayout.isShown()) {
						progressbarLinearlayout.setVisibility(View.GONE);
					}
					ll_light_controller.setVisibility(View.VISIBLE); // 显示亮度设置面板

					SeekBar sb_light_controller = (SeekBar) findViewById(R.id.sb_light_controller);
					sb_light_controller
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
									// Only user drags change brightness. The value is written to
									// the system setting, read back, and divided by 100 for this
									// window: 60 gives 0.6, while 0 or anything over 100 leaves
									// the window brightness as it was.
									if (fromUser) {
										Integer tempInt = seekBar
												.getProgress();
										// 设置系统亮度
										Settings.System.putInt(
												getContentResolver(),
												Settings.System.SCREEN_BRIGHTNESS,
												tempInt);
										// 获取系统亮度
										tempInt = Settings.System
												.getInt(
														getContentResolver(),
														Settings.System.SCREEN_BRIGHTNESS,
														-1);
										WindowManager.LayoutParams lp = getWindow()
												.getAttributes();
										Float temFloat = (float) tempInt / 100;
										if (0 < temFloat
												&& temFloat <= 1) {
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
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_light_controller.isShown()) {
					ll_light_controller.setVisibility(View.GONE);
				}
				if (ll_font_controller.isShown()) {
					ll_font_controller.setVisibility(View.GONE);
				}
				if (progressbarLinearlayout.isShown()) {
					progressbarLinearlayout.setVisibility(View.GONE);
				}
				shareViaSina();
			}
		});
	}

	private File file;
	private SharedPreferences sp;

	/**
	 * Shares the page on show: its WebView drawing is rendered into a JPEG file, then a text
	 * naming the magazine and the 1-based page goes with the file path either to the share screen,
	 * if an account is bound, or to account authorization.
	 */
	private void shareViaSina() {
		WebView currentWebview = ((WebView) viewFlipper.getChildAt((viewFlipper.getDisplayedChild())));
		Picture picture = currentWebview.capturePicture();	
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int width = picture.getWidth();
		int height = picture.getHeight();
		// A zero-sized capture writes no image file, and the share still goes ahead.
		if (width > 0 && height > 0) {
			Bitmap b = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			picture.draw(c);
			b.compress(Bitmap.CompressFormat.JPEG, 90, baos);		
			FileOutputStream fos;
			try {
				// Saved under external storage when it is mounted, else under the data directory.
				// The name is URL-encoded and followed by the 1-based page, so "a b" on index 2
				// becomes "a+b3.jpg".
				file = new File(android.os.Environment
						.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED) ? Environment
						.getExternalStorageDirectory() : Environment
						.getDataDirectory(), "WO_MAGAZINE/storeimage/" + URLEncoder.encode(name) + (currentTitle + 1) + ".jpg");
				
				fos = new FileOutputStream(file);
				if (fos != null) {
					b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		String content = "@ExamplePress 推荐：" + name
				+ " 第" + ((currentTitle + 1) + "页 \r\n来自《沃杂志》,更多精彩http://publisher.example/product/client/view_wo.asp");
		Intent intent = new Intent();
		intent.putExtra("content", content);
		if (file != null) {
			intent.putExtra("filepath", file.getAbsolutePath());
		}
		if (accountManager.isBindingAccount()) {
			intent.setClass(this, SharePageActivity.class);
			startActivity(intent);
		} else {
			// The source extra is added only on the authorization path.
			intent.putExtra("source", "sharePageActivity");
			accountManager.authorizeAccount(intent);
		}
	}

}
