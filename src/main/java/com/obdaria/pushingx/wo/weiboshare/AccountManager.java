/*
 * Binds a Weibo account through OAuth and posts statuses with the stored token. authorizeAccount
 * fetches a request token in the background, hands it to the shared OAuthConstant holder and opens
 * AuthenticationActivity. The tokens kept in the default SharedPreferences are what
 * isBindingAccount checks and what weibo() builds each posting client from. signOut removes them
 * again.
 */
package com.obdaria.pushingx.wo.weiboshare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obdaria.pushingx.wo.OAuthConstant;
import com.obdaria.pushingx.wo.activity.AuthenticationActivity;

import java.io.File;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

/**
 * The Weibo account: bound while AuthenticationActivity's tokens ("accessToken", "tokenSecret")
 * are in the default preferences; posts go out with them.
 */
public class AccountManager {
	/**
	 * The callback address sent with the request-token request.
	 */
	private static final String CALLBACK = "http://www.magazine-client.example/product/client/view_wo.asp";
	private final Activity activity;
	private final SharedPreferences sp;

	public AccountManager(Activity activity) {
		this.activity = activity;
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public boolean isBindingAccount() {
		// Only the access token is checked, not tokenSecret.
		return sp.getString("accessToken", null) != null;
	}

	/**
	 * Opens the sign-in page with the caller's extras. Source "bindingAccount" only binds: the
	 * caller gets request code 10 with result 11; otherwise the share page follows.
	 */
	public void authorizeAccount(final Intent intent) {
		// The request token is fetched off the UI thread; the sign-in page opens when it comes.
		new AsyncTask<Void, Void, RequestToken>() {
			@Override
			protected RequestToken doInBackground(Void... p) {
				try {
					Weibo weibo = OAuthConstant.getInstance().getWeibo();
					// The consumer is set on the shared Weibo instance taken from OAuthConstant
					// before the request token is asked for.
					weibo.setOAuthConsumer(Weibo.CONSUMER_KEY, Weibo.CONSUMER_SECRET);
					return weibo.getOAuthRequestToken(CALLBACK);
				} catch (WeiboException e) {
					e.printStackTrace();
					// A null token makes onPostExecute return without opening any page, so this
					// failure shows nothing to the user.
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken requestToken) {
				if (requestToken == null) {
					return;
				}
				// The request token is stored in the same OAuthConstant singleton before the
				// sign-in page is started.
				OAuthConstant.getInstance().setRequestToken(requestToken);
				intent.setClass(activity, AuthenticationActivity.class);
				intent.putExtra("webViewUrl", requestToken.getAuthenticationURL());
				// The source extra decides the mode. Any other value, or a missing one, leads to a
				// plain startActivity with no result.
				if ("bindingAccount".equals(intent.getStringExtra("source"))) {
					intent.putExtra("justAuthentication", true);
					activity.startActivityForResult(intent, 10);
				} else {
					activity.startActivity(intent);
				}
			}
		}.execute((Void[]) null);
	}

	public void signOut() {
		// commit() writes synchronously, so isBindingAccount returns false as soon as this
		// returns.
		sp.edit().remove("accessToken").remove("tokenSecret").commit();
	}

	/** Posts status with the picture; the message id, or null on failure. */
	public String upload(String filePath, String status, String lat, String lon) {
		try {
			// The id of the returned status, converted to text.
			return String.valueOf(weibo().uploadStatus(status, new File(filePath)).getId());
		} catch (WeiboException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts status; the message id, or null on failure. */
	public String update(String status, String lat, String lon) {
		try {
			return String.valueOf(weibo().updateStatus(status).getId());
		} catch (WeiboException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Weibo weibo() {
		// A fresh client is made per call, unlike the shared one in authorizeAccount. Missing
		// tokens become empty strings rather than null.
		Weibo weibo = new Weibo();
		weibo.setOAuthConsumer(Weibo.CONSUMER_KEY, Weibo.CONSUMER_SECRET);
		weibo.setToken(sp.getString("accessToken", ""), sp.getString("tokenSecret", ""));
		return weibo;
	}
}
