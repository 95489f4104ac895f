/*
 * Every overload wraps its arguments in a JSON value and hands it to build. build pairs that value
 * with the string resource whose id is code.
 */
package com.obdaria.pushingx.wo.util;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "woservice" form field: {"service":"<the request code's string>","args":...}, where
 * args is a list of strings for the positional forms and an object for the map form.
 */
public class JsonTool {

	public static String jsonData(Context ctx, int code) {
		return build(ctx, code, new JSONArray());
	}

	public static String jsonData(Context ctx, int code, String arg) {
		// A single argument still goes out as a one-element array, for example "args":["42"].
		return build(ctx, code, new JSONArray().put(arg));
	}

	public static String jsonData(Context ctx, int code, HashMap<String, String> args) {
		return build(ctx, code, new JSONObject(args));
	}

	/** A comment: the magazine id and the text. */
	public static String jsonDataCommon(Context ctx, int code, String id, String text) {
		return build(ctx, code, new JSONArray().put(id).put(text));
	}

	private static String build(Context ctx, int code, Object args) {
		try {
			return new JSONObject().put("service", ctx.getString(code)).put("args", args).toString();
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked, so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}
}
