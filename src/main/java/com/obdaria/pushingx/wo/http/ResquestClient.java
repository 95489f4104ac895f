/*
 * Wraps one static AsyncHttpClient. The target url is shared static state, so setURL must come
 * before post; post uses whatever url was set last.
 */
package com.obdaria.pushingx.wo.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared client. setURL picks the address that the next post goes to.
 */
public class ResquestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static String url;

	public static void setURL(String u) {
		url = u;
	}

	public static void post(RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
