// Stand-in for the Sina Weibo client SDK (weibo4android): hands out tokens and accepts posts
// without a network; the posts are kept in this process.
package weibo4android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weibo4android.http.RequestToken;

public class Weibo {
	public static String CONSUMER_KEY = "stand-in-key";
	public static String CONSUMER_SECRET = "stand-in-secret";

	/** Every status accepted, newest last. */
	public static final List<Status> POSTED = new ArrayList<Status>();

	private String consumerKey;
	private String token;

	/**
	 * The secret is dropped here, while the real SDK keeps it to sign requests.
	 */
	public void setOAuthConsumer(String key, String secret) {
		consumerKey = key;
	}

	public RequestToken getOAuthRequestToken(String callbackUrl) throws WeiboException {
		if (consumerKey == null) {
			throw new WeiboException("no consumer key");
		}
		return new RequestToken(callbackUrl);
	}

	/**
	 * The tokenSecret is dropped, while the real SDK signs with it.
	 */
	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public Status updateStatus(String status) throws WeiboException {
		return post(status);
	}

	public Status uploadStatus(String status, File file) throws WeiboException {
		if (!file.exists()) {
			throw new WeiboException("no file " + file);
		}
		return post(status);
	}

	private Status post(String status) throws WeiboException {
		if (token == null || token.length() == 0) {
			throw new WeiboException("not authorized");
		}
		synchronized (POSTED) {
			Status s = new Status(POSTED.size() + 1, status);
			POSTED.add(s);
			return s;
		}
	}
}
