/*
 * Runs the first step of Weibo OAuth in the background: it sets the consumer key and secret,
 * requests a token with a fixed callback, keeps the token in the OAuthConstant singleton and
 * returns the authentication URL. The result then opens AuthenticationActivity for a result with
 * request code 10.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;

import com.obdaria.pushingx.wo.OAuthConstant;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

public class ShareLoadingDialog extends LoadingDialog<Void, String> {

	public ShareLoadingDialog(Activity activity, int noticeResId,
			int failToStuffResId) {
		super(activity, noticeResId, failToStuffResId);

	}

	@Override
	public String doInBackground(Void... params) {
		String oAuthURL = null;

		try {
			// 得到微博认证的URL
			Weibo weibo = OAuthConstant.getInstance().getWeibo();
			weibo.setOAuthConsumer(Weibo.CONSUMER_KEY, Weibo.CONSUMER_SECRET);
			// 设置Callback URL
			RequestToken requestToken = weibo.getOAuthRequestToken("http://www.callback.example/product/client/view_wo.asp");
			OAuthConstant.getInstance().setRequestToken(requestToken);
			oAuthURL = requestToken.getAuthenticationURL();
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		// On a WeiboException the URL stays null and is still passed to doStuffWithResult.
		return oAuthURL;
	}

	@Override
	public void doStuffWithResult(String result) {
			Intent intent = new Intent(mActivity, AuthenticationActivity.class);
			intent.putExtra("webViewUrl", result);
			intent.putExtra("justAuthentication", true);
			mActivity.startActivityForResult(intent, 10);
	}

}
