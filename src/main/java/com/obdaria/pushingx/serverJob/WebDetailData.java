/*
 * Fetches a page with a plain GET and streams the body into a file on the card, named after id. It
 * checks the network through the DataManager singleton rather than the config field. msg is set
 * before each stage, so after an IOException it holds the text for the stage that was reached. A
 * reply code other than 200, or any IOException, ends in STATE_ERROR. The finally block closes the
 * input stream, the connection and the file, skipping each one that was never opened.
 */
package com.obdaria.pushingx.serverJob;

import android.util.Log;

import com.obdaria.pushingx.data.ConfigDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.fileUtil.SDFiletools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebDetailData extends ServerData{

	public String msg;
	public int id;
	
	private HttpURLConnection conn=null;
	private InputStream dis=null;
	
	/**
	 * Shown code never reads it.
	 */
	public int channelid;
	private String path;
	
	
	public WebDetailData(String url,  int priority,ConfigDatas config) {
		super(url, priority,config);
	}

	@Override
	public void doCommand() {
		
		
		
		if(!DataManager.getInstace(null).getConfigDatas().isNetworkAvailable())
		{
			msg="无法连接到网络";
			setState(STATE_ERROR);
			return ;
		}
		FileOutputStream fos=null;
		try {
			URL url = new URL(this.url);
			Log.i("WO", "WebDetailData~url:" + this.url);
			msg="无法连接到网络";
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(20000);
			// A non-200 reply is an error.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				dis = conn.getInputStream();
				byte[] bs=new byte[10240];
				int len=0;
				msg="文件获取失败";
				// getPath caches its result, so id must be set before the first call.
				fos=new FileOutputStream(SDFiletools.createNewFile(getPath()));
				// read returns -1 at end of stream, which ends the loop; each chunk holds at most
				// 10240 bytes.
				while((len=dis.read(bs))>0)
				{
					fos.write(bs, 0, len);
				}
				setState(STATE_SUCCESS);
			}
			else
				setState(STATE_ERROR);
			
		} catch (IOException e) {
			setState(STATE_ERROR);
			e.printStackTrace();
		
		}finally
		{
			if(dis!=null)
			{
				try{
					dis.close();
				}catch(IOException ie){
					ie.printStackTrace();
				}
			}
			if(conn!=null)
			{
				conn.disconnect();
			}
			if(fos!=null)
			{
				try
				{
					fos.close();
				}catch(IOException ie)
				{
					ie.printStackTrace();
				}
			}
		}
		
	}
	
	public String getPath()
	{
		if(path==null)
		{
			// For id 7 this gives the card root followed by web/detail_7.html. Because path is
			// cached, changing id later does not change the file.
			path=SDFiletools.getCardRoot(DataManager.getInstace(null))+"web"+File.separator+"detail_" + id + ".html";
		}
		return path;
	}

}
