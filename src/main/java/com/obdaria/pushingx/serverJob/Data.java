/*
 * Sends one binary POST request for a numbered request type and parses the typed reply into public
 * fields. doCommand first checks the network. It then writes the ProtocolRequest header, stamped
 * with catalog and client ids from config, followed by the optional requestData body. It reads a
 * gzip stream whose ProtocolResponse header decides whether doResponse parses a payload. Which
 * result fields get filled depends on requestType, so after STATE_SUCCESS a caller should read
 * only the fields its type's branch assigns. Outcome reaches observers through the inherited
 * setState.
 */
package com.obdaria.pushingx.serverJob;

import android.util.Log;

import com.obdaria.AbstractVO;
import com.obdaria.Myimage;
import com.obdaria.catlog;
import com.obdaria.command.Param_CommandList;
import com.obdaria.command.Param_Download;
import com.obdaria.command.Param_GetTextDetailVector;
import com.obdaria.command.Param_GetTextTitle;
import com.obdaria.command.Param_GetWeather;
import com.obdaria.command.Param_Order;
import com.obdaria.command.Param_OrderOK;
import com.obdaria.command.Param_Package;
import com.obdaria.command.Param_PopuMsg;
import com.obdaria.command.Param_Properties;
import com.obdaria.command.Param_PublicBBSVector;
import com.obdaria.command.Param_UpdateSoft;
import com.obdaria.command.ProtocolRequest;
import com.obdaria.command.ProtocolResponse;
import com.obdaria.pushingx.data.ConfigDatas;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class Data extends ServerData {
	/**
	 * Request type codes: the chosen one is copied into request.id and picks the parse branch in
	 * doResponse. They are not contiguous: for example 301, 2001, 2002 and 2601 sit outside the 1
	 * to 44 run.
	 */
	public static final int MIDPINFO = 2;
	public static final int ACTIVETASK = 1;
	public static final int ORDER = 3;
	public static final int SEARCHTASK = 4;
	public static final int DOWNLOADTASK = 5;
	public static final int GETADS = 6;
	public static final int GETCHANNEL = 7;
	public static final int GETTITLELIST = 8;
	public static final int GETTEXTDETAIL=9;
	public static final int GETIMAGE=10;
	public static final int GETAUDIOLIST=11;
	public static final int GETPROPERTIES=12;
	public static final int GETCATALOG=13;
	public static final int GETUPGRADE=14;
	public static final int GETPACKAGE=15;
	public static final int PUBLICBBS=16;
	public static final int GETBBS=17;
	public static final int BACKUP=18;
	public static final int SYCHDATA=19;
	public static final int SENDSMS=20;
	public static final int MARK=21;
	public static final int BROWSERHISTORY=22;
	public static final int CHECKFROMSERVER=23;
	public static final int CHECKORDER=24;
	public static final int GETWEATHER=25;
	public static final int GETSYSTEMIMAGE=26;
	public static final int POPUPMESSAGE=27;
	public static final int UPLOADING=28;
	public static final int GETEBOOKDETIAL=29;
	public static final int GETEBOOKTITLES=30;
	public static final int TICKET=31;
	public static final int GETAIRPROPERTIES=32;
	public static final int AIRSEARCH=33;
	public static final int AIRCONFIRMTOSERVER=34;				
	public static final int MEMBER_COMMIT = 35;
	public static final int GET_URLX = 37;
	public static final int SYSTEMPROP = 38;
	public static final int SHAREREGISTER = 39;
	public static final int GETMYFILESHARE = 40;
	public static final int DELECTSHAREFILE=41;
	public static final int SHARETO=42;
	public static final int GET_IMAGERES=2601;
	public static final int REG = 44;
	public static final int ORDERNEW = 301;
	public static final int MIDPANDPACKAGE=2001;
	public static final int REFRESHBBS=2002;//刷新bbs
	/**
	 * Kept as fields so the finally block in doCommand can close whatever was opened before a
	 * failure.
	 */
	private HttpURLConnection conn;
	private DataOutputStream dos;
	private DataInputStream dis;
	
	/**
	 * Header whose id is set by the constructor; catlogid and clientid are filled in doCommand
	 * just before it is written.
	 */
	public ProtocolRequest request = new ProtocolRequest();
	public ProtocolResponse response = new ProtocolResponse();
	public Param_CommandList p_CommandList;
	public Param_OrderOK p_OrderOK;
	public Param_Order  p_order;
	public Param_GetTextTitle titleSearch;
	public Param_GetTextDetailVector p_getDeatailVector;
	public catlog catlog;
	public ServerJob serverJob;
	public Param_Download download;
	public Myimage myImage;
	public Param_Properties properties;
	public  Param_GetWeather weather;
	public Param_Package param_package;
	public Param_PublicBBSVector bbsVector;
	public Param_UpdateSoft updateSoft;
	public Param_PopuMsg popuMsg;
	public boolean isOpen;
	/**
	 * Final, so one Data object always issues the same kind of request and always takes the same
	 * parse branch.
	 */
	public final int requestType;
	 /**
	  * Body written after the header; when null only the header is sent.
	  */
	 public AbstractVO requestData;//请求参数
	 
	 /**
	  * Sent as the "udid" HTTP request header.
	  */
	 public String udid="";
	 
	public Data(String url, int requestType, int priority,ConfigDatas config) {
		super(url, priority,config);
		this.requestType = requestType;
		request.id = requestType;
	}

	/**
	 * Defaults to PRIORITY_M (6), between PRIORITY_H (5) and PRIORITY_L (7); ServerJob runs lower
	 * values first.
	 */
	public Data(String url, int requestType,ConfigDatas config) {
		this(url, requestType, ServerData.PRIORITY_M,config);
	}
	@Override
	public void doCommand() {
		// Without a network no connection is opened; the error state comes with response.msg set,
		// which the later failure paths do not set.
		if(!config.isNetworkAvailable())
		{
			response.msg="无法连接到网络";
			setState(STATE_ERROR);
			return ;
		}
		try {
			URL url = new URL(this.url);
			Log.i("WO", "Data~url:" + this.url+"  udid:"+udid);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "android2.0");
			// Chunked streaming in 1024-byte pieces lets the body be sent without knowing its
			// length in advance.
			conn.setRequestProperty("transfer-encoding", "Chunked");
			conn.setRequestProperty("udid", udid);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setAllowUserInteraction(true);
			conn.setChunkedStreamingMode(1024);
			// 20000 ms, that is a 20-second limit on each blocking read of the response.
			conn.setReadTimeout(20000);
			conn.connect();
			OutputStream out = conn.getOutputStream();
			dos = new DataOutputStream(new BufferedOutputStream(out,
					10240));
			
			// Read from config at send time, not at construction, so config changes made while the
			// request waits in the queue are still picked up.
			request.catlogid=config.getIntPropValue("catalogid");
			request.clientid = config.getPrep("clientid");
				 // Header before body: the server reads them in this order, so swapping the two
				 // calls would break parsing.
				 request.serialize(dos);
			if(requestData!=null)
			{
				requestData.serialize(dos);
			}
			dos.flush();
			// Closing the output ends the request body before the response is read. The finally
			// block closes dos again, and closeConnect ignores any IOException.
			closeConnect(dos,null,null);
		
			// the response body is gzip-compressed
			dis=new DataInputStream(new GZIPInputStream (new BufferedInputStream(conn.getInputStream(), 10240)));
			// The header is parsed first. A stuts of 0 means a type-specific payload follows on
			// the same stream.
			response.deserialize(dis);	
			if(response.stuts==0)
			{
				doResponse(dis);
				setState(STATE_SUCCESS);
			}
			else
			{
				
				// For a non-zero status no payload is read. STATE_MESSAGE lets observers tell a
				// status reported by the server apart from a transport or parse failure.
				setState(STATE_MESSAGE);
			}
			closeConnect(null,dis,null);
			}
		catch (MalformedURLException e1) {
			setState(STATE_ERROR);
		} catch (ProtocolException e1) {
			setState(STATE_ERROR);
			
		} catch (Exception e1) {
			e1.printStackTrace();
			setState(STATE_ERROR);
		}finally{
			closeConnect(dos,dis,conn);
		}
	}

	/**
	 * Each branch creates fresh result objects and reads them from the stream in a fixed order
	 * that must match the reply layout. A type with no case here, such as BACKUP, reads nothing
	 * but is still reported as success.
	 */
	private void doResponse(DataInputStream dis) throws Exception {

		switch (requestType) {
			case MIDPINFO: {
				
				
			p_CommandList=new Param_CommandList();
			p_CommandList.deserialize(dis);
				break;
			}
			case POPUPMESSAGE:{
				popuMsg=new Param_PopuMsg();
				popuMsg.deserialize(dis);
				break;
			}
			case ACTIVETASK: {
				
				
				p_CommandList=new Param_CommandList();
				p_CommandList.deserialize(dis);
					break;
				}
			// The reply holds a properties block followed by an image, read in that order.
			case GET_IMAGERES:{
				properties=new Param_Properties();
				properties.deserialize(dis);
				
				myImage=new Myimage();
				myImage.deserialize(dis);
			
				break;
			}
				case SEARCHTASK: {
					titleSearch = new Param_GetTextTitle();
					titleSearch.deserialize(dis);
					break;
			}
			// Both types share one layout: a single image.
			case DOWNLOADTASK:
			case GETSYSTEMIMAGE: {
				myImage = new Myimage();
				myImage.deserialize(dis);
				break;
			}
			case GETWEATHER: {
				weather = new Param_GetWeather();
				weather.deserialize(dis);
				break;
			}
			// Four types whose replies are just a properties block.
			case TICKET:
			case SYSTEMPROP:
			case GET_URLX:
			case MARK: {
				properties=new Param_Properties();
				properties.deserialize(dis);
				break;
			}
			
			case 				GETIMAGE: {
				download = new Param_Download();
				download.deserialize(dis);
				break;
			}
			case 				GETBBS:{
				
				bbsVector=new Param_PublicBBSVector();
				bbsVector.deserialize(dis);
				
				break;
			}
			// The order result comes first, then a command list, the same layout as ORDER and
			// ORDERNEW below.
			case CHECKORDER: {
				p_OrderOK = new Param_OrderOK();
				p_CommandList=new Param_CommandList();
				p_OrderOK.deserialize(dis);
				
				p_CommandList.deserialize(dis);
				break;
			}
			case ORDERNEW:
			case ORDER: {
				p_OrderOK = new Param_OrderOK();
		
				p_OrderOK.deserialize(dis);
				p_CommandList=new Param_CommandList();
				
				p_CommandList.deserialize(dis);
				break;
			}
			case GETPROPERTIES: {
					properties=new Param_Properties();
					properties.deserialize(dis);
				break;
			}

			case GETAUDIOLIST: {
				download = new Param_Download();
				download.deserialize(dis);
				break;
			}
				
			// Four blocks in sequence: detail vector, order, order result, command list.
			case GETTEXTDETAIL: {
				
					p_getDeatailVector=new Param_GetTextDetailVector();
					p_order=new Param_Order();
					p_OrderOK=new Param_OrderOK();
					p_CommandList=new Param_CommandList();
					
					p_getDeatailVector.deserialize(dis);
					p_order.deserialize(dis);
					p_OrderOK.deserialize(dis);
					p_CommandList.deserialize(dis);
					break;
			}
			case GETCATALOG: {
				catlog = new catlog();
				catlog.deserialize(dis);
				break;
			}
			case GETPACKAGE: {
				param_package = new Param_Package();
				param_package.deserialize(dis);
				break;
			}
			case GETUPGRADE: {
				updateSoft=new Param_UpdateSoft();
				updateSoft.deserialize(dis);
				break;
			}
		
		}

	}

}
