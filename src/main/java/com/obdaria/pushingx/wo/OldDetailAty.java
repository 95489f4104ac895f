/*
 * Shows a downloaded magazine one page at a time in a WebView. A worker thread reads index.xml
 * from the magazine folder and turns it into an ordered list of local page URLs. A main-thread
 * Handler then receives that list and shows the page at extraLoadPage. Swipes and the seek bar
 * change extraLoadPage and post RESULT_CURRENT, and the handler loads the page and updates the
 * seek bar and label. onPause stores the current page and page count through MagazineManager.
 */
package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.util.DialogUtil;
import com.obdaria.pushingx.wo.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class OldDetailAty extends BaseAty{
	
	private ImageView img_back;
	private WebView webView;
	private RelativeLayout rel_bar;
	private SeekBar sb_page_controller;
	private TextView txt_page;
	private ProgressBar progressbar;
	
	/**
	 * Taken from the intent extras; its path is the folder that holds index.xml and one subfolder
	 * per page, and its fields are copied into the record saved in onPause.
	 */
	private BookSlefBean magagine;
	/**
	 * Page URLs in reading order; the handler replaces this list on RESULT_TOTAL, and it stays
	 * empty until then.
	 */
	private ArrayList<String> htmlFiles = new ArrayList<String>();
	private HashMap<String,Integer> htmlMap = new HashMap<String,Integer>();
	/**
	 * Zero-based index of the shown page, set from the intent, restored state, swipes and the seek
	 * bar, and saved as the read position.
	 */
	private int extraLoadPage;
	/**
	 * Number of page URLs, written by the loader thread; it is 0 until loading succeeds.
	 */
	private int totalPages;
	//layout手势事件监听器
	private GestureDetector gestureDetector;
	private static final int RESULT_TOTAL = 1001;
	private static final int RESULT_CURRENT = 1002;
	
	/**
	 * Fling limits in pixels, and for velocity pixels per second: horizontal travel and speed must
	 * exceed 120, vertical travel must stay under 120, and neither axis may exceed 500.
	 */
	final private int SWIPE_MIN_DISTANCE = 120;
    final private int SWIPE_MIN_VELOCITY = 120;
    final private int	SWIPE_MAX_DISTANCE = 500;
    /**
     * For example, index 2 of 10 pages shows "3/10".
     */
    private void setPageIndex() {
		txt_page.setText((extraLoadPage + 1) + "" + "/" + totalPages);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_magazineolddetail);
		// Order matters: formIntent sets magagine and extraLoadPage before processBiz starts the
		// load. processBiz also creates gestureDetector, which the touch listener from setListener
		// uses.
		formIntent(savedInstanceState);
		initView();
		processBiz();
		setListener();
		MobclickAgent.onEvent(OldDetailAty.this, "OldMagazineInfo");
	}
	private void formIntent(Bundle savedInstanceState) {
		// The savedInstanceState argument is not read here; if the extra is absent, extraLoadPage
		// stays 0.
		if(this.getIntent().getExtras().getSerializable("magagine") != null){
			magagine = (BookSlefBean) this.getIntent().getExtras().getSerializable("magagine");
		}
		if(this.getIntent().getExtras().getSerializable("extraLoadPage") != null){
		extraLoadPage = (Integer) this.getIntent().getExtras().getSerializable("extraLoadPage");}
	}
	
	@Override
	protected void initView() {
		rel_bar = (RelativeLayout) findViewById(R.id.rel_bar);
		img_back = (ImageView) findViewById(R.id.img_back);
		webView = (WebView) findViewById(R.id.webview);
		sb_page_controller = (SeekBar) findViewById(R.id.sb_page_controller);
		txt_page = (TextView) findViewById(R.id.txt_page);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	
	}
	
	@Override
	protected void processBiz() {
		WebSettings settings = webView.getSettings();
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		//允许JS
		settings.setJavaScriptEnabled(true);
		//设置不可用支持缩放
		settings.setSupportZoom(false);
		//隐藏webview 缩放按钮
		settings.setBuiltInZoomControls(false);
		//允许localstorage
		settings.setDomStorageEnabled(true);
		//缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Decides what happens when a link inside a page is tapped, see FriarWebViewClient.
		webView.setWebViewClient(new FriarWebViewClient());
		gestureDetector = new GestureDetector( getBaseContext(), gestureListener);
		loadData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Builds a fresh bean from magagine and swaps in the current page as position, now as
		// readtime and the page count as totalSize, so the stored record reflects where reading
		// stopped.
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
	@Override
	protected void loadData() {
		// Closed either by the handler on RESULT_TOTAL or by the failure branch below.
		DialogUtil.progressDialogShow(this, "加载中...");
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the main thread. totalPages and htmlMap are set here, and the list
					// reaches the views only through the handler. On a failure no RESULT_TOTAL is
					// sent: the loading dialog closes and the reader says so.
					File file = new File(magagine.path + "/" + "index.xml");
					InputStream inputStream = new FileInputStream(file);
					ArrayList<String> list;
					try {
						list = parse(inputStream);
					} finally {
						inputStream.close();
					}
					totalPages = list.size();
					int i = 0;
					for(String filename : list){
						htmlMap.put(filename, i++);
					}
					Message msg = handler.obtainMessage();
					msg.what = RESULT_TOTAL;
					msg.obj = list;
					handler.sendMessageDelayed(msg,300);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.progressDialogDismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(OldDetailAty.this, "文件下载失败，请清空下载列表后重新下载", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
		thread.start();
	}
	
	
	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the WebView still receives every touch and scrolls; the
				// detector only watches for double taps and flings.
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		sb_page_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					// The thumb stands at page index + 1 (see RESULT_CURRENT); 0 also opens the first
					// page.
					extraLoadPage = Math.max(seekBar.getProgress() - 1, 0);
					Message msg = handler.obtainMessage();
					msg.what = RESULT_CURRENT;
					msg.obj = extraLoadPage ;
					handler.sendMessage(msg);
			}
			
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * xml文件解析
	 * @param inputStream  index.xml 文件输入流
	 */
	public ArrayList<String> parse(InputStream inputStream) throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = parser.getEventType();
		String[] pageFiles = null;
		ArrayList<String> filePath = new ArrayList<String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("fileindex")) {
					pageFiles = parser.nextText().split(",");
					for(String fileIndex : pageFiles){
						filePath.add("file:////" + magagine.path + "/" + fileIndex + "/" + fileIndex + ".html");
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return filePath;
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_TOTAL:
				DialogUtil.progressDialogDismiss();
				// With an empty list, the progress bar stays up and the WebView is not shown.
				htmlFiles = (ArrayList<String>) msg.obj;
				if(htmlFiles.isEmpty()){
					//不显示提示
				}else{
					progressbar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// The seek bar runs from 0 to the page count and holds index + 1, so the first
					// of 10 pages puts the thumb at 1.
					sb_page_controller.setMax(totalPages);
					sb_page_controller.setProgress(extraLoadPage + 1);
					setPageIndex();
					webView.loadUrl(htmlFiles.get(extraLoadPage));
				}
				break;
			case RESULT_CURRENT:
				// Loads the page index carried in msg.obj, then moves the thumb and label to
				// match, whether the request came from a swipe or the seek bar.
				webView.clearView();
				progressbar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				extraLoadPage = (Integer) msg.obj;
				webView.loadUrl(htmlFiles.get(extraLoadPage));
				sb_page_controller.setProgress(extraLoadPage + 1);
				setPageIndex();
				break;
			}
			
		}
		
	};

	// 手势事件监听器内部类
	
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		//双击事件
		public boolean onDoubleTap(MotionEvent e) {
			// Toggles the visibility of the rel_bar layout; the back key also hides it (see
			// onKeyDown).
			if(rel_bar.isShown())rel_bar.setVisibility(View.GONE);
			else rel_bar.setVisibility(View.VISIBLE);
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 触发时的X,Y坐标不能相差过大
			float xDistance = Math.abs(e1.getX() - e2.getX());
			float yDistance = Math.abs(e1.getY() - e2.getY());
			// Example: a finger moving from x=400 to x=200 with 50 px of vertical drift and 500
			// px/s speed passes every check and goes to the next page. A drag of more than 500 px
			// on either axis is ignored.
			if (xDistance > SWIPE_MAX_DISTANCE || yDistance > SWIPE_MAX_DISTANCE)
				return false;
			float absVelocityX = Math.abs(velocityX);
			if (yDistance < SWIPE_MIN_DISTANCE
					&& e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& absVelocityX > SWIPE_MIN_VELOCITY) {
				extraLoadPage = extraLoadPage + 1;
				// Past the last page, the index is clamped to the last one and only a toast is
				// shown; no message is posted.
				if(extraLoadPage >= totalPages){
					extraLoadPage = htmlFiles.size() - 1;
					Toast.makeText(OldDetailAty.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				}else{
					// Hides the WebView behind the progress bar; the RESULT_CURRENT case reverses
					// this when it runs 300 ms later.
					progressbar.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					Message msg = handler.obtainMessage();
					msg.what = RESULT_CURRENT;
					msg.obj = extraLoadPage;
					handler.sendMessageDelayed(msg, 300);
				}
			} else if (yDistance < SWIPE_MIN_DISTANCE
					&& e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& absVelocityX > SWIPE_MIN_VELOCITY) {
				extraLoadPage = extraLoadPage - 1;
				if(extraLoadPage < 0){
					extraLoadPage = 0;
					Toast.makeText(OldDetailAty.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				}else{
					progressbar.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					Message msg = handler.obtainMessage();
					msg.what = RESULT_CURRENT;
					msg.obj = extraLoadPage;
					handler.sendMessageDelayed(msg, 300);
				}
			}
			// Always false, so the fling is never consumed here.
			return false;
		}

	};
	
	
	class FriarWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 含有 "/0/" 的链接不处理
			if(url.lastIndexOf( "/0/" ) >= 0){
				return true;
			}
			if(url != null && url.startsWith("http")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				OldDetailAty.this.startActivity(intent);
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
	}
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the current page across recreation; onRestoreInstanceState reads it back under the
		// same key.
		savedInstanceState.putInt("extraLoadPage", extraLoadPage);
	}
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		extraLoadPage = savedInstanceState.getInt("extraLoadPage");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only hides the visible bar; otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rel_bar.isShown()) {
				rel_bar.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
