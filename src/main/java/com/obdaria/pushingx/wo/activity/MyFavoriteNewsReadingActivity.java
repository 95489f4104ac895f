/*
 * Shows one favorite article at a time and lets the user page through the whole favorites list,
 * change the text size and screen brightness, and share the article. onCreate reads the starting
 * position from the intent and loads the list from NewsDao; refresh then fills the views from
 * collections at that position and wires the control pane again. Page changes come from the
 * previous and next buttons or from horizontal flings on the scroll view, whose touch listener
 * feeds the GestureDetector; both paths go through toNext and toPrevious. The share button opens a
 * context menu that starts a Sina Weibo share with a window screenshot, an SMS, or an email.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.MyFavoriteNews;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.dbUtil.NewsDao;
import com.obdaria.pushingx.wo.OAuthConstant;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

public class MyFavoriteNewsReadingActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * A fling counts only when horizontal travel exceeds 150 pixels and horizontal speed exceeds
	 * 150 pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	private static final int FLING_MIN_VELOCITY = 150;
	private GestureDetector gestureDetector;
	private MyFavoriteNews news;
	private ImageDatas imageDatas;
	private ArrayList<MyFavoriteNews> collections;
	private int position;
	/**
	 * Set once the end-of-list toast has shown, so repeated swipes at an edge toast only once;
	 * moving the other way clears the opposite flag.
	 */
	private boolean noNext, noPrep;

	/**
	 * content
	 */
	private TextView viewTitle;
	private TextView viewDate;
	private TextView viewSource;
	private TextView viewText;
	private LinearLayout ll_content;
	private ImageView iv_pic;
	private Button content_return;
	private ImageView iv_textsize;
	private ImageView iv_light;
	private ImageView iv_share;
	private ImageView iv_previous;
	private ImageView iv_next;
	private Bitmap bitmap;

	private LinearLayout ll_font_controller;
	private LinearLayout ll_light_controller;
	/**
	 * Screenshot file last written by shareViaSina; it is passed on as filepath whenever it is
	 * set.
	 */
	private File file;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_news_reading);
		gestureDetector = new GestureDetector(this);
		ScrollView scrollView = (ScrollView) findViewById(R.id.content_scrollView);
		scrollView.setLongClickable(true);
		scrollView.setOnTouchListener(this);
		DataManager manager = DataManager.getInstace(this);
		imageDatas = manager.getImageDatas();
		// getValues and findViews must both run before refresh, because refresh indexes
		// collections by position and writes into the text views.
		getValues();
		findViews();
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
	}

	private void findViews() {

		content_return = (Button) findViewById(R.id.content_return);
		viewTitle = (TextView) findViewById(R.id.content_tittle);
		viewDate = (TextView) findViewById(R.id.date);
		viewSource = (TextView) findViewById(R.id.source);
		viewText = (TextView) findViewById(R.id.text);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);

	}

	private void getValues() {
		sp = PreferenceManager
				.getDefaultSharedPreferences(MyFavoriteNewsReadingActivity.this);
		((LinearLayout) findViewById(R.id.titlebar))
				.setBackgroundResource(R.drawable.unisk_square_header);

		NewsDao dao = new NewsDao(this);
		Intent intent = getIntent();
		// Missing extras default to -1; refresh indexes collections with this position, so it has
		// to be a valid index into the list loaded below.
		position = intent.getIntExtra("position", -1);
		int id = intent.getIntExtra("id", -1);
		// refresh replaces this with collections.get(position), so the article loaded by id is
		// overwritten on the first refresh.
		news = dao.getNewsById(id);
		collections = dao.getCollections();
	}

	/**
	 * get the message and assembly to the View
	 */
	private void refresh() {
		/**
		 * fill values to the content view
		 */
		news = collections.get(position);
		viewTitle.setText(news.title);
		viewDate.setText(news.time);
		viewSource.setText(news.source);
		viewText.setText(news.text);
		// A drawableId of -1 marks an article with no picture. Clearing iv_pic in both the -1 case
		// and the null-drawable case keeps the previous article's picture from staying on screen
		// after paging.
		if (news.drawableId!=-1) {
			Drawable drawable = imageDatas.getImage(news.drawableId,
					R.drawable.default_small);
			if (drawable!=null) {
				iv_pic.setImageDrawable(drawable);
			}
			else{
				iv_pic.setImageDrawable(null);
			}
		}
		else{
			iv_pic.setImageDrawable(null);
		}
		/**
		 * find and set the listeners to the control pane
		 */
		findViewAndSetListenerToTheControlPane();

	}

	/**
	 * switch to the next message
	 */
	private void toNext() {
		// At the last index the position stays put. With 5 articles and position 4, the first
		// swipe shows the toast and sets noNext; later swipes do nothing until toPrevious clears
		// the flag.
		if (position == collections.size() - 1) {
			if (!noNext) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.without_next), Toast.LENGTH_SHORT)
						.show();
				noNext = true;
			}
		} else {
			noPrep = false;
			position++;
			refresh();
		}
	}

	/**
	 * switch to the previous message
	 */
	private void toPrevious() {
		// At index 0 the position stays put and the toast shows only once, until toNext clears
		// noPrep.
		if (position == 0) {
			if (!noPrep) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.without_previous),
						Toast.LENGTH_SHORT).show();
				noPrep = true;
			}
		} else {
			noNext = false;
			position--;
			refresh();
		}
	}

	/**
	 * capture the back key for controlling the control pane
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed;
		switch (keyCode) {
		// BACK first closes whichever slider panel is showing and consumes the key. When neither
		// panel is visible it falls through to default, and normal back handling finishes the
		// screen.
		case KeyEvent.KEYCODE_BACK:
			if (ll_font_controller != null && ll_font_controller.isShown()) {
				ll_font_controller.setVisibility(View.GONE);
				processed = true;
				break;
			}
			if (null != ll_light_controller && ll_light_controller.isShown()) {
				ll_light_controller.setVisibility(View.GONE);
				processed = true;
				break;
			}
		default:
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * Runs on every refresh, so the views are looked up again and each click listener is replaced
	 * rather than added to. The font and brightness panels exclude each other: opening one hides
	 * the other.
	 */
	private void findViewAndSetListenerToTheControlPane() {
		content_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		iv_previous = (ImageView) findViewById(R.id.iv_previous);
		iv_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPrevious();
			}
		});
		ll_font_controller = (LinearLayout) findViewById(R.id.ll_font_controller);
		ll_light_controller = (LinearLayout) findViewById(R.id.ll_light_controller);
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
					ll_font_controller.setVisibility(View.VISIBLE);
					SeekBar sb_font_controller = (SeekBar) findViewById(R.id.sb_font_controller);
					sb_font_controller
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								public void onStopTrackingTouch(
										SeekBar seekBar) {

								}

								public void onStartTrackingTouch(
										SeekBar seekBar) {

								}

								public void onProgressChanged(
										SeekBar seekBar,
										int progress,
										boolean fromUser) {
									// The text size is the progress plus 2, in scaled pixels. For
									// example, progress 14 gives 16sp, and progress 0 still gives
									// 2sp.
									viewText.setTextSize(progress + 2);
								}
							});
				}
			}
		});
		iv_light = (ImageView) findViewById(R.id.iv_light);
		iv_light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_light_controller.isShown()) {
					ll_light_controller.setVisibility(View.GONE);
				} else {
					if (ll_font_controller.isShown()) {
						ll_font_controller.setVisibility(View.GONE);
					}
					ll_light_controller.setVisibility(View.VISIBLE);
					final SeekBar sb_light_controller = (SeekBar) findViewById(R.id.sb_light_controller);
					sb_light_controller
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								public void onStopTrackingTouch(
										SeekBar seekBar) {
								}

								public void onStartTrackingTouch(
										SeekBar seekBar) {
								}

								public void onProgressChanged(
										SeekBar seekBar,
										int progress,
										boolean fromUser) {
									// Only user drags change the brightness, so a progress change
									// made from code never writes the system setting.
									if (fromUser) {
										Integer tempInt = new Integer(
												seekBar.getProgress());
										// Writes the progress into the system-wide brightness
										// setting, which needs the WRITE_SETTINGS permission. It
										// then reads the value back, with -1 as the fallback.
										Settings.System.putInt(
												getContentResolver(),
												Settings.System.SCREEN_BRIGHTNESS,
												tempInt);
										tempInt = Settings.System.getInt(
												getContentResolver(),
												Settings.System.SCREEN_BRIGHTNESS,
												-1);
										WindowManager.LayoutParams lp = getWindow()
												.getAttributes();
										// The read-back value is divided by 100 for the window. A
										// value of 50 gives 0.5 and is applied. A value of 0, the
										// -1 fallback, or anything above 100 falls outside (0, 1]
										// and leaves the window brightness unchanged.
										Float temFloat = tempInt / 100f;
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
		if (iv_share != null) {
			// Registering for a context menu lets the plain click below open the share menu
			// through openContextMenu, as well as a long press.
			registerForContextMenu(iv_share);
		}
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(iv_share);
			}
		});
		iv_next = (ImageView) findViewById(R.id.iv_next);
		iv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNext();
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 得到当前被选中的item信息
		AdapterView.AdapterContextMenuInfo menuInFo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The three share items report handled; any other item goes to the superclass.
		boolean processed = true;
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
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	/**
	 * share the message via sina weibo
	 */
	private void shareViaSina() {
		// Screenshot of the window, saved as WO_MAGAZINE/storeimage/<millis>.jpg on external
		// storage when it is mounted, else under the data directory. Its path goes to the next
		// screen as "filepath".
		bitmap = getBitmap(MyFavoriteNewsReadingActivity.this);
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			FileOutputStream fos = null;
			try {
				file = new File(
						Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED) ? Environment
								.getExternalStorageDirectory() : Environment
								.getDataDirectory(), "WO_MAGAZINE/storeimage/"
								+ System.currentTimeMillis() + ".jpg");
				fos = new FileOutputStream(file);
				if (fos != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// When both accessToken and tokenSecret are in preferences, the share page opens directly.
		// Otherwise a request token is fetched and kept in the OAuthConstant singleton, and
		// AuthenticationActivity is opened with its authentication URL.
		String accessToken = sp.getString("accessToken", null);
		String tokenSecret = sp.getString("tokenSecret", null);
		if (accessToken != null && tokenSecret != null) {
			Intent intent = new Intent(MyFavoriteNewsReadingActivity.this,
					SharePageActivity.class);
			// Both branches send the same content: a fixed recommendation prefix, the title, and a
			// fixed trailer with a link.
			String content = "推荐：" + news.title
					+ "\r\n来自《沃杂志》,更多精彩http://www.vendor.example/product/client/view_wo.asp";
			intent.putExtra("content", content);
			if (file != null) {
				intent.putExtra("filepath", file.getAbsolutePath());
			}
			startActivity(intent);
		} else {
			try {
				Weibo weibo = OAuthConstant.getInstance().getWeibo();
				weibo.setOAuthConsumer(Weibo.CONSUMER_KEY,
						Weibo.CONSUMER_SECRET);
				RequestToken requestToken = weibo
						.getOAuthRequestToken("http://www.magazine-client.example/product/client/view_wo.asp");
				OAuthConstant.getInstance().setRequestToken(requestToken);
				String webViewUrl = requestToken.getAuthenticationURL();
				Intent intent = new Intent(
						MyFavoriteNewsReadingActivity.this,
						AuthenticationActivity.class);
				intent.putExtra("webViewUrl", webViewUrl);
				String content = "推荐：" + news.title
						+ "\r\n来自《沃杂志》,更多精彩http://www.vendor.example/product/client/view_wo.asp";
				intent.putExtra("content", content);
				if (file != null) {
					intent.putExtra("filepath", file.getAbsolutePath());
				}
				startActivity(intent);

			} catch (WeiboException e) {
				// A failed request-token call is only logged, so the tap opens no screen.
				e.printStackTrace();
			}
		}
	}

	/**
	 * share the message via text
	 */
	private void shareViaText() {
		Uri uri = Uri.parse("smsto://");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		String emailSubject = "推荐：" + news.title;
		String emailBody = news.text;
		// The SMS body is the prefixed title, a newline, then the article text; a null text is
		// appended as the word null.
		it.putExtra("sms_body", emailSubject + "\n" + emailBody);
		it.setType("vnd.android-dir/mms-sms");
		startActivity(it);
	}

	/**
	 * share the message via email
	 */
	private void shareViaEmail() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		String model = Build.MODEL;
		String brandStr = android.os.Build.BRAND;
		// The MIME type depends on Build.BRAND: one brand value gets text/plain, and all others
		// get plain/text.
		if (!"lenovo".equals(brandStr)) {
			email.setType("plain/text");
		} else {
			email.setType("text/plain");
		}
		// An empty recipient array leaves the address field for the user to fill in the chosen
		// mail app.
		String[] emailReciver = new String[0];
		String emailSubject = "推荐：" + news.title;
		String emailBody = news.text;
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Set Flag
		// The chooser lets the user pick the mail app each time, instead of the system remembering
		// a default.
		startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe from x=400 to x=200 (travel 200) at 300 px/s passes both thresholds and
		// shows the next article; the mirror swipe shows the previous one. Vertical travel is not
		// checked.
		if (e1 != null && e1 != null) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// toNext
				toNext();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// toPrevious
				toPrevious();
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback returns false, so this returns false and the scroll view still
		// handles the touch itself, keeping vertical scrolling working alongside fling detection.
		return gestureDetector.onTouchEvent(event);
	}

	private Bitmap getBitmap(Activity activity) {
		// Takes the decor view's drawing cache and crops off the status bar. With frame.top 25 on
		// a 480x800 display, the result is 480x775, starting at y=25.
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The crop is taken from the cached bitmap, so the cache is destroyed only after
		// createBitmap has run.
		view.destroyDrawingCache();
		return b;

	}
}
