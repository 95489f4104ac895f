/*
 * Shows a list of articles one at a time, each loaded from a local file into a full-screen
 * WebView. The intent supplies the channel name, the rows of titles and a starting index. refresh
 * asks DataManager's catalog for the current row's file and loads it when a path exists. Prev and
 * next buttons and horizontal flings move currentTitle and call refresh. DataManager notifications
 * are relayed through a Handler, so arriving detail data reloads the page on the main thread. The
 * observer is registered only between onResume and onPause, and other buttons resize the text,
 * share by email and store the article.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.WebDetailData;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class WebViewNewsContentActivity extends Activity implements Observer,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private String currentChannel;
	/**
	 * Each row holds the article id as an Integer at position 0 and its title at position 1.
	 */
	private ArrayList<Object[]> titles;
	/**
	 * Index into titles; toNext and toPrevious keep it between 0 and size - 1, provided the
	 * starting index is valid.
	 */
	private int currentTitle;
	/** The title whose page the view shows, or -1; and whether the screen has been paused. */
	private int shownTitle = -1;
	private boolean paused;
	private WebView webView;

	private DataManager dataManager;
	private TextView viewChannel, viewTitle;
	private TextView maxView, minView, sendView, speakView, storeView;
	private WebSettings webSettings;

	private GestureDetector mGestureDetector;
	/**
	 * A fling must travel more than this many pixels horizontally, and move faster than
	 * FLING_MIN_VELOCITY pixels per second, to change the article.
	 */
	private static final int FLING_MIN_DISTANCE = 200;
	private static final int FLING_MIN_VELOCITY = 200;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.webviewcontent);
		// webviewcontent also holds the magazine reader's views; this screen shows its own part.
		findViewById(R.id.webnewscontent).setVisibility(View.VISIBLE);
		// This activity is the listener, so onFling and the other callbacks below receive the
		// gestures from the WebView.
		mGestureDetector = new GestureDetector(this);
		dataManager = DataManager.getInstace(this);

		Intent intent = getIntent();
		// The extra is cast to String, so it must have been stored as a String.
		currentChannel = (String) intent.getCharSequenceExtra("channelbutton");
		titles = (ArrayList<Object[]>) intent
				.getSerializableExtra("titlebuttons");
		currentTitle = intent.getIntExtra("currentIndex", 0);

		webView = (WebView) findViewById(R.id.webView);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setLongClickable(true);
		// Touches go to onTouch, which feeds the gesture detector, and the WebView then handles
		// them as usual.
		webView.setOnTouchListener(this);
		maxView = (TextView) findViewById(R.id.max);

		maxView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Steps one size up; at LARGEST no branch matches, and the size stays the same.
				WebSettings.TextSize textSize = webSettings.getTextSize();
				if (WebSettings.TextSize.SMALLEST == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				} else if (WebSettings.TextSize.SMALLER == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				} else if (WebSettings.TextSize.NORMAL == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
				} else if (WebSettings.TextSize.LARGER == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.LARGEST);
				}
			}
		});

		minView = (TextView) findViewById(R.id.min);
		minView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Steps one size down; SMALLEST is left as it is.
				WebSettings.TextSize textSize = webSettings.getTextSize();
				if (WebSettings.TextSize.SMALLER == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
				} else if (WebSettings.TextSize.NORMAL == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				} else if (WebSettings.TextSize.LARGER == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				} else if (WebSettings.TextSize.LARGEST == textSize) {
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
				}
			}
		});

		sendView = (TextView) findViewById(R.id.sendto);
		sendView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Shares the current article's title and its catalog URL as plain text through a
				// chooser of mail apps.
				int currentDetailId = (Integer) titles.get(currentTitle)[0];
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("text/plain");
				// 收件人
				String[] emailReciver = new String[0];
				// 邮件主题
				String emailSubject = "推荐：" + titles.get(currentTitle)[1].toString();
				// 邮件内容
				String emailBody = emailSubject + "\n"
						+ dataManager.getCatalogDatas().getTitleUrl(currentDetailId);
				// 设置邮件地址
				email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
				// 设置邮件主题
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);
				// 设置邮件文本内容
				email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				// 调用系统的邮件系统
				startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			}
		});

		speakView = (TextView) findViewById(R.id.speak);
		speakView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});
		speakView.setVisibility(View.GONE);

		storeView = (TextView) findViewById(R.id.store);
		storeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Passes the current article's id to the catalog to store.
				dataManager.getCatalogDatas().storeWebWiewTitle(
						(Integer) titles.get(currentTitle)[0]);
			}
		});

		viewChannel = (TextView) findViewById(R.id.channel);
		viewChannel.setSelected(true);
		viewChannel.setText(currentChannel);
		viewTitle = (TextView) findViewById(R.id.content_tittle);

		Button returnButton = (Button) findViewById(R.id.content_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		ImageButton b_previous = (ImageButton) findViewById(R.id.content_left);
		b_previous.setVisibility(View.VISIBLE);
		b_previous.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toPrevious();
			}
		});

		ImageButton b_next = (ImageButton) findViewById(R.id.content_right);
		b_next.setVisibility(View.VISIBLE);
		b_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toNext();
			}
		});

		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// The observer is registered only while the activity is in the foreground, so
		// notifications sent while paused are not received: a page not yet shown loads now.
		dataManager.addObserver(this);
		// On the first resume paused is still false, so onCreate's refresh is not repeated. After
		// a pause, refresh runs only when the shown page is not the current one, for example when
		// shownTitle is -1 because no file existed yet.
		if (paused && shownTitle != currentTitle) {
			refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
		paused = true;
	}

	@Override
	public void finish() {
		webView.stopLoading();
		webView.clearHistory();
		// The handler checks isFinishing before calling refresh, so queued notifications never
		// reach the cleared view.
		webView = null;
		super.finish();
	}

	/**
	 * May run on whichever thread notifies. Null data is dropped, and the rest is posted to the
	 * handler, which belongs to the main thread where the activity was created, so the WebView is
	 * only touched there.
	 */
	public void update(Observable observable, Object data) {
		if (data != null) {
			Message msg = new Message();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object datao = msg.obj;
			// Only the arrival of detail data reloads the page; other notifications are ignored,
			// and so is any that comes after finish.
			if (datao instanceof WebDetailData && !isFinishing()) {
				refresh();
			}
		}
	};

	/**
	 * Loads the current article from a local file. A null or empty path means the detail is not
	 * available yet, so nothing loads and addConnentId is skipped. A later WebDetailData
	 * notification, or the next resume, calls this again.
	 */
	private void refresh() {
		int connentId = (Integer) titles.get(currentTitle)[0];
		CatalogDatas catalog = dataManager.getCatalogDatas();
		String path = catalog.getWebViewDetial(connentId, false);
		if (path != null && !path.equals("")) {
			webView.loadUrl("file://" + path);
			// Set only after a successful load; onResume compares it with currentTitle.
			shownTitle = currentTitle;
			catalog.addConnentId(connentId);
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e1 == null)
			return false;
		// A left swipe goes forward: moving from x 500 to x 250 covers 250 pixels, over the 200
		// limit, so with enough speed toNext runs. The mirror-image swipe runs toPrevious.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toNext();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toPrevious();
		}
		// Returning false lets the WebView still process the fling.
		return false;
	}

	private void toNext() {
		// At the last article a popup message is shown, and currentTitle stays unchanged.
		if (currentTitle == titles.size() - 1) {
			dataManager.showPopuMessage(getString(R.string.without_next));
		} else {
			currentTitle++;
			refresh();
		}
	}

	private void toPrevious() {
		// At the first article a popup message is shown, and currentTitle stays unchanged.
		if (currentTitle == 0) {
			dataManager.showPopuMessage(getString(R.string.without_previous));
		} else {
			currentTitle--;
			refresh();
		}
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback here returns false, so this normally returns false and the
		// WebView still scrolls by itself.
		return mGestureDetector.onTouchEvent(event);
	}
}
