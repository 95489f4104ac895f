/*
 * Shows a web page named by the launching intent, with a caption and refresh and back buttons. The
 * WebView client hands RTSP, MP3 and WAV links to an external viewer and mailto links to a send
 * intent, and leaves other links to the WebView. The back key walks the page history first, then
 * defers to a MainActivity parent, then falls back to the default. Statistics hooks run on pause
 * and resume.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

public class WebActivity extends Activity implements android.view.View.OnClickListener{
	private String url;
	private DataManager dataManager;
	private WebView webView;
	private ImageButton ref,back;
	
	private WebViewClient webViewclient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean r = true;
			// Returning true for these links keeps the WebView from also loading them itself.
			if (url.startsWith("rtsp:") || url.endsWith(".mp3") || url.endsWith(".wav")) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				view.stopLoading();
			} else {
				Log.i("WO", url);
				if(url.startsWith("mailto:")){
					Log.i("WO", url.toString());
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_SENDTO,uri);
					startActivity(it);
				} else {
					// The default implementation returns false, so the WebView loads ordinary
					// links in place.
					r = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return r;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; the framework throws if the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_share);
		dataManager = DataManager.getInstace(this);

		Button returnButton = (Button) findViewById(R.id.more_return);
		returnButton.setTextColor(Color.WHITE);
		returnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		ref = (ImageButton) findViewById(R.id.ref);
		back = (ImageButton) findViewById(R.id.back);
		ref.setOnClickListener(this);
		back.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web);
		WebSettings webSettings = webView.getSettings();
		// Serves a cached copy whenever one exists, even a stale one, and only otherwise goes to
		// the network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewclient);
		webView.setLongClickable(true);

		Intent intent = getIntent();
		// The buttonUrl extra must be present, since indexOf is called on it below.
		url = intent.getStringExtra("buttonUrl");
		TextView channele = (TextView) findViewById(R.id.web_channel);
		channele.setText(intent.getStringExtra("buttonText"));
		// A url that contains neither scheme anywhere, such as a bare host name, is replaced by
		// the fixed portal address.
		if(url.indexOf("http://") < 0 && url.indexOf("https://") < 0){
			url = "http://portal.example/user-three/";
		}
		webView.loadUrl(url);
		super.onCreate(savedInstanceState);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		Activity pa = getParent();
		// History comes first, so back only leaves the page once the WebView has nothing to go
		// back to.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			r = true;
		}else if(pa instanceof MainActivity && keyCode == KeyEvent.KEYCODE_BACK){
			// Inside a MainActivity parent, the parent decides what the back key does.
			r = pa.onKeyDown(keyCode, event);
		}else{
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ref:
			webView.reload();
			break;
		case R.id.back:
			// Unlike the back key, this button does nothing when there is no history.
			if(webView.canGoBack()){
				webView.goBack();
			}
			break;
		}
	}
	
	
}
