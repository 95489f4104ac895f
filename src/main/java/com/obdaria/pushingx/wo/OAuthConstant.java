/*
 * A lazily made singleton that keeps the shared Weibo client and the request token across the
 * sign-in steps.
 */
package com.obdaria.pushingx.wo;

import weibo4android.Weibo;
import weibo4android.http.RequestToken;

/**
 * Holds the one Weibo client and the request token between asking for it and the user's sign-in.
 */
public class OAuthConstant {

	private static OAuthConstant instance;

	private Weibo weibo;
	private RequestToken requestToken;

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Weibo getWeibo() {
		// Made on the first call and reused after that.
		if (weibo == null) {
			weibo = new Weibo();
		}
		return weibo;
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	/**
	 * Replaces any earlier token; getRequestToken returns null until this is called.
	 */
	public void setRequestToken(RequestToken requestToken) {
		this.requestToken = requestToken;
	}
}
