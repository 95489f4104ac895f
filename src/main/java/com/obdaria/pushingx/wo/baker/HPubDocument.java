/*
 * Reads book.json from the book folder, takes its contents array, and keeps the page names in
 * order.
 */
package com.obdaria.pushingx.wo.baker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * An unpacked HPub book: book.json in its folder lists the pages under "contents", in order.
 */
public class HPubDocument {
	private List<String> content = new ArrayList<String>();

	public HPubDocument(Context context, String path) throws Exception {
		Scanner scanner = new Scanner(new File(path, "book.json"), "UTF-8");
		// \A matches only at the start of input, so next returns the whole file as one token. A
		// missing or empty file, bad JSON or no contents key throws out of the constructor.
		JSONArray contents = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("contents");
		scanner.close();
		for (int i = 0; i < contents.length(); i++) {
			// Order is kept, so index i is the ith page.
			content.add(contents.getString(i));
		}
	}

	/**
	 * Returns the list itself, so changes a caller makes show in this document.
	 */
	public List<String> getContent() {
		return content;
	}
}
