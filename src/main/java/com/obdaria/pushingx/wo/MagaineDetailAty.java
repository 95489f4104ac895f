package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.baker.HPubDocument;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.util.DialogUtil;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 期刊详情
 * 
 */
public class MagaineDetailAty extends BaseAty {
	private WebView webView;
	private ProgressBar progressbar;
	private ImageView img_textsize, img_light, img_comments, img_share,bg_image;
	private ImageButton ib_back, ib_prompt, ib_music, ib_menu, ib_mark;
	private RelativeLayout rel_root;
	private TextView txt_page;
	private SeekBar sb_page_controller, sb_font_controller, sb_light_controller;
	private LinearLayout linear_light_controller, linear_font_controller, linear_top;
	/**
	 * Maps each page URL built in loadData to its list index, so a URL reported by the WebView can
	 * be turned back into a page number.
	 */
	private HashMap<String, Integer> htmlMap = new HashMap<String, Integer>();
	private int extraLoadPage; // 点击某一页
	private int totalPages; // 数据加载完成后，赋值
	/**
	 * Also the page that the contents button returns to when the contents page is closed again.
	 */
	private int tempPage; // 左右滑动页数
	private boolean isMenu; // 是否正在显示目录页
	private ArrayList<String> htmlFiles = new ArrayList<String>();
	private GestureDetector gestureDetector;
	private FrameLayout bottomFrame;
	private MediaPlayer mplayer;
	private BookSlefBean magagine;
	private Animation ta;
    private boolean isPlay;//是否播放音乐
    private boolean isMagZC = false; //是否是珍藏本

    /**
     * Issue number passed to the share call, built in formIntent from the issue text. It stays
     * null when the text has no 期 marker.
     */
    private String magzineNo = null;

    /**
     * Message codes for the handler: page list ready, show a given page, toggle the contents page,
     * and sync counters after a followed link.
     */
    private static final int RESULT_TOTAL = 1001;
	private static final int RESULT_CURRENT = 1002;
	private static final int RESULT_WEBVIEW = 1003;
	private static final int RESULT_PROGRESS = 1004;

	/**
	 * Created when the activity is constructed, so its messages run on the main thread, where all
	 * page loads and view changes happen.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESULT_TOTAL:
				DialogUtil.progressDialogDismiss();
				// Replaces the empty initial list. Until this runs, every path that indexes
				// htmlFiles has nothing to read.
				htmlFiles = (ArrayList<String>) msg.obj;
				if (!htmlFiles.isEmpty()) {
					progressbar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// Max is the number of content pages; the thumb stands at page index + 1.
					sb_page_controller.setMax(totalPages - 1);
					sb_page_controller.setProgress(extraLoadPage + 1);
					setPageIndex();
					// extraLoadPage here still holds the page from the intent extra, or 0, so the
					// book opens where the reader left it.
					tempPage = extraLoadPage;
					webView.loadUrl(htmlFiles.get(extraLoadPage));
				}
				break;
			case RESULT_CURRENT:
				// Swipes hide the WebView and show the progress bar 300 ms before this message
				// arrives; this case reverses that and loads the chosen page.
				webView.clearView();
				progressbar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				extraLoadPage = (Integer) msg.obj;
				tempPage = extraLoadPage;
				webView.loadUrl(htmlFiles.get(extraLoadPage));
				sb_page_controller.setProgress(extraLoadPage + 1);
				Log.d("magaineDetailAty","pagetrace on result_current extraLoadPage = " + extraLoadPage);
				Log.d("magaineDetailAty","pagetrace on result_current extraLoadPage_url = " + htmlFiles.get(extraLoadPage));
				setPageIndex();
				break;
			case RESULT_WEBVIEW:
				// The menu button passes the index of index.html. When the contents page is
				// showing, the reader goes back to tempPage instead. extraLoadPage is not changed
				// either way, so the page label keeps the last content page.
				int loadPage = (Integer) msg.obj;
				if (isMenu) {
					webView.loadUrl(htmlFiles.get(tempPage));
					isMenu = false;
				} else {
					webView.loadUrl(htmlFiles.get(loadPage));
					ta = AnimationUtils.loadAnimation(webView.getContext(), R.anim.flip_right);
					ta.setInterpolator(new LinearInterpolator());
					ta.setFillAfter(true);
					webView.startAnimation(ta);
					isMenu = true;
				}
				break;
			// Sent when a link inside the book is followed; updates only the counters, because the
			// WebView itself loads the link. A link to no page of the list (an anchor, a query)
			// changes nothing; a page reached from the contents closes the menu.
			case RESULT_PROGRESS:
				if (msg.obj == null) {
					break;
				}
				extraLoadPage = (Integer) msg.obj;
				tempPage = extraLoadPage;
				isMenu = false;
				sb_page_controller.setProgress(extraLoadPage + 1);
				setPageIndex();
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_magazinedetail);
		// Order matters: formIntent sets magagine and extraLoadPage used by loadData, initView
		// finds the views used by processBiz, and processBiz creates the gesture detector that
		// setListener's touch listener calls.
		formIntent();
		initView();
		processBiz();
		setListener();
		MobclickAgent.onEvent(this, "MagazineInfo");

	}
	/** 播放音乐方法 */
	private void playMusic() {
		// Runs once at creation, so music starts playing as soon as the issue opens and isPlay
		// starts as true.
		mplayer = MediaPlayer.create(this, R.raw.abc);
		mplayer.start();
		isPlay = true;
	}

	/**
	 * Reads the issue bean and start page from the intent. From the issue text it derives the
	 * share number: every 珍藏本 and 期 marker is removed, and for that edition the year extra, if
	 * present, is put in front. So issue 珍藏本3期 with year 7 gives 73.
	 */
	private void formIntent() {
		if (getIntent().getExtras().getSerializable("magagine") != null) {
			magagine = (BookSlefBean) getIntent().getExtras().getSerializable("magagine");
			String issue = magagine.issue;
			if(issue.indexOf("珍藏本") > -1){
				isMagZC = true;
				String temp = issue.replace("珍藏本","");
				if(temp.indexOf("期") > -1){
					magzineNo = temp.replace("期","");
				}
				if (getIntent().getExtras().getSerializable("magagineyear") != null){
					int year = (Integer) getIntent().getExtras().getSerializable("magagineyear");
					magzineNo = Integer.toString(year) + magzineNo;
				}
			}else{
				isMagZC = false;
				// For a regular issue, text written as A年B期 becomes AB. Text without 年 leaves
				// magzineNo null.
				if(issue.indexOf("年") > -1){
					String temp = issue.replace("年","");
					if(temp.indexOf("期") > -1){
						magzineNo = temp.replace("期","");
					}
				}
			}
		}
		// Start page index, for example the saved reading position; without it reading starts at
		// page 0.
		if (getIntent().getExtras().getSerializable("extraLoadPage") != null) {
			extraLoadPage = (Integer) getIntent().getExtras().getSerializable("extraLoadPage");
		}
	}

	@Override
	protected void initView() {
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webView);
		img_textsize = (ImageView) findViewById(R.id.img_textsize);
		img_light = (ImageView) findViewById(R.id.img_light);
		img_comments = (ImageView) findViewById(R.id.img_comments);
		img_share = (ImageView) findViewById(R.id.img_share);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_prompt = (ImageButton) findViewById(R.id.ib_prompt);
		ib_music = (ImageButton) findViewById(R.id.ib_music);
		ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		ib_mark = (ImageButton) findViewById(R.id.ib_mark);
		bg_image = (ImageView) findViewById(R.id.bg_image);
		rel_root = (RelativeLayout) findViewById(R.id.rel_root);
		txt_page = (TextView) findViewById(R.id.txt_page);
		sb_page_controller = (SeekBar) findViewById(R.id.sb_page_controller);
		sb_font_controller = (SeekBar) findViewById(R.id.sb_font_controller);
		sb_light_controller = (SeekBar) findViewById(R.id.sb_light_controller);
		linear_light_controller = (LinearLayout) findViewById(R.id.linear_light_controller);
		linear_font_controller = (LinearLayout) findViewById(R.id.linear_font_controller);
		linear_top = (LinearLayout) findViewById(R.id.linear_top);
		bottomFrame = (FrameLayout) findViewById(R.id.bottomFrame);
	}

	@Override
	protected void processBiz() {
		initWebSettings();
		loadData();
		playMusic();
	}

	private void initWebSettings() {
		WebSettings settings = webView.getSettings();

		// Software rendering for the WebView. Pages run JavaScript and use DOM storage; zoom is
		// off, and LOAD_NO_CACHE makes each page load go to its source rather than the cache.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new FriarWebViewClient());
		// The detector is created here, before setListener installs the touch listener that
		// forwards to it.
		gestureDetector = new GestureDetector(this, gestureListener);
	}

	@Override
	protected void onPause() {
		// Saves a copy of the issue bean with the current page and the read time. It runs on every
		// pause, so backgrounding or leaving the reader records the position. totalSize includes
		// the appended contents page.
		super.onPause();
		BookSlefBean bsf = new BookSlefBean();
		bsf.path = magagine.path;
		bsf.name = magagine.name;
		bsf.iscomplete = magagine.iscomplete;
		bsf.position = extraLoadPage;
		bsf.readtime = System.currentTimeMillis();
		bsf.totalSize = totalPages;
		bsf.downloadurl = magagine.downloadurl;
		bsf.id = magagine.id;
		bsf.publishtime = magagine.publishtime;
		bsf.coverurl = magagine.coverurl;
		bsf.issue = magagine.issue;
		bsf.coversmallurl = magagine.coversmallurl;
		bsf.size = magagine.size;
		bsf.isdel = magagine.isdel;
		MagazineManager.getInstance(this).saveReadMagazine(bsf);
	}

	private void setPageIndex() {
		// The total leaves out the appended contents page. With 10 content pages, totalPages is 11
		// and index 0 shows 1/10.
		txt_page.setText(String.valueOf(extraLoadPage + 1) + "/" + (totalPages - 1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bg_image is a full-screen overlay opened by ib_prompt, which hides rel_root. Tapping the
		// overlay restores the reader.
		case R.id.bg_image:
			if(bg_image.getVisibility()==View.VISIBLE){
				bg_image.setVisibility(View.GONE);
				rel_root.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_music:
				if (!isPlay) {
					ib_music.setBackground(getResources().getDrawable(R.drawable.music));
					mplayer = MediaPlayer.create(this, R.raw.abc);
					mplayer.start();
				} else {
					ib_music.setBackground(getResources().getDrawable(R.drawable.musicmute));
					// 音乐无法打开时MediaPlayer.create返回null
					if (mplayer != null) {
						mplayer.stop();
						mplayer.release();
					}
					mplayer = null;
				}
				isPlay = !isPlay;
			
			break;
		case R.id.ib_prompt:
			bg_image.setVisibility(View.VISIBLE);
			rel_root.setVisibility(View.GONE);
			break;
		case R.id.ib_mark:
			Toast.makeText(this, "添加书签成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ib_menu:
			// The last list entry is index.html, so this asks the handler to show or hide the
			// contents page.
			Message message = handler.obtainMessage();
			message.what = RESULT_WEBVIEW;
			message.obj = htmlFiles.size() - 1;
			handler.sendMessage(message);
			break;
		case R.id.img_textsize:
			// The font and brightness panels never show together: each button hides the other
			// panel and toggles its own.
			if (linear_light_controller.isShown()) {
				linear_light_controller.setVisibility(View.GONE);
			}
			if (linear_font_controller.isShown()) {
				linear_font_controller.setVisibility(View.GONE);
			} else {
				linear_font_controller.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_light:
			if (linear_font_controller.isShown()) {
				linear_font_controller.setVisibility(View.GONE);
			}
			if (linear_light_controller.isShown()) {
				linear_light_controller.setVisibility(View.GONE);
			} else {
				linear_light_controller.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_comments:
			Intent intent = new Intent(this, CommonListAty.class);
			intent.putExtra("magazineID", magagine.id);
			startActivity(intent);
			break;
		case R.id.img_share:
			//从页面加载url中截取页面的名称
			String pagePath = htmlFiles.get(extraLoadPage);
			int index = pagePath.lastIndexOf("/");
			if(index > -1){
				String pageName = pagePath.substring(index+1,pagePath.length());
				Log.d("magaineDetailAty","pagetrace on fromIntent magzineNo = " + magzineNo);
				Log.d("magaineDetailAty","pagetrace on fromIntent pageName = " + pageName);
				((MyApplication) getApplication()).mController.getConfig().setSsoHandler(new SinaSsoHandler());//设置sina
				MyApplication.share(((MyApplication) getApplication()).mController,this,this,magzineNo,pageName,isMagZC);
			}else{
				Toast.makeText(this,"杂志页面地址出错！",Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Goes on with the music that onStop paused.
		if(isPlay && mplayer != null){
			mplayer.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isPlay && mplayer != null) {
			mplayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mplayer != null) {
			mplayer.release();
			mplayer = null;
		}
	}

	@Override
	protected void setListener() {
		img_textsize.setOnClickListener(this);
		img_light.setOnClickListener(this);
		img_comments.setOnClickListener(this);
		img_share.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ib_prompt.setOnClickListener(this);
		ib_music.setOnClickListener(this);
		txt_page.setOnClickListener(this);
		ib_menu.setOnClickListener(this);
		ib_mark.setOnClickListener(this);
		bg_image.setOnClickListener(this);
		// Every touch goes to the gesture detector first; its result decides whether the WebView
		// still receives the event.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View wv, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		sb_page_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The thumb stands at page index + 1 (see RESULT_CURRENT); 0 also opens the first page.
				extraLoadPage = Math.max(seekBar.getProgress() - 1, 0);
				Message message = handler.obtainMessage();
				message.what = RESULT_CURRENT;
				message.obj = extraLoadPage;
				handler.sendMessage(message);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Set before the listener is attached, so changeFontSize does not run. The WebView keeps
		// its current text size until the user moves the bar.
		sb_font_controller.setProgress(50);
		sb_font_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeFontSize(progress);
			}
		});
		sb_light_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					Integer tempInt = seekBar.getProgress();
					// Writes the bar value into the system brightness setting, then reads it back,
					// with -1 when it is missing, to set this window's brightness.
					android.provider.Settings.System.putInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS, tempInt);
					tempInt = android.provider.Settings.System.getInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Window brightness is a fraction: 60 gives 0.6. Values of 0 or above 100 fall
					// outside (0, 1], so the window keeps its previous level.
					Float temFloat = tempInt / 100.0F;
					if (0 < temFloat && temFloat <= 1) {
						lp.screenBrightness = temFloat;
					}
					getWindow().setAttributes(lp);
				}
			}
		});
	}

	private void changeFontSize(int value) {
		// Buckets of 20: 0 to 19 smallest, 20 to 39 smaller, 40 to 59 normal, 60 to 79 larger. 80
		// to 119 are largest, so a full bar of 100 (100 / 20 = 5) is also largest.
		switch (value / 20) {
		case 0:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case 1:
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 2:
			webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 3:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 4:
		case 5:
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadData() {
		DialogUtil.progressDialogShow(this, "加载中...");
		// Reading the book runs off the main thread. The page list reaches the UI only through the
		// RESULT_TOTAL message.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					File bookJson = new File(magagine.path + "/book.json");
					// With no book.json no message is posted, so htmlFiles stays empty.
					if (!bookJson.exists()) {
						DialogUtil.progressDialogDismiss();
						// Toast必须在主线程中显示
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MagaineDetailAty.this, "文件下载失败，请清空下载列表后重新下载", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						HPubDocument mDocument = new HPubDocument(MagaineDetailAty.this, magagine.path);
						if (mDocument.getContent() != null && !mDocument.getContent().isEmpty()) {
							ArrayList<String> aList = new ArrayList<String>();
							// The URL text must match what FriarWebViewClient builds from followed
							// links, or the htmlMap lookup returns null.
							for (String page : mDocument.getContent()) {
								aList.add("file:///" + magagine.path + "/" + page);
							}
							// The contents page always comes last. The swipe, seek bar and page
							// label logic all reserve the last index for it.
							aList.add("file:///" + magagine.path + "/index.html");
							Log.i("MagaineDetailAty", "pagetrace on loadData magagine.path = " + magagine.path);
							// Counts content pages plus the contents page; 10 pages in the
							// document give 11.
							totalPages = aList.size();
							int count = 0;
							for (String filename : aList) {
								htmlMap.put(filename, count++);
								Log.i("MagaineDetailAty", "pagetrace on loadData filename = " + filename + count);
							}
							Message message = handler.obtainMessage();
							message.what = RESULT_TOTAL;
							message.obj = aList;
							// Posted with a 300 ms delay. An exception while reading is printed
							// and dropped, and then no message is sent.
							handler.sendMessageDelayed(message, 300);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 通过requestCode找到对应平台的Handler, 并将授权结果返回给它 */
		UMSsoHandler ssoHandler = ((MyApplication) getApplication()).mController.getConfig()
				.getSsoHandler(requestCode);
		// Only an SSO handler registered for this request code, such as the Sina one set before
		// sharing, receives the result; other results are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Swipe thresholds in pixels and pixels per second. A fling must travel more than 120 px
	 * horizontally, under 120 px vertically, and at most 500 px on either axis.
	 */
	private final int SWIPE_MIN_DISTANCE = 120;
	private final int SWIPE_MIN_VELOCITY = 120;
	private final int SWIPE_MAX_DISTANCE = 500;
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDoubleTap(MotionEvent e) {
			// The top bar and the bottom panel are shown or hidden together; if either one is
			// visible, both are hidden.
			if (linear_top.isShown() || bottomFrame.isShown()) {
				linear_top.setVisibility(View.GONE);
				bottomFrame.setVisibility(View.GONE);
			} else {
				linear_top.setVisibility(View.VISIBLE);
				bottomFrame.setVisibility(View.VISIBLE);
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A drag longer than 500 px on either axis is not treated as a page swipe.
			float xDistance = Math.abs(e1.getX() - e2.getX());
			float yDistance = Math.abs(e1.getY() - e2.getY());
			if (xDistance > SWIPE_MAX_DISTANCE || yDistance > SWIPE_MAX_DISTANCE)
				return false;

			velocityX = Math.abs(velocityX);

			// A right-to-left fling moves forward one page; the opposite direction, in the else
			// branch, moves back.
			if (yDistance < SWIPE_MIN_DISTANCE && (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
					&& velocityX > SWIPE_MIN_VELOCITY) {
				extraLoadPage++;
				// Index totalPages - 1 is the contents page, which swiping never reaches. With 11
				// entries, a forward swipe from 9 reaches 10, is set back to 9 and shows a toast.
				if (extraLoadPage >= totalPages - 1) {
					extraLoadPage = htmlFiles.size() - 2;
					Toast.makeText(MagaineDetailAty.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				} else {
					progressbar.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					Message message = handler.obtainMessage();
					message.what = RESULT_CURRENT;
					message.obj = extraLoadPage;
					handler.sendMessageDelayed(message, 300);
				}
			} else if (yDistance < SWIPE_MIN_DISTANCE && (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
					&& velocityX > SWIPE_MIN_VELOCITY) {
				extraLoadPage--;
				// Going back from page 0 stays on page 0, with a toast and no reload.
				if (extraLoadPage < 0) {
					extraLoadPage = 0;
					Toast.makeText(MagaineDetailAty.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				} else {
					progressbar.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					Message message = handler.obtainMessage();
					message.what = RESULT_CURRENT;
					message.obj = extraLoadPage;
					handler.sendMessageDelayed(message, 300);
				}
			}
			// Always returns false, so a fling is never reported as consumed.
			return false;
		}
	};

	class FriarWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Web links open in an external viewer. Returning true stops the WebView from loading
			// them itself.
			if (url != null && url.startsWith("http")) {
				Intent implicit = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(implicit);
				return true;
			} else {
				if (url != null && !url.startsWith("file:///" + magagine.path)) {
					url = url.replace("file:///storage", "file:////storage");
					int index = url.indexOf(magagine.path);
					if (index > 0) {
						String prefix = url.substring(0, index);
						url = url.replace(prefix, "file:///");
					}
				}
				Message message = handler.obtainMessage();
				message.what = RESULT_PROGRESS;
				// Yields null for a URL that is not one of the book's pages; the handler then
				// ignores the message.
				message.obj = htmlMap.get(url);
				handler.sendMessage(message);
				// The base client returns false, so the WebView loads the local link itself while
				// the handler only updates the counters.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the top bar and bottom panel if either is showing and consumes the key;
		// only a second press reaches the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (linear_top.isShown() || bottomFrame.isShown())) {
			linear_top.setVisibility(View.GONE);
			bottomFrame.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
