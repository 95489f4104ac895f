/*
 * Base for a queued server request: it holds the url, the queue priority, the config and a state
 * that subclasses move through setState. Each accepted state change marks the Observable as
 * changed and posts an empty message to a Handler. The handler then calls notifyObservers on that
 * Handler's looper thread, so observers never run on the worker thread. After shutdown sets
 * STATE_DONE, later setState calls are ignored.
 */
package com.obdaria.pushingx.serverJob;

import android.os.Handler;
import android.os.Message;

import com.obdaria.pushingx.data.ConfigDatas;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Observable;

public abstract class ServerData extends Observable{
	//the states of data; each subclass is responsible for setting its own state
	public static final byte STATE_INIT=0;
	public static final byte STATE_RUNNING = 1;
	public static final byte STATE_SUCCESS=2;
	public static final byte STATE_ERROR=3;
	public static final byte STATE_MESSAGE=4;
	public static final byte STATE_DONE = 5;
	
	public static final int PRIORITY_H=5;
	public static final int PRIORITY_M=6;
	public static final int PRIORITY_L=7;
	
	protected byte state = STATE_INIT;
	public final int priority;//data priority
	public String url;//request address
	public ConfigDatas config;
	
	public ServerData(String url,int priority,ConfigDatas config){
		this.url=url;
		this.priority=priority;
		this.config=config;
	}
    
	public final void shutdown(){
		state = STATE_DONE;
	}
	
	/**
	 * setChanged must come before the message is posted, because notifyObservers does nothing
	 * unless the object is marked changed.
	 */
	public void  setState(byte state){
		if(this.state != STATE_DONE){
			this.state=state;
			this.setChanged();
			handler.sendEmptyMessage(0);
		}
	}
	
	
	public byte getState(){
		return this.state;
	}
	
	public abstract void doCommand();
	
	/**
	 * Closes each non-null argument in turn and swallows IOException, so one failed close does not
	 * skip the others.
	 */
	public static void closeConnect(OutputStream os,InputStream is,HttpURLConnection conn){
		if(os!=null)
		{
			try
			{
				os.close();
			}catch(IOException ioe){}
		}
		
		if(is!=null)
		{
			try
			{
				is.close();
			}catch(IOException ioe){}
		}
		if(conn!=null)
		{
			conn.disconnect();
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the ServerData; that thread needs a Looper.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyObservers();
		}
		
	};
}
