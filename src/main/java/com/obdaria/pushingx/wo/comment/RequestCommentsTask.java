/*
 * Posts a prepared JSON string to the URL passed as the first execute argument on a background
 * thread and reports the outcome through a Handler. A 200 response body is read fully and sent as
 * REQUEST_SUCCESS with the trimmed text in obj; any other status sends CONNECT_FAIL and any
 * exception sends REQUEST_FAIL, each carrying the action type in arg1. The Boolean result is only
 * logged in onPostExecute, so the Handler messages carry what callers need.
 */
package com.obdaria.pushingx.wo.comment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCommentsTask  extends AsyncTask<String, Integer, Boolean> {
	private static final int Update_Progresss_Frequency = 1000;
	
	private String requestJson;
	private static final String TAG="WO";
	private Handler mHandler;
	/**
	 * Echoed in arg1 of every message so one Handler can tell which request finished; defaults to
	 * ACTIONTYPE_QUERYCOMMENTS.
	 */
	private int actionType;
	/**
	 * REQUEST_SUCCESS, REQUEST_FAIL and CONNECT_FAIL are sent as Message.what. The ACTIONTYPE
	 * values travel in arg1.
	 */
	public static final int ACTIONTYPE_QUERYCOMMENTS = 1;
	public static final int REQUEST_SUCCESS = 2;
	public static final int ACTIONTYPE_QUERYCOMMENTS_DROPDOWNUPDATED = 3;
	public static final int REQUEST_FAIL = 4;
	public static final int ACTIONTYPE_ADDCOMMENT = 5;
	public static final int CONNECT_FAIL = 6;
	
	
	/**
	 * In milliseconds, for the connect step and for each read.
	 */
	private static final int CONN_TIME_OUT = 10000;
	
	public RequestCommentsTask(String requestJsonData,Handler handler){
		requestJson = requestJsonData;
		mHandler = handler;
		actionType = ACTIONTYPE_QUERYCOMMENTS;	
	}
	/**
	 * Any int is accepted and passed through unchecked.
	 */
	public RequestCommentsTask(String requestJsonData,Handler handler,int actionType){
		this(requestJsonData, handler);
		this.actionType = actionType;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Log.i(TAG, "doInBackground ... ");
		boolean rs = false;
		HttpURLConnection httpc = null;
		
		InputStream is = null;
		OutputStream os = null;
		ByteArrayOutputStream arrayOs = null;
		URL url;
		try {
			// params[0] must hold the URL; executing with no arguments throws inside the try and
			// ends as REQUEST_FAIL.
			url = new URL(params[0]);
			httpc = (HttpURLConnection) url.openConnection();
			httpc.setDoOutput(true);
			httpc.setDoInput(true);
			httpc.setConnectTimeout(CONN_TIME_OUT);
			httpc.setReadTimeout(CONN_TIME_OUT);
			httpc.setRequestMethod("POST");
			httpc.connect();
			
			os = httpc.getOutputStream();
			// The body is sent as UTF-8 bytes.
			os.write(requestJson.getBytes("utf-8"));
			os.flush();
			Log.d(TAG, " sended data:" + requestJson);
				
			
			// Only exactly 200 counts as success, so 201 or 204 also report CONNECT_FAIL.
			int resCode=httpc .getResponseCode();
			if(resCode!=200){
				Log.e( TAG, "request server error, resCode="+resCode);
				if(mHandler!=null ) mHandler.obtainMessage(CONNECT_FAIL, actionType, 0).sendToTarget();
				// Returning here still runs the finally block, which closes the output stream and
				// disconnects.
				return rs;
			}
			is = httpc .getInputStream();
			arrayOs = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int index = 0;
			// Writing only index bytes per pass keeps a short final read from copying leftover
			// bytes of the 1024-byte buffer.
			while((index=is.read(data))!=-1){
				arrayOs.write(data, 0, index);				
			}
			// ByteArrayOutputStream.toString decodes with the platform default charset.
			String responseString = arrayOs.toString();
			Log.d(TAG, "accept data = " + responseString.trim());	
			rs = true;			
			// Success is reported only after the whole body has been read.
			if(mHandler!=null){
				Message msg = mHandler.obtainMessage(REQUEST_SUCCESS);
				msg.arg1 = actionType;
				msg.obj = responseString.trim();
				mHandler.sendMessage(msg);
			}
				
			
		} catch (Exception e) {
			rs = false;
			// Covers a bad URL, timeouts after CONN_TIME_OUT and stream errors; obj stays null in
			// this message.
			if(mHandler!=null ) mHandler.obtainMessage(REQUEST_FAIL, actionType, 0).sendToTarget();
			Log.e( TAG, "Other Exception.error msg:" + e.getMessage());
		} finally {
			// Each close has its own try so one failing close doesn't skip the rest, and
			// disconnect runs last.
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null){
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (arrayOs != null){
				try {
					arrayOs.close();
				} catch (IOException e) {
				}
			}
			if(httpc!=null)httpc.disconnect();
			
		}
		return rs;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d(TAG, "onCancelled ...");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Log.d(TAG, "onPostExecute ...result = " + result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.d(TAG, "onProgressUpdate ... value=" + values[0]);
	}

}
