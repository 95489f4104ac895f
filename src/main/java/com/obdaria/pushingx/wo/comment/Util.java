/*
 * Helpers for shortening server timestamps and escaping double quotes in comment text.
 */
package com.obdaria.pushingx.wo.comment;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	private static final String TAG = "WO";
	private static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String TAG_DATA_FORMAT = "yy-MM-dd HH:mm";
	
	public static String dataFormat(String tagData){
		String dataString = tagData;
		try {
			SimpleDateFormat sf = new SimpleDateFormat(DATA_FORMAT);
			Date date = sf.parse(tagData);
			// Reuses the same formatter with the shorter pattern, dropping the century and
			// seconds; if parsing fails the input is returned unchanged.
			sf.applyLocalizedPattern(TAG_DATA_FORMAT);
			dataString = sf.format(date);
			
		} catch (ParseException e) {
			Log.d(TAG, "dataFormat error msg:" + e.getMessage());
		}
		return  dataString;

	}
	
	public static String stringFilter(String str){
		// stringRestore reverses this, but text that already contained &dquot also comes back as a
		// quote.
		return str.replace("\"", "&dquot");
	}
	
	public static String stringRestore(String str){
		return str.replace("&dquot","\"");
	}
}
