/*
 * Shows one stored item at a time from a list of title rows passed in the launching intent, either
 * as a local web page or as a title, date and text body. Each row is an Object[] read as id,
 * title, date and display type. currentTitle indexes that list; buttons, D-pad keys and horizontal
 * flings on the text or web view move it and then rerun refreshNewsContent and refresh. While
 * resumed the activity observes the DataManager, and each notification is posted to a Handler that
 * calls refresh. Two buttons step the web view's text size, and the send button shares the item's
 * title and URL.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.DetialImageAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class StoreContentActivity extends Activity implements Observer,
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Rows from the "titlebuttons" extra; each row holds the id at [0], title at [1], date at [2]
	 * and display type at [3], as read by the methods below.
	 */
	private ArrayList<Object[]> titles;

	/**
	 * Index into titles of the item on screen; toNext and toPrevious keep it between 0 and size
	 * minus 1.
	 */
	private int currentTitle = 0;

	private ViewDetail currentDetail;

	/**
	 * Both thresholds are checked in onFling, one against pixels of horizontal travel and the
	 * other against horizontal speed in pixels per second.
	 */
	private static final int FLING_MIN_VELOCITY = 200;

	private static final int FLING_MIN_DISTANCE = 200;

	private GestureDetector mGestureDetector;

	private TextView viewTitle;

	private TextView viewDate;

	private TextView viewText;

	private DataManager dataManager;

	private DetialImageAdapter imageAdapter;
	
	private WebView webView;
	
	private WebSettings webSettings;
	
	private View weblayout;
	private View detailScroll;

	public void onCreate(Bundle icicle) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);
		this.setContentView(R.layout.content);

		dataManager = DataManager.getInstace(this);

		mGestureDetector = new GestureDetector(this);

		final Intent intent = this.getIntent();
		titles = (ArrayList<Object[]>) intent.getSerializableExtra("titlebuttons");
		currentTitle = intent.getIntExtra("currentIndex", 0);
		String titleText = intent.getStringExtra("channelbutton");
		TextView viewChannel = (TextView) this.findViewById(R.id.channel);
		viewChannel.setSelected(true);
		viewChannel.setText(titleText);
		imageAdapter = new DetialImageAdapter(this, null);
		ImageView titleImage = (ImageView) findViewById(R.id.titleImage);

		viewTitle = (TextView) findViewById(R.id.content_tittle);
		viewDate = (TextView) findViewById(R.id.date);
		viewText = (TextView) this.findViewById(R.id.text);
		viewText.setLongClickable(true);
		// Touches on the text and on the web view are fed to the gesture detector, so a horizontal
		// fling over the content turns the page.
		viewText.setOnTouchListener(this);
		
		weblayout = this.findViewById(R.id.weblayout);
		detailScroll = this.findViewById(R.id.content_scrollView);
		webView = (WebView)this.findViewById(R.id.webView);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setLongClickable(true);
		webView.setOnTouchListener(this);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		viewTitle = (TextView) this.findViewById(R.id.content_tittle);
		
		findViewById(R.id.max).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Steps one size up per click, e.g. NORMAL becomes LARGER; LARGEST has no branch,
				// so it stays as it is.
				TextSize size = webSettings.getTextSize();
				if (TextSize.SMALLEST == size) {
					webSettings.setTextSize(TextSize.SMALLER);
				} else if (TextSize.SMALLER == size) {
					webSettings.setTextSize(TextSize.NORMAL);
				} else if (TextSize.NORMAL == size) {
					webSettings.setTextSize(TextSize.LARGER);
				} else if (TextSize.LARGER == size) {
					webSettings.setTextSize(TextSize.LARGEST);
				}
			}
		});
		findViewById(R.id.min).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Mirror of the enlarge button: one step down per click, and SMALLEST stays as it
				// is.
				TextSize size = webSettings.getTextSize();
				if (TextSize.SMALLER == size) {
					webSettings.setTextSize(TextSize.SMALLEST);
				} else if (TextSize.NORMAL == size) {
					webSettings.setTextSize(TextSize.SMALLER);
				} else if (TextSize.LARGER == size) {
					webSettings.setTextSize(TextSize.NORMAL);
				} else if (TextSize.LARGEST == size) {
					webSettings.setTextSize(TextSize.LARGER);
				}
			}
		});
		findViewById(R.id.speak).setVisibility(View.GONE);
		findViewById(R.id.store).setVisibility(View.GONE);
		View sendView = findViewById(R.id.sendto);
		sendView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Builds a plain-text share whose subject is a fixed prefix plus the title at [1]
				// and whose body adds the item's URL from the store data, then lets the user pick
				// the sending app through a chooser.
				int currentDetailId = (Integer) titles.get(currentTitle)[0];
				Intent message = new Intent(Intent.ACTION_SEND);
				message.setType("text/plain");
				String[] emailReciver = new String[] {};
				String emailSubject = "推荐："+titles.get(currentTitle)[1].toString();
				String emailBody = emailSubject+"\n"+dataManager.getStoreDatas().getTitleUrl(currentDetailId);
				message.putExtra(android.content.Intent.EXTRA_EMAIL,
						emailReciver);
				message.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);
				message.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				startActivity(Intent.createChooser(message, "请选择邮件发送软件"));
			}
		});

		final ImageButton b_previous = (ImageButton) this
				.findViewById(R.id.content_left);
		b_previous.setVisibility(View.VISIBLE);
		b_previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toPrevious();
			}
		});

		final ImageButton b_next = (ImageButton) this
				.findViewById(R.id.content_right);
		b_next.setVisibility(View.VISIBLE);
		b_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toNext();
			}
		});
		// Visibility and headings are set before the body is loaded, the same order toNext and
		// toPrevious use.
		refreshNewsContent();
		refresh();

		Button returnButton = (Button) this.findViewById(R.id.content_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Observing only between resume and pause keeps notifications from refreshing the views
		// while the activity is not in front.
		dataManager.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	/**
	 * Switches between the web layout and the scrolling text layout by the row's type; for text
	 * rows it also fills the title and date from [1] and [2], leaving the body to refresh.
	 */
	private void refreshNewsContent() {
		// type 17: content is shown in the web view
		if((Integer)titles.get(currentTitle)[3] == ViewDetail.TYPE_WEB){
			detailScroll.setVisibility(View.GONE);
			weblayout.setVisibility(View.VISIBLE);
		}else{
			weblayout.setVisibility(View.GONE);
			detailScroll.setVisibility(View.VISIBLE);
			viewTitle.setText((CharSequence) titles.get(currentTitle)[1]);
			viewTitle.setSelected(true);
			viewDate.setText((CharSequence) titles.get(currentTitle)[2]);
		}
	}

	/**
	 * Loads the body for the current row. Web rows open the local file path the catalog data
	 * returns for the id, and a null or empty path leaves the web view as it was. Other rows fetch
	 * the stored detail by id and show its text.
	 */
	private void refresh() {
		if((Integer)titles.get(currentTitle)[3] == ViewDetail.TYPE_WEB){
			String path = dataManager.getCatalogDatas().getWebViewDetial((Integer)titles.get(currentTitle)[0],true);
			if(path!=null&&!path.equals("")){
				webView.loadUrl("file:///" + path);
			}
		}else{
			currentDetail = dataManager.getStoreDatas().getDetailById(
					(Integer) titles.get(currentTitle)[0],R.drawable.default_big);
					
			if (currentDetail != null) {
				if (imageAdapter == null) {
					imageAdapter = new DetialImageAdapter(this,
							currentDetail.drawables);
				} else {
					imageAdapter.setImages(currentDetail.drawables);
				}

				if (currentDetail != null) {
					// '@' becomes a line break and carriage returns become spaces, so "a@b\rc"
					// shows as "a", then "b c" on the next line.
					String text = currentDetail.text.replace('@', '\n').replace(
							'\r', ' ');
					viewText.setText(text);
				}
			}
		}

	}

	/**
	 * Built with the activity on the UI thread, so every message it handles runs refresh there,
	 * whichever thread called update.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (obj != null && obj instanceof Data) {
				Data data = (Data) obj;
				final int requestType = data.requestType;

			}
			refresh();
		}
	};

	/**
	 * Observer callback: wraps the notified object in a message for the handler instead of
	 * touching views directly.
	 */
	public void update(Observable observable, Object data) {
		Message msg = new Message();
		msg.obj = data;
		handler.sendMessage(msg);

	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward drag of more than 200 px, e.g. from x 500 to x 250, at more than 200 px/s
		// shows the next item; the mirrored drag shows the previous one. Returning false leaves
		// the event to the touched view as well.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toNext();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			toPrevious();
		}
		return false;
	}

	private void toNext() {
		// At the last row it only shows a popup message, so the index never passes the end of the
		// list.
		if (currentTitle == titles.size() - 1) {
			dataManager.showPopuMessage(this.getString(R.string.without_next));

		} else {
			currentTitle++;
			refreshNewsContent();
			refresh();
		}
	}

	private void toPrevious() {
		// At the first row it only shows a popup message, so the index never goes below zero.
		if (currentTitle == 0) {
			dataManager
					.showPopuMessage(this.getString(R.string.without_previous));
		} else {
			currentTitle--;
			refreshNewsContent();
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
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Left and right D-pad keys page through the items and are consumed; every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			toPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			toNext();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;

	}
	@Override
	public void finish() {
		// Clears the web view's back history before the activity closes.
		webView.clearHistory();
		super.finish();
	}
}
