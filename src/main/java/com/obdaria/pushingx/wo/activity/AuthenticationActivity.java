/*
 * Hosts a sign-in page for a Weibo OAuth flow in a WebView loaded from the "webViewUrl" extra.
 * When navigation reaches the callback address, the verifier is taken from the URL and exchanged
 * for an access token off the UI thread. The token and secret are stored in the default
 * preferences. Back on the UI thread, the activity either returns result 11 or opens the share
 * page, and then finishes.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaria.pushingx.wo.OAuthConstant;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * @deprecated
 *
 */
@Deprecated
public class AuthenticationActivity extends Activity {
	
	/**
	 * True when the caller wants only the stored token: on success it gets result 11 and no share
	 * page opens.
	 */
	private boolean justAuthentication;
	private Intent intent;
	private final String LOGTAG="AuthorizationAct";
	/**
	 * Default preferences; a successful exchange writes accessToken and tokenSecret here.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_ui);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// This intent passes the caller's content and filepath extras on to the share page.
		intent = new Intent(this, SharePageActivity.class);
		justAuthentication=getIntent().getBooleanExtra("justAuthentication", false);
		
		// 需要分享的内容
		intent.putExtra("content",
				getIntent().getStringExtra("content"));
		// 要分享的图片 (the share page reads "filepath")
		intent.putExtra("filepath",
				getIntent().getStringExtra("filepath"));
		String url=getIntent().getExtras().getString("webViewUrl");
		initWebView(url);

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


	private void initWebView(String url){
		WebView authorizationView = (WebView) findViewById(R.id.authorizationView);
		// Cookies off, cache and history cleared, and no saved form data or passwords, so the
		// sign-in page opens without an earlier session.
		CookieManager.getInstance().setAcceptCookie(false);
		authorizationView.clearCache(true);
		authorizationView.clearHistory();
		authorizationView.getSettings().setSaveFormData(false);
		authorizationView.getSettings().setSavePassword(false);
		authorizationView.getSettings().setJavaScriptEnabled(true);
		authorizationView.getSettings().setSupportZoom(true);
		authorizationView.getSettings().setBuiltInZoomControls(true);
		authorizationView.setWebViewClient(new MyWebViewClient());
		authorizationView.loadUrl(url);
	
	
	}
	
	class MyWebViewClient extends WebViewClient {
		/**
		 * Guards the exchange so it happens once, even if the callback URL starts loading more
		 * than once; the first match moves it from 0 to 1.
		 */
		private int index = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same view; returning true tells the WebView the load has
			// been handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A substring match, so the callback still matches with its oauth_verifier query
			// string attached.
			if (url.contains("http://www.magazine-client.example/product/client/view_wo.asp") && index == 0) {
				index++;
				// The verifier from the callback query is exchanged for an access token, using the
				// request token held by OAuthConstant, off the UI thread.
				final String oauth_verifier = Uri.parse(url).getQueryParameter(
						"oauth_verifier");
				// Read on the UI thread before the worker starts; OAuthConstant must already hold
				// the request token for the exchange.
				final RequestToken requestToken = OAuthConstant.getInstance()
						.getRequestToken();
				new Thread() {
					public void run() {
						boolean exchanged = false;
						try {
							AccessToken accessToken = requestToken
									.getAccessToken(oauth_verifier);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("accessToken", accessToken.getToken());
							editor.putString("tokenSecret", accessToken.getTokenSecret());
							editor.commit();
							exchanged = true;

						} catch (WeiboException e) {
							e.printStackTrace();
						}
						// Copied into a final local so the UI Runnable can read the outcome.
						final boolean done = exchanged;
						// setResult, startActivity and finish run on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								// A failed exchange closes the page with no result and no share page.
								if(done){
									if(justAuthentication){
										setResult(11);
									}else{
										startActivity(intent);
									}
								}
								AuthenticationActivity.this.finish();
							}
						});
					}
				}.start();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

}
