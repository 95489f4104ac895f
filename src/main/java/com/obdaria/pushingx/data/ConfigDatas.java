/*
 * Keeps the client configuration in a private preference store and drives the start-up exchange
 * with the server. init chooses between two paths: first-run activation (ACTIVETASK, then REG), or
 * a normal start with MIDPINFO followed by a delayed next-host request, falling back to the local
 * catalog when offline. doCommand fills each outgoing Data with its request parameters and
 * registers this object as its observer. update then turns each result into stored preferences,
 * follow-up commands or retries. Values are staged with setPrep and setIntValue and written out
 * through commit, and the retry counters, isLocal, isGetUrlX and the cached url are static, so
 * every instance shares them.
 */
package com.obdaria.pushingx.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obdaria.command.Param_ClientActive;
import com.obdaria.command.Param_MIDPInfo;
import com.obdaria.command.Param_Properties;
import com.obdaria.command.Param_Reg;
import com.obdaria.pushingx.fileUtil.JustoneSharedPreferences;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class ConfigDatas extends JustoneDatas
{
	/**
	 * Private key for the built-in server address; getCurrentUrl falls back to it only when no
	 * Xurl has been stored.
	 */
	private static final String KEY_JUSTONEHOST = "client_justonehost";

	public static final String KEY_CLIENTID = "clientid";

	public static final String KEY_PLATFORM = "platform";

	public static final String KEY_AGENT = "agent";

	public static final String KEY_VERSION = "version";

	public static final String KEY_SERIALNUM = "serialnum";

	public static final String KEY_LOCALE = "locale";

	public static final String KEY_CONTENTTYPES = "contenttypes";

	public static final String KEY_ENCODING = "encoding";

	public static final String KEY_DEVICEID = "client_deviceid";

	public static final String KEY_GETNEXTHOST = "client_getnexthost";

	public static final String KEY_HISTORYCOUNT = "news_maxsavenumber";

	public static final String KEY_SERVER_TITLE = "sysiconid_title";

	public static final String KEY_HIDE_TITLEICON = "news_hidetitleicon";

	/**
	 * Written under KEY_HIDE_TITLEICON by init and initDefault whenever the raw resource has no
	 * value for that key.
	 */
	public static final String VALUE_SHOW_ALLTITLEICON = "-2,";

	public static final String VALUE_HIDE_ALLTITLEICON = "-1,";

	public static final String KEY_SHOWIMAGEICON = "news_showimageicon";

	public static final String KEY_CLENTTYPE = "client_clenttype";

	public static final String KEY_SERVER_SCROLLCHANNEL = "news_scrollchannel";

	public static final String KEY_SERVER_GETSCROLLTIME = "news_getscrolltime";

	public static final String KEY_SERVER_FTEXT = "ftext";
 	
	public static final String KEY_SERVER_SHAREMSG = "Msg";

	public static final String KEY_INT_SCREENWIDTH = "screenwidth";

	public static final String KEY_INT_SCREENHEIGHT = "screenheight";

	public static final String KEY_INT_CATALOG_ID = "catalogid";

	public static final String SYSTEM_LIVE = "live";

	public static final String KEY_SERVER_TABCHANNELID = "news_tabchannelid";

	public static final String KEY_HISTORY_CHANNELIDS = "history_channelIds";

	public static final String KEY_HISTORY_CONTENTIDS = "history_contentIds";

	public static final String KEY_HISTORY_VIEWIDS = "history_viewIds";

	public static final String SYSTEM_MAXSMS = "Maxsms";
	
	public static final String SYSTEM_INT_NEXTTIME = "nexttime";

	public static final String SYSTEM_ABOUT = "About";

	public static final String KEY_SERVER_AREACODE = "news_areacode";

	public static final String KEY_SERVER_COMMENT = "news_c_comment";

	public static final String KEY_SERVER_FIRSTPAGEDESC = "news_c_firstpagedesc";

	public static final String KEY_SERVER_FIRSTPAGEICONID = "news_c_firstpageiconid";

	public static final String KEY_SERVER_STORE = "news_c_store";

	public static final String KEY_SERVER_STORE_CHAR = "news_c_store_char";

	public static final String KEY_SERVER_STORE_MAX = "news_c_store_max";

	public static final String KEY_SERVER_FRIENDMSG = "news_c_friendmsg";

	public static final String KEY_SERVER_FRIENDMSG_1 = "news_c_friendmsg_1";

	public static final String KEY_SERVER_FRIENDMSG_IPHONE = "news_c_friendmsg_iphone";

	public static final String KEY_SERVER_GPRS = "news_c_gprs";

	public static final String KEY_SERVER_WEATHER = "news_c_weather";

	public static final String KEY_SERVER_HAPPYTIME = "news_c_happytime";

	public static final String KEY_SERVER_BACKUPURL = "news_c_backupurl";

	public static final String KEY_SERVER_WEATHERICON_NUMBER = "sysweathericon_number";

	public static final String KEY_SERVER_ISUSENEXTURL = "sys_isusenexturl";

	public static final String KEY_SERVER_SYSTEMTIME = "sys_systemtime";

	public static final String KEY_SERVER_STARTINDEX_VALUE = "sysweathericon_startindex_value";

	public static final String KEY_SERVER_HOST = "obdaria-host";

	public static final String KEY_SERVER_CLIENTID = "Clientid";

	public static final String KEY_SERVER_FID = "fid";

	/**
	 * Serves both as the property name read from a GET_URLX response and as the preference key
	 * that address is saved under; getCurrentUrl prefers it over KEY_JUSTONEHOST.
	 */
	private static final String KEY_SERVER_XURL = "Xurl";

	public static final String KEY_SERVER_BURL = "Burl";
	
	public static final String KEY_SERVER_MOBILE = "Mobile";
	
	public static final String KEY_SERVER_UDID = "Udid";
	
	public static final String KEY_SERVER_USERNAME = "Username";
	
	public static final int RESID_DOWNLOAD = -2;

	private static final String PREFERENCES = "properties";

	private JustoneSharedPreferences sharedPrefefences;

	/**
	 * Maps a content type code to a drawable resource id. It is filled only by addImage and lives
	 * in memory only, never in the preference store.
	 */
	private Map<Integer, Integer> defaultImageSet = new HashMap<Integer, Integer>();

	public void addImage(int type, int resId)
	{
		defaultImageSet.put(type, resId);
	}

	/**
	 * The map value is unboxed, so a type with no entry throws NullPointerException; check with
	 * hashRes first.
	 */
	public int  getDefaultId(int type)
	{
		return defaultImageSet.get(type);
	}
	
	public boolean hashRes(int type)
	{
		return defaultImageSet.containsKey(type);
	}

	public ConfigDatas(DataManager dataManager)
	{
		super(dataManager);
		// The store is opened in MODE_PRIVATE under one fixed file name, so every ConfigDatas
		// instance reads and writes the same preferences.
		sharedPrefefences = new JustoneSharedPreferences(dataManager
				.getContext(), PREFERENCES, Context.MODE_PRIVATE);
	}

	public void init(int resource)
	{
		// getClientId itself writes the first-run defaults when no id is stored. An id of "0",
		// which initDefault and ACTIVETASK both write, marks a client that has not been activated
		// and sends it to the else branch.
		if (getClientId(resource) != null&& !getClientId(resource).equals("0"))
		{
			try
			{
				// On every normal start, the serial number and title-icon setting are reloaded
				// from the packaged resource, so a changed resource wins over the stored value.
				Properties clientProp = loadClientProp(resource);
				setPrep(KEY_SERIALNUM, clientProp.getProperty(KEY_SERIALNUM,
						"700001"));
				setPrep(KEY_HIDE_TITLEICON, clientProp.getProperty(
						KEY_HIDE_TITLEICON, VALUE_SHOW_ALLTITLEICON));

				commit();
				if (isNetworkAvailable())
				{
					dataManager.dispatchCommand(Data.MIDPINFO);
					// A Handler created here binds to the calling thread's Looper, so init must
					// run on a thread that has one. Twenty seconds (1000 * 20 ms) later it asks
					// the host stored under KEY_GETNEXTHOST for the next server address.
					new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							requestNextUrl(getPrep(KEY_GETNEXTHOST));
							super.handleMessage(msg);
						}
					}.sendEmptyMessageDelayed(0, 1000 * 20);
				}
				else
				{
					// Offline start: shows whatever catalog is already cached instead of
					// contacting the server.
					viewLocal();
				}

			} catch (Exception e)
			{
				// Any failure while starting normally falls back to a fresh activation.
				dataManager.dispatchCommand(Data.ACTIVETASK);
				e.printStackTrace();
			}

		}
		else
		{
			// For an unactivated client, defaults are written if they are still absent, then
			// activation and registration are queued in that order.
			if (getClientId(resource) == null)
				initDefault(resource);
			dataManager.dispatchCommand(Data.ACTIVETASK);
			dataManager
					.dispatchCommand(Data.REG);
		}
	}

	private Properties loadClientProp(int resource)
	{
		Properties clientProp = new Properties();
		// A read failure is printed and an empty Properties is returned, so callers end up with
		// their getProperty defaults. A resource id that does not exist throws
		// Resources.NotFoundException, which is not caught here.
		try (InputStream file = dataManager.getContext().getResources().openRawResource(resource))
		{
			clientProp.load(file);
		} catch (IOException e2)
		{
			e2.printStackTrace();
		}
		return clientProp;
	}

	/**
	 * Writes the full first-run preference set and commits it once. This covers client id "0" and
	 * catalog id 0, the server hosts and client identity from the raw resource with built-in
	 * fallbacks, the supported content types, the device id, the screen size and a few system
	 * values. Every key it touches overwrites what was stored before.
	 */
	public void initDefault(int resource)
	{
		TelephonyManager tm = (TelephonyManager) dataManager.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		Properties clientProp = loadClientProp(resource);
		setIntValue(KEY_INT_CATALOG_ID, 0);
		setPrep(KEY_CLIENTID, "0");
		setPrep(KEY_JUSTONEHOST, clientProp.getProperty(KEY_JUSTONEHOST,"http://203.0.113.10:8083/mobileserver/action/server.do"));
		setPrep(KEY_PLATFORM, clientProp.getProperty(KEY_PLATFORM, "an_ua_48000"));
		setPrep(KEY_AGENT, clientProp.getProperty(KEY_AGENT, "60000102"));
		setPrep(KEY_VERSION, clientProp.getProperty(KEY_VERSION, "1.0"));
		setPrep(KEY_SERIALNUM, clientProp.getProperty(KEY_SERIALNUM, "700001"));
		setPrep(KEY_LOCALE, clientProp.getProperty(KEY_LOCALE, "zh-CN"));
		setPrep(KEY_ENCODING, clientProp.getProperty(KEY_ENCODING, "UTF-8"));

		setPrep(KEY_CONTENTTYPES,
				":audio/x-tone-seq:audio/x-wav:audio/midi:audio/sp-midi:image/gif:video/mp4:"
						+ "video/mpeg:audio/aac:audio/mp3:audio/amr:video/quicktime:video/x-h264:"
						+ "audio/vnd.qcelp:audio/qcelp:video/3gpp:audio/3gpp:video/3gpp2:audio/3gpp2:");

		// getDeviceId can return null; an empty string is stored instead, so KEY_DEVICEID is
		// always present after this method runs.
		if (deviceId == null)
			deviceId = "";
		setPrep(KEY_DEVICEID, deviceId);
		setPrep(KEY_GETNEXTHOST, clientProp.getProperty(KEY_GETNEXTHOST,"http://203.0.113.10:8083/mobileserver/action/server.do"));
		setPrep(KEY_HISTORYCOUNT, clientProp.getProperty(KEY_HISTORYCOUNT, "20"));
		setPrep(KEY_SERVER_TITLE, "589");
		setPrep(KEY_SHOWIMAGEICON, clientProp.getProperty(KEY_SHOWIMAGEICON, "false"));
		// The fallback appends the current Date's toString, so without a resource value each first
		// run stores a different client type.
		setPrep(KEY_CLENTTYPE, clientProp.getProperty(KEY_CLENTTYPE,"JUSTONE_" + new Date()));
		setPrep(KEY_HIDE_TITLEICON, clientProp.getProperty(KEY_HIDE_TITLEICON,VALUE_SHOW_ALLTITLEICON));

		Context context = dataManager.getContext();
		// Screen size in pixels is stored as decimal strings and read back by getIntPropValue when
		// MIDPINFO is built.
		DisplayMetrics metrecs = context.getResources().getDisplayMetrics();
		int viewWidth = metrecs.widthPixels;
		int viewHeight = metrecs.heightPixels;
		setIntValue(KEY_INT_SCREENWIDTH, viewWidth);
		setIntValue(KEY_INT_SCREENHEIGHT, viewHeight);
		setIntValue(SYSTEM_LIVE, 0);
		setPrep(SYSTEM_MAXSMS, "10");
		setPrep(SYSTEM_ABOUT, getAbout());
		setIntValue(SYSTEM_INT_NEXTTIME, 1);
		commit();
	}

	private String getAbout()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("xxxx");
		return buffer.toString();
	}

	public void commit()
	{
		sharedPrefefences.commit();
	}

	public void clear()
	{
		// The clear is committed right away, so every stored value, including the client id, is
		// gone from the store once this returns.
		sharedPrefefences.clear();
		commit();
	}

	public String getPrep(String key)
	{
		return sharedPrefefences.getValue(key);
	}

	public boolean containsKey(String key)
	{
		return sharedPrefefences.contains(key);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric value, so
	 * use it only for keys written by setIntValue.
	 */
	public int getIntPropValue(String key)
	{
		return Integer.parseInt(getPrep(key));
	}

	public void setIntValue(String key, int value)
	{
		// Ints are kept as decimal strings; for example, 480 is stored as "480".
		sharedPrefefences.setValue(key, value + "");
	}

	public void setPrep(String key, String value)
	{
		sharedPrefefences.setValue(key, value);
	}

	public void doCommand(int cmd, Data data)
	{
		switch (cmd)
		{
			case Data.ACTIVETASK:
				dataManager.showProgress("激活中...");
				// The client id and catalog id are reset to 0 before the request, so an
				// interrupted activation restarts from first-run state; the new id is stored in
				// update.
				setPrep(KEY_CLIENTID, "0");
				setIntValue(KEY_INT_CATALOG_ID, 0);
				commit();
				data.request.backupstring.add("000016");
				Param_ClientActive active = new Param_ClientActive();
				active.ua = this.getPrep(KEY_PLATFORM);
				data.requestData = active;
				break;
			case Data.MIDPINFO:
				dataManager.showProgress("获取数据");
				// Without a cached catalog config file, catalog id 0 is sent instead of whatever
				// the request already carried.
				if (!dataManager.getCatalogDatas().hasConfigFile())
				{
					data.request.catlogid = 0;
				}
				Param_MIDPInfo p_M = new Param_MIDPInfo();
				p_M.width = getIntPropValue(KEY_INT_SCREENWIDTH);
				p_M.heigth = getIntPropValue(KEY_INT_SCREENHEIGHT);
				Log.d("w_h", p_M.width + "-" + p_M.heigth);
				p_M.clientversion = this.getPrep(KEY_VERSION);
				p_M.agent = this.getPrep(KEY_AGENT);
				p_M.platform = this.getPrep(KEY_PLATFORM);
				p_M.serialnum = this.getPrep(KEY_SERIALNUM);
				p_M.locale = this.getPrep(KEY_LOCALE);
				p_M.contenttypes = this.getPrep(KEY_CONTENTTYPES);
				p_M.encoding = this.getPrep(KEY_ENCODING);
				data.requestData = p_M;
				break;
			case Data.SYSTEMPROP:
				data.requestData = new Param_Properties();
				break;
			case Data.GETPROPERTIES:
				dataManager.showProgress("获取数据");
				break;
			case Data.REG:
				dataManager.showProgress("发送数据");
				SIMCardInfo siminfo = new SIMCardInfo(dataManager.getContext());
				Param_Reg p_reg = new Param_Reg();
				p_reg.type = 1;
				// The token joins the static channel name and the SIM's phone number with a colon.
				p_reg.token = (channel + ":" + siminfo.getNativePhoneNumber());
				data.requestData = p_reg;
				break;
		}

		// Every command, including those with no case above, registers this object as an observer
		// of its Data so that update receives the result.
		data.addObserver(this);
	}

	public void doBeat()
	{
		try
		{
			// Exceptions while fetching or dispatching the check are printed and swallowed, so a
			// failed beat never reaches the caller.
			Data beatData = dataManager.getData(Data.CHECKFROMSERVER);
			dataManager.dispatchCommand(Data.CHECKFROMSERVER, beatData);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 获取下一个服务器地址
	public void requestNextUrl(String url)
	{
		// Sends the address this client currently uses as Burl, with client id, mobile, udid and
		// user name left empty, to the given host. If no GET_URLX Data is available, nothing is
		// sent.
		Data data = dataManager.getData(Data.GET_URLX);
		if (data != null)
		{
			data.url = url;
			Param_Properties prop = new Param_Properties();
			Hashtable propTable = prop.p;
			propTable.put(KEY_SERVER_BURL, getCurrentUrl());
			propTable.put(KEY_SERVER_CLIENTID, "");
			propTable.put(KEY_SERVER_MOBILE, "");
			propTable.put(KEY_SERVER_UDID, "");
			propTable.put(KEY_SERVER_USERNAME, "");
			data.requestData = prop;
			dataManager.dispatchCommand(Data.GET_URLX,
					data);
		}
	}

	/**
	 * The retry counters are never reset in this class, so they count failures for the whole
	 * process rather than per request.
	 */
	private static int midpInfoRetries = 0;

	private static int activeRetries=0;
	
	public static boolean isLocal = false;

	/**
	 * Set on the first failed GET_URLX so that only one fallback request, aimed at the current
	 * url, is ever made.
	 */
	public static boolean isGetUrlX = false;

	public static String channel = "ERDS";

	@Override
	public void update(Observable observable, Object data)
	{
		// Marked as changed first, so both the success notify below and the notifies from
		// viewLocal and loadData branches reach the observers.
		dataManager.setChanged();
		if (observable instanceof Data)
		{
			Data resout = (Data) observable;
			int state = resout.getState();
			if (state == ServerData.STATE_SUCCESS)
			{
				switch (resout.requestType)
				{
					case Data.ACTIVETASK:
						// Activation succeeded: the server's client id replaces "0" and is
						// committed before the server's follow-up commands run.
						this.setPrep(ConfigDatas.KEY_CLIENTID,
								resout.response.clientid);
						this.commit();
						dataManager.doNextCommand(resout.p_CommandList);
						break;
					case Data.MIDPINFO:
						// GETSYSTEMIMAGE is dropped from the server's command list. If ACTIVETASK
						// is present, the remaining commands run at once and nothing else is
						// decided here.
						Vector<Integer> command = resout.p_CommandList.commands;
						command
								.remove(new Integer(
										Data.GETSYSTEMIMAGE));
						boolean hasActivity = command
								.indexOf(new Integer(
										Data.ACTIVETASK)) >= 0;
						if (hasActivity)
						{
							dataManager.doNextCommand(resout.p_CommandList);
							dataManager.cancalProgress();
							break;
						}
						boolean hasconfig = command
								.indexOf(new Integer(
										Data.GETCATALOG)) >= 0;
						boolean hasPackageList = command
								.indexOf(new Integer(
										Data.GETPACKAGE)) >= 0;
						// With neither GETCATALOG nor GETPACKAGE, the cached catalog is loaded and
						// shown. With only GETPACKAGE, the current catalog is reloaded. With
						// GETCATALOG, cached images are dropped before the commands run to fetch
						// fresh data.
						if (!hasconfig && !hasPackageList)
						{
							try
							{
								dataManager.getCatalogDatas().loadData();
							} catch (Exception e)
							{
								dataManager
										.dispatchCommand(Data.ACTIVETASK);
								e.printStackTrace();
								// The return also skips the notifyObservers(data) at the end of
								// the success branch.
								return;
							}
							dataManager.setChanged();
							dataManager.notifyObservers();
						}
						else if (!hasconfig && hasPackageList)
						{
							try
							{
								dataManager.getCatalogDatas()
										.loadCurrentCatalog();
							} catch (Exception e)
							{
								dataManager
										.dispatchCommand(Data.ACTIVETASK);
								e.printStackTrace();

							}
						}
						if (hasconfig)
							dataManager.getImageDatas()
									.removeAllImage();
						dataManager.doNextCommand(resout.p_CommandList);
						dataManager.cancalProgress();
						break;
					case Data.CHECKFROMSERVER:
						// Heartbeat commands come from the response body, not from p_CommandList
						// as in the other cases.
						Vector<Integer> cmds = resout.response.commands;
						dataManager.doNextCommand(cmds);
						break;
					case Data.GETPROPERTIES:
					case Data.SYSTEMPROP:
						Hashtable p = resout.properties.p;
						Set<Map.Entry<String, String>> p1 = p.entrySet();
						// Every server property is copied into preferences under its own name,
						// overwriting local values, then committed once.
						for (Map.Entry<String, String> entry : p1)
						{
							this.setPrep(entry.getKey(), entry.getValue());
						}
						this.commit();
						break;
					case Data.GET_URLX:
						String nextUrl = (String) resout.properties.p.get(KEY_SERVER_XURL);
						// The new address is saved only when it is non-empty and differs from the
						// stored one, which avoids a needless commit.
						if (nextUrl != null && !nextUrl.equals("")
								&& !nextUrl.equals(getPrep(KEY_SERVER_XURL)))
						{
							setPrep(KEY_SERVER_XURL, nextUrl);
							commit();
						}
						break;
				}
				// Reached for every successful request type, including ones with no case above.
				dataManager.notifyObservers(data);
			}
			else if (state == ServerData.STATE_MESSAGE)
			{
				// A message-state response only shows the server text, if any, and hides the
				// progress; no command is repeated.
				String msg=resout.response.msg;
				if(msg!=null&&msg.length()>0)
					dataManager.showPopuMessage(msg);
				dataManager.cancalProgress();
			}
			else if (state == ServerData.STATE_ERROR)
			{
				if (resout.requestType == Data.MIDPINFO)
				{
					// Counter values 0 and 1 each send MIDPINFO again; the third failure in a row
					// shows the local catalog instead.
					if (midpInfoRetries < 2)
					{
						dataManager.dispatchCommand(Data.MIDPINFO);
						midpInfoRetries++;
					}
					else
					{
						viewLocal();
						dataManager.cancalProgress();
					}

				}
				else if (resout.requestType == Data.GET_URLX)
				{
					if (!isGetUrlX)
					{
						isGetUrlX = true;
						requestNextUrl(getCurrentUrl());
					}
				}else if(resout.requestType ==Data.ACTIVETASK){
					// Same pattern as MIDPINFO: two more attempts, then the server message, or a
					// generic failure text when the message is empty.
					if(activeRetries<2){
						dataManager.dispatchCommand(Data.ACTIVETASK);
						activeRetries++;
					}else{
						dataManager.cancalProgress();
						String msg=resout.response.msg;
						if(msg!=null&&msg.length()>0)
							dataManager.showPopuMessage(msg);
						else
							dataManager.showPopuMessage("网络连接失败，请重试！");
					}
				}
				else
				{
					dataManager.cancalProgress();
					String msg=resout.response.msg;
					if(msg!=null&&msg.length()>0)
						dataManager.showPopuMessage(msg);
					else
						dataManager.showPopuMessage("网络连接失败，请重试！");
				}
			}
		}
	}

	public boolean isNetworkAvailable()
	{
		// Returns true as soon as any network reports CONNECTED. A missing service or an empty
		// list counts as offline.
		ConnectivityManager cm = (ConnectivityManager) dataManager
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	private void viewLocal()
	{
		// Marks the session as running on cached data. A load failure is only printed, and
		// observers are notified either way.
		isLocal = true;
		try
		{
			dataManager.getCatalogDatas().loadData();
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		dataManager.setChanged();
		dataManager.notifyObservers();
	}

	private static String url = null;

	public String getCurrentUrl()
	{
		// The first non-blank result is kept in a static field and returned from then on. An Xurl
		// saved later by GET_URLX is not picked up by this method while that field holds a value.
		if (url == null || url.trim().equals(""))
		{
			String urlX=getPrep(KEY_SERVER_XURL);
			if (urlX == null || urlX.trim().equals(""))
			{
				url = getPrep(KEY_JUSTONEHOST);
			}
			else
			{
				url = urlX;
			}
			Log.d("urlX",url);
			
		}
		return url;
	}

	public String getClientId(int resource)
	{
		// When no id is stored, the first-run defaults are written, which stores "0", and that
		// value is returned.
		String clientId = getPrep(KEY_CLIENTID);
		if (clientId == null)
		{
			initDefault(resource);
			clientId = getPrep(KEY_CLIENTID);
		}
		return clientId;
	}
}
