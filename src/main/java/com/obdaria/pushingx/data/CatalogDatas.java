/*
 * Holds the parsed catalog (a static catlog of buttons, list views, channel views and detail
 * views) and a Param_Package of channels, titles and details, and turns them into ViewButton lists
 * and ViewDetail objects for screens. When titles or details are missing, getters dispatch a
 * request through dataManager and return an empty list or null. Later, update receives the
 * finished Data or WebDetailData, merges the result into param_package, writes it under the catlog
 * directory, and notifies dataManager's observers so screens can ask again. Per-channel paging
 * lives in pageNoMap, which is loaded lazily from a serialized "pageNo" file and written back on
 * each change. catlog and param_package must be filled by loadData or by GETCATALOG/GETPACKAGE
 * responses before most getters run, since those getters dereference both without checks.
 */
package com.obdaria.pushingx.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obdaria.MyChannel;
import com.obdaria.MyContentDetail;
import com.obdaria.MyContentTitle;
import com.obdaria.VButton;
import com.obdaria.View_Detail;
import com.obdaria.View_List;
import com.obdaria.View_channel;
import com.obdaria.catlog;
import com.obdaria.command.Param_GetChannel;
import com.obdaria.command.Param_GetTextDetail;
import com.obdaria.command.Param_GetTextDetailVector;
import com.obdaria.command.Param_GetTextTitle;
import com.obdaria.command.Param_GetWeather;
import com.obdaria.command.Param_Order;
import com.obdaria.command.Param_OrderNew;
import com.obdaria.command.Param_Package;
import com.obdaria.command.Param_Properties;
import com.obdaria.command.Param_PublicBBS;
import com.obdaria.command.Param_PublicBBSVector;
import com.obdaria.command.Param_Search;
import com.obdaria.pushingx.activity.adapter.BbsItem;
import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.dbUtil.IsReadDao;
import com.obdaria.pushingx.dbUtil.WebViewDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerData;
import com.obdaria.pushingx.serverJob.WebDetailData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

public class CatalogDatas extends JustoneDatas {
	private static final String CATLOGPATH = "catlog/";
	private static final String CATLOGPACKAGE = "catlog.dat";
	private static final String PACKAGEPACKAGE = "package.dat";
	/**
	 * Sentinel page number for a first or reset page. getPageNo returns it for channels with no
	 * saved entry, requsetTitleToServerByRefresh always sends it, and update clears the channel's
	 * title list when a search carrying it succeeds. savePageNo turns it into -1, so the next page
	 * stored is 0.
	 */
	private static final int DEFAULTPAGENO=100000;
	
	private Param_Package param_package;
	/**
	 * Static, so every instance shares one catalog; loadCurrentCatalog and a GETCATALOG response
	 * replace it.
	 */
	private static catlog catlog;
	private Param_GetTextTitle moretitles=new Param_GetTextTitle();
	private Param_GetTextTitle searchtitles=new Param_GetTextTitle();
	/**
	 * The channel last opened by getTitles. getWebViewDetial uses its id when it requests a page,
	 * so getTitles must have run first.
	 */
	private MyChannel channel;
	private View_channel channelView;
	private int searchPageNo;
	/**
	 * The detail last found by getDetailByDetailId. canMark and canBbs test this field's bits
	 * whatever id they are given.
	 */
	private MyContentDetail myDetial;
	/**
	 * Filled by a GETBBS response and cleared by getBbs after one read.
	 */
	private Param_PublicBBSVector bbsVector;
	/**
	 * Filled by a MARK response; getMark reads its table and needs it set first.
	 */
	private Param_Properties markResout;
	private Param_GetWeather weather;
	/**
	 * Bit flags tested against myDetial.backupint by hasCommand.
	 */
	private static final int ID_MARK=0x002;
	private static final int ID_BBS=0x004;

	/**
	 * Maps a channel id to the next page to request; a negative value means no more pages. It
	 * stays null until first use, and doCommand resets it to null for GETCATALOG and GETPACKAGE so
	 * the next access reloads it.
	 */
	private HashMap<Integer,Integer> pageNoMap;
	
	/**
	 * These static lists are only appended to, and saveHistory writes them out as comma-terminated
	 * strings.
	 */
	private static final ArrayList<String> historyViewId=new ArrayList<String>();
	private static final ArrayList<String> historyChannelId=new ArrayList<String>();
	private static final ArrayList<String> historyContentId=new ArrayList<String>();
	
	private WebViewDao htmlDao;
	private IsReadDao isReadDao;
	
	
	public CatalogDatas(DataManager dataManager) {
		super(dataManager);
		Context context=dataManager.getContext();
		htmlDao=new WebViewDao(context);
		isReadDao=new IsReadDao(context);
	}
	
/**
 * Requires catlog to be loaded.
 */
public synchronized int getFirstView() {
		return catlog.firstviewid;
	}

	// 得到更多的数据
	public synchronized ArrayList<ViewButton> getMoreButtons() {
		ArrayList<ViewButton> button = getViewButtons(getFirstView());
		int count=4;
		if(dataManager.getConfigDatas().getPrep("client_clenttype").equals("WO_MAGAZINE"))
			count=3;
		for(int i=0;i<count&&!button.isEmpty();i++)
			button.remove(0);
		
		button.add(0,getDownloadButton());
		return button;
	}
	
	// 得到下载列表的button
	public ViewButton getDownloadButton() {
		ViewButton button = new ViewButton(ViewButton.TYPE_BUTTON, ViewButton.NEXTVIEW_DOWNLIST);
		button.id = ConfigDatas.RESID_DOWNLOAD;
		button.text = "下载管理";
		button.drawable = button.id ;
		return button;
	}
	
	// 通过智慧调阵的Id来获取对应的Button
	public synchronized ArrayList<ViewButton> getViewButtonsById(int id) {
		VButton button = catlog.getButton(id);
		ArrayList<ViewButton> buttons;
		if (button.viewtype == 2) {
			buttons = getChannels(button.actionid);
		} else {
			buttons = getViewButtons(button.actionid);
		}
		return buttons;
	}
	
	// 通过智慧调阵的Id来获取对应的ChannelButton
		public ArrayList<ViewButton> getChannels(int channelviewId) {
			ArrayList<ViewButton> channels=new ArrayList<ViewButton>();
			channelView = catlog.getChannelView(channelviewId);
			if (channelView != null) {
				Param_GetChannel param_channel = param_package.channels;
				for (Integer channelId:(Vector<Integer>)channelView.channels) {
					MyChannel channel = param_channel.getMyChannel(channelId);
					ViewButton button = ViewButton.creaViewButton(channel);
					button.id = channel.id;
					button.text = channel.text;
					button.channelType=channel.channeltype;
					channels.add(button);
				}
			}

			return channels;
		}
		
		// 智慧调阵中的一个节点跳转到选项的界面
		public synchronized ArrayList<ViewButton> getTitles(int channelId, boolean isUpdate) {
			ConfigDatas configDatas = dataManager.getConfigDatas();
			int sysiconid = configDatas.getIntPropValue("sysiconid_title");

			Param_GetTextTitle param_titles=param_package.titles;
			channel=param_package.channels.getMyChannel(channelId);
			Vector catogs = channel.titlelist;
			ArrayList<ViewButton> buttons = new ArrayList<ViewButton>();
			
			// Either the channel has no title ids or the package holds no titles at all, so a
			// fetch is needed.
			if (catogs == null || catogs.isEmpty()) {
				requsetTitleToServer(channelId,null);
				return buttons;
			}
			
			
			if(param_titles.texttitles.isEmpty()){
				requsetTitleToServer(channelId,null);
				return buttons;
			}
			
			// Each title with detail 0 starts a question, and the detail-1 titles that follow it
			// become its items. For detail values [0,1,1,0,1] this gives two questions: the first
			// gets positions 1 and 2, the second gets position 4.
			if(channel.channeltype==14){//问答
				int len=catogs.size();
				
				for(int index=0;index<len;index++){
					Integer titleId=(Integer) catogs.get(index);
					MyContentTitle title = param_titles.getMyContentTitle(titleId);
					
					if(title==null||title.detail!=0) continue;
					
					ViewButton question = ViewButton.creaViewButton(title);
					question.viewType = title.viewtype;
					question.id = title.id;
					question.text = title.text;
					question.type = ViewButton.TYPE_QUESTION;
					question.channelType=channel.channeltype;
					// 紧跟在问题后面的选项(detail==1)归入该问题
					while(index+1<len){
						index++;
						Integer answerId = (Integer) catogs.get(index);
						MyContentTitle answerTitle = param_titles.getMyContentTitle(answerId);
						if(answerTitle==null||answerTitle.detail!=1){
							// Steps back so the outer loop's increment lands on the title that
							// ended the run; otherwise that title would be skipped.
							index--;
							break;
						}
						question.items.add(answerId);
						if(index+1>=len)
							break;
					}
					buttons.add(question);
				}
				
				// No question was found, which suggests the titles are not loaded yet, so a fetch
				// is requested.
				if(buttons.isEmpty())
					requsetTitleToServer(channelId,null);
				
				return buttons;
			}
			
			// A comma-terminated list of channel types whose title icons are replaced by
			// sysiconid; "-1," hides icons for every channel. With "12,18," a channel of type 12
			// gets the system icon.
			String hidechannel=configDatas.getPrep("news_hidetitleicon");
			
			ImageDatas isd = dataManager.getImageDatas();
			boolean isNeedRequest=false;
			// Stops at the first title that is not cached and marks that a fetch is needed;
			// buttons built so far are still returned.
			for (Integer id:(Vector<Integer>)catogs) {
				MyContentTitle title = param_titles.getMyContentTitle(id);
				if(title==null) {
					isNeedRequest=true;
					break;
				}
				
				// Overwrites the title's viewtype with the channel type, so getDetailByDetailId
				// later reports the channel type as the detail type.
				title.viewtype=channel.channeltype;
				
				ViewButton b = ViewButton.creaViewButton(title);
				b.id = title.id;
				b.text = title.text;
				// Assumes createtime holds a date and a time separated by a space, and keeps the
				// date. In WO_MAGAZINE mode the date must split on "-" into at least three parts.
				String time=title.createtime.split(" ")[0];
				
				if(configDatas.getPrep("client_clenttype").equals("WO_MAGAZINE"))
				{
					String t[]=time.split("-");
					b.time=t[0]+"年"+t[1]+"月"+t[2]+"日";
				}
				else
					b.time=time;
				
				b.isRead=isReadDao.isRead(b.id);
				
				// Keeps the part before '@'; the part after it is the base that getTitleUrl and
				// requestWebViewDetial build URLs from.
				b.source=title.source.split("@")[0];
				b.detailType=title.viewtype;
				b.message=title.backupstring;
				if(hidechannel.indexOf(channel.channeltype+",")<0&&hidechannel.indexOf("-1,")<0){
					b.drawable = title.iconid;
					// For type 12, or when isUpdate is set, the icon id is replaced by the title
					// id and checked with mode 1. Type 18 keeps iconid and uses mode 2, and
					// everything else uses mode 3.
					if(channel.channeltype==12){
						b.drawable =title.id;
						title.iconid= title.id;
						isd.chackImage(b.drawable, (byte)1);
					}
					else if(channel.channeltype==18){
						isd.chackImage(b.drawable, (byte)2);
					}
					else if(isUpdate){
						b.drawable =title.id;
						title.iconid= title.id;
						isd.chackImage(b.drawable, (byte)1);
					}
					else
						isd.chackImage(b.drawable, (byte)3);
				}
				else
					b.drawable = sysiconid;
				buttons.add(b);
			}
			
			if(buttons.isEmpty()||isNeedRequest){
				requsetTitleToServer(channelId,null);
				return buttons;
			}
			
			return buttons;
		}
		
		// 向服务器申请标题
		public synchronized void requsetTitleToServer(int channelId,String text) {
			Data data = dataManager.getData(Data.SEARCHTASK);

			Param_Search param_Search=new Param_Search();
			if(text==null||text.equals(""))
			{
				param_Search.pageno=getPageNo(channelId);
				if(param_Search.pageno<0)
					return;
				param_Search.keyword="";
			}
			else{
			    param_Search.keyword=text;
			    param_Search.pageno=searchPageNo;
			}
			param_Search.channelid=channelId;

			data.requestData=param_Search;
			dataManager.dispatchCommand(Data.SEARCHTASK, data);
		}

		/**
		 * Always starts from DEFAULTPAGENO for browsing, so a successful reply clears the
		 * channel's title list and paging restarts at 0.
		 */
		public synchronized void requsetTitleToServerByRefresh(int channelId,String text) {
			Data data = dataManager.getData(Data.SEARCHTASK);

			Param_Search param_Search=new Param_Search();
			if(text==null||text.equals(""))
			{
				param_Search.pageno=DEFAULTPAGENO;
				if(param_Search.pageno<0)
					return;
				param_Search.keyword="";
			}
			else{
			    param_Search.keyword=text;
			    param_Search.pageno=searchPageNo;
			}
			param_Search.channelid=channelId;

			data.requestData=param_Search;
			dataManager.dispatchCommand(Data.SEARCHTASK, data);
		}
		
		// 智慧调阵中的一个选项跳转到答案的界面
		public ViewButton getOptionById(int id) {
		
			Param_GetTextTitle param_titles=param_package.titles;
		
			MyContentTitle title = param_titles.getMyContentTitle(id);
			ViewButton button = null;
			if (title == null)
				return button;

			button = ViewButton.creaViewButton(title);
			button.id = title.id;
			button.text = title.text;
			return button;
		}

		// 得到详细信息
		public ViewDetail getDetailByDetailId(int id, int defaultImage) {
			Param_GetTextDetail param_details=param_package.details;
			if (param_details.texttitles.isEmpty()) {
				requsetDetialToServer(id);
				return null;
			}
			else
				myDetial=param_details.getMyContentDetail(id);
			
			if(myDetial==null){
				requsetDetialToServer(id);
				return null;
			}
				
			MyContentTitle title = param_package.titles.getMyContentTitle(id);
			ViewDetail detail = new ViewDetail();
			
			ArrayList<Drawable> catchDrawables = new ArrayList<Drawable>();
			ImageDatas isd = dataManager.getImageDatas();
			Vector<Integer> picture=myDetial.picture;
			
			for (Integer drawableId:picture) {
				Drawable drawable = isd.getImage(drawableId, defaultImage);
				catchDrawables.add(drawable);
			}
			
			// Both arrays are sized to the picture count, so drawables[i] and iconId[i] describe
			// the same picture.
			Drawable[] drawables = new Drawable[catchDrawables.size()];
			Integer drawablesid[] = new Integer[catchDrawables.size()];
			picture.toArray(drawablesid);
			catchDrawables.toArray(drawables);

			detail.drawables = drawables;
			detail.iconId =drawablesid;
			detail.id = myDetial.id;
			detail.text= myDetial.text;
			detail.chapter=myDetial.musicurl;
			detail.type=title.viewtype;
			detail.time=title.createtime;
			detail.source=title.source;

			List<ViewButton> buttons=getDetailButton(myDetial);
			
			//有按钮再刷
			if(buttons!=null&&!buttons.isEmpty()){
				ViewButton dButtons[]=new ViewButton[buttons.size()];
				detail.buttons=buttons.toArray(dButtons);
			}
			
			// Marks the content as read, storing "---" in place of a create time.
			isReadDao.addRead(detail.id, "---");
			
			return detail;
		}

		// 发送已读和下订单的申请
		public synchronized void requsetDetialToServer(int id) {

			Data data = dataManager.getData(Data.GETTEXTDETAIL);
			data.request.backupint.add(Integer.valueOf(2));
			final Param_Order pKey = new Param_Order();
			pKey.contentid = id;

			data.requestData = pKey;
			dataManager.dispatchCommand(Data.GETTEXTDETAIL, data);
		}

		
		/**
		 * Returns a stored page path, or null after starting a download. With isStore set, any
		 * recorded path is returned unchecked. Otherwise the path is reused only if no read time
		 * is recorded or the recorded time equals the title's createtime, and only if the file
		 * still exists. A changed createtime records the new time and forces a download.
		 */
		public synchronized String getWebViewDetial(int id,boolean isStore) {
			String path=htmlDao.findByID(id);
			boolean isGet=false;
			if(path==null||path.equals(""))
				isGet=true;
			else //找到
			{
				if(!isStore){
					MyContentTitle title=param_package.titles.getMyContentTitle(id);
					String time=title.createtime;
					String readTime= isReadDao.getCreateTime(id);
					
					if(readTime==null||time.equals(readTime)){
						File detail=new File(path);
						
						if(!detail.exists())
							isGet=true;
						else
							isReadDao.addRead(id, time);
					}
					else {
						isReadDao.addRead(id, time);
						isGet=true;
					}
				}
			}
			
			if(isGet){
				requestWebViewDetial(id, channel.id);
				return null;
			}
			
			return path;
		}
		
		/**
		 * For a source like "x@y" this returns "y_b_320x480". It returns "" when the title is
		 * unknown or the source has no '@'.
		 */
		public synchronized String getTitleUrl(int id)
		{
			Param_GetTextTitle param_titles=param_package.titles;
			
			MyContentTitle title = param_titles.getMyContentTitle(id);
			if (title == null)
				return "";
			
			String url=title.source;
			String strs[]=url.split("@");
			if(strs==null||strs.length<2)
				return "";
			
			return strs[1]+"_b_320x480";
		}
		
		/**
		 * Builds the same URL as getTitleUrl and queues a high-priority download with this object
		 * as observer. It shows progress, which update cancels on success or error.
		 */
		public synchronized void requestWebViewDetial(int id,int channelId)
		{
			Param_GetTextTitle param_titles=param_package.titles;
			MyContentTitle title = param_titles.getMyContentTitle(id);
			if (title == null)
				return ;
			
			String url=title.source;
			String strs[]=url.split("@");
			if(strs==null||strs.length<2)
				return ;
			
			url=strs[1]+"_b_320x480";
			
			WebDetailData data=new WebDetailData(url, ServerData.PRIORITY_H, dataManager.getConfigDatas());
			data.id=title.id;
			data.channelid=channelId;
			data.addObserver(this);
			
			dataManager.showProgress("获取数据...");
			
			dataManager.getServerJob().addData(data);
		}

		// 通过详细信息的载入按钮来获得相应的Button
		public List<ViewButton> getDetailButton(MyContentDetail detail) {
			List<ViewButton> buttons=null;
			if (detail!=null) {
				Param_GetTextTitle param_titles=param_package.titles;
				MyContentTitle title = param_titles.getMyContentTitle(detail.id);
				View_Detail view = catlog.getDetailView(title.viewid);
				if (view == null)
					return buttons;
				
				buttons = new ArrayList<ViewButton>();
				for (Integer id:(Vector<Integer>)view.showbutton) {
					ViewButton button = getDetailButtonById(id);
					if(button==null)
					continue;
					buttons.add(button);
				}
				
				//处理阅读后的button
				String backUpString=detail.backupstring;
				if(backUpString!=null&&backUpString.length()>0){
					ViewButton download= getButtonByActionType(2);
					getButtonByActionType(4);
					ViewButton ringtong=getButtonByActionType(7);
					int number=Integer.parseInt(backUpString);
					switch(number){
					case 0:
						buttons.add(download);
						break;
					
					case 1:
						buttons.add(download);
						buttons.add(ringtong);
						break;
					
					case 2:
						buttons.add(ringtong);
						break;
					}
				}
				
			}
			return buttons;
		}
		
		/**
		 * Returns the first catalog button with this action, converted, or null if none matches.
		 */
		private ViewButton getButtonByActionType(int actionType){
			Vector<VButton> vButtons=catlog.buttonlist;
			for(VButton button:vButtons){
				if(button.action==actionType)
					return vButton2View(button);
			}
			return null;
		}
		
		// 通过Button的Id来获取对应的Button
		public ViewButton getDetailButtonById(int id) {
			VButton button = catlog.getButton(id);

			return vButton2View(button);
		}

		// 让后台执行button
		public void doButtonCommand(int type,int contentid)
		{
			Data data = dataManager.getData(Data.ORDER);
			VButton vBUtton=catlog.getButton(type);	
			Param_Order pKey=new Param_Order();
			pKey.contentid=contentid;
			pKey.ordertype=vBUtton.action;
			pKey.confirmid=0;
			data.requestData=pKey;
			dataManager.dispatchCommand(Data.ORDER, data);

		}
		public void getWoCommand(int contentid){
			getCommand(contentid,18,false);
		}
		
		public void getWoChapterCommand(int contentid,int chapterId)
		{
			Data data = dataManager.getData(Data.ORDERNEW);
			Param_OrderNew pKey=new Param_OrderNew();
			pKey.contentid=contentid;
			pKey.ordertype=18;
			pKey.confirmid=0;
			pKey.chapterid=chapterId;
			data.requestData=pKey;
			data.isOpen=false;
			dataManager.dispatchCommand(Data.ORDERNEW, data);
		}

		public void getVideoCommand(int contentid){
			getCommand(contentid,3,true);
		}
		
		/**
		 * isOpen travels with the Data, and update passes it with the returned command list to
		 * dataManager.doNextCommand.
		 */
		public void getCommand(int contentid,int command,boolean isOpen)
		{
			Data data = dataManager.getData(Data.ORDER);
			Param_Order pKey=new Param_Order();
			pKey.contentid=contentid;
			pKey.ordertype=command;
			pKey.confirmid=0;
			data.requestData=pKey;
			data.isOpen=isOpen;
			dataManager.dispatchCommand(Data.ORDER, data);
		}
		
		// 把对象转化为viewButton
		private  ViewButton vButton2View(VButton vButton)
		{
			if(vButton==null)
				return null;
			ViewButton viewButton = new ViewButton(ViewButton.TYPE_DETAILBUTTON, ViewButton.NEXTVIEW_NOTHING);
			viewButton.id = vButton.id;
			viewButton.text=vButton.text;
			return viewButton;
		}

		// 通过智慧调阵的Id来获得相应的View_List
		public synchronized ArrayList<ViewButton> getViewButtons(int id) {
			ArrayList<ViewButton> views = new ArrayList<ViewButton>();
			View_List view_List = catlog.getListView(id);
			dataManager.getImageDatas();
			for (Integer showbutton:(Vector<Integer>)view_List.showbutton) {
				VButton button = catlog.getButton(showbutton);
				ViewButton vButton = ViewButton.creatViewButton(button);
				String[] array = button.name.split(",");
				if (array.length==3&&array[1].equals("1"))
					vButton.nextType = ViewButton.NEXTVIEW_IMAGECHANNELS;
				
				Log.d("catalog","url buttion.name="+button.name);

				vButton.id = button.id;
				vButton.text = button.text.split("@")[0];
				vButton.url = button.name;
				vButton.drawable = button.iconid;

				View_channel view_channel = catlog.getChannelView(button.actionid);
				if (view_channel != null) {
					vButton.message = view_channel.viewdesc;
				}
				views.add(vButton);
			}

			return views;
		}

		// 打分
		public void mark(int cid,int mark) {
			Data data = dataManager.getData(Data.MARK);
			Param_Order pKey=new Param_Order();
			pKey.contentid=cid;
			pKey.ordertype=mark;
			data.requestData=pKey;
			dataManager.dispatchCommand(Data.MARK,data);
		}
		
		// 得到BBS列表
		public ArrayList<BbsItem> getBbs() {
			ArrayList<BbsItem> bbs=new ArrayList<BbsItem>();
			if(bbsVector!=null){
				for(Param_PublicBBS param_PublicBBS:(Vector<Param_PublicBBS>)bbsVector.BBSS){
					BbsItem item=new  BbsItem();
					item.id=param_PublicBBS.cid;
					item.text=param_PublicBBS.msg;
					item.time=param_PublicBBS.time;
					item.name=param_PublicBBS.name;
					bbs.add(item);
				}
				bbsVector=null;
			}
			return bbs;
		}

		// 向服务器申请得到bbs的数组
		public void requestBbsToServer(int id) {
				Data data = dataManager.getData(Data.GETBBS);
				Param_PublicBBS param_PublicBBS=new Param_PublicBBS();
				param_PublicBBS.cid=id;
				data.requestData=param_PublicBBS;
				dataManager.dispatchCommand(Data.GETBBS,data);
			
		}

		// 发表BBS
		public void pulishBBs(int cid,String bbs,String source) {
			Data data = dataManager.getData(Data.PUBLICBBS);
			Param_PublicBBS param_PublicBBS=new Param_PublicBBS();
			param_PublicBBS.cid=cid;
			Date currentTime = new Date();  
			 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			 String dateString = formatter.format(currentTime);
			 param_PublicBBS.time=dateString;
			 param_PublicBBS.name=source;
			 param_PublicBBS.msg=bbs;
			data.requestData=param_PublicBBS;
			dataManager.dispatchCommand(Data.PUBLICBBS,data);
		}

		// 获取mark信息
		public Hashtable<String, String> getMark() {
			Hashtable<String, String> mark=new Hashtable<String, String>();
			Hashtable prop=markResout.p;
			
			Enumeration en=prop.keys();
			String key;
			String value;
			while(en.hasMoreElements()){
				key=(String) en.nextElement();
				value=(String)prop.get(key);
				if(value==null||value.equals(""))
					value="0";
				mark.put(key, value);
			}
			
			return mark;
		}
		
		/**
		 * Refuses titles already stored and pages whose file is missing. Otherwise it marks the
		 * HTML as stored and saves the title as news.
		 */
		public void storeWebWiewTitle(int id){
			StoreDatas storeDatas=dataManager.getStoreDatas();
			
				if(storeDatas.hasTitle(id))
				{
					dataManager.showPopuMessage("数据已存在，无需重复收藏!");
					return;
				}
			
			String path=htmlDao.findByID(id);
			if(path==null||path.equals("")||!new File(path).exists()){
				dataManager.showPopuMessage("数据未下载，请稍后重试");
				return;
			}
				
			htmlDao.store(id);
			MyContentTitle title=param_package.titles.getMyContentTitle(id);
			storeDatas.storeTitle(title,StoreDatas.TYPE_NEWS);
		}
		public MyContentTitle getMagzineTitle(int id)
		{
			MyContentTitle title=param_package.titles.getMyContentTitle(id);
			return title;
		}
		/**
		 * Detail types other than news and image are stored with mask 0.
		 */
		public void storeTitleDetail(ViewDetail detail) {
			if(detail==null)
				{
				dataManager.showPopuMessage("数据未下载，请稍后重试");
				return;
				}
			int id = detail.id;
			StoreDatas storeDatas = dataManager.getStoreDatas();

			if (storeDatas.hasTitle(id)) {
				dataManager.showPopuMessage("数据已存在，无需重复收藏!");
				return;
			}
			MyContentTitle title =null;
			byte mask = 0;
			title = param_package.titles.getMyContentTitle(id);
			switch (detail.type) {
			
			case ViewDetail.TYPE_NEWS2:
			case ViewDetail.TYPE_NEWS:
				mask = StoreDatas.TYPE_NEWS;
				break;
			case ViewDetail.TYPE_IMAGE:
				mask = StoreDatas.TYPE_IMAGE;
				break;

			}
			MyContentDetail contentDetail = param_package.details
					.getMyContentDetail(id);
			storeDatas.store(title, contentDetail, mask);

		}
	/**
	 * Shows progress for every command and always registers this as observer, so update receives
	 * the result. Catalog and package fetches delete the saved page memory and null pageNoMap.
	 * Browser history sends the saved id strings, using "" for any that are missing.
	 */
	public void doCommand(int type, Data data) {
		dataManager.showProgress("获取数据");
		switch (type) {
		case Data.GETCATALOG:
			// 删除缓存记忆的页数
			String path = SDFiletools.getMemoryRoot(dataManager)
					+ "pageNo";
			SDFiletools.deleteOnExit(path);
			pageNoMap=null;
			break;
		case Data.GETPACKAGE:
			// 删除缓存记忆的页数
			String path1 = SDFiletools.getMemoryRoot(dataManager)
					+ "pageNo";
			SDFiletools.deleteOnExit(path1);
			pageNoMap=null;
			break;
		case Data.BROWSERHISTORY:Param_Properties ppro=new Param_Properties();
		
			ConfigDatas configDatas=dataManager.getConfigDatas();
			
			String viewids=configDatas.getPrep("history_viewIds");
			String channelids=configDatas.getPrep("history_channelIds");
			String contentids=configDatas.getPrep("history_contentIds");
			if(viewids==null) viewids="";
			if(channelids==null) channelids="";
			if(contentids==null) contentids="";
			Log.d("his", viewids);
			Log.d("his", channelids);
			Log.d("his", contentids);
			
			ppro.p.put("viewid",viewids);
			ppro.p.put("channelid",channelids);
			ppro.p.put("contentid",contentids);
			data.requestData=ppro;
			break;
		}
		data.addObserver(this);
	}
	@Override
	public synchronized void update(Observable observable, Object data) {
		dataManager.setChanged();
		if(observable instanceof Data){
		Data	resout = (Data) observable;
			int status = resout.getState();
			if (status == ServerData.STATE_SUCCESS) {
				switch (resout.requestType) {
				case Data.ORDER:
				case Data.ORDERNEW: {
					dataManager.doNextCommand(resout.p_CommandList, resout.isOpen);
					break;
				}
				case Data.SEARCHTASK:
					// Returned titles are appended to the package without deduplication; only
					// channel.titlelist is deduplicated below.
					param_package.titles.texttitles.addAll(resout.titleSearch.texttitles);
					
					MyChannel channel=param_package.channels.getMyChannel(((Param_Search)resout.requestData).channelid);
					if (resout.requestData instanceof Param_Search) {
						
						Param_Search s=(Param_Search) resout.requestData;
						if(s.pageno==DEFAULTPAGENO)//重置链表
							channel.titlelist.clear();
						
						Vector<MyContentTitle> titles=resout.titleSearch.texttitles;
						
						// A short page marks the end: -3 is stored as -2, so hasMore turns false.
						// A full page stores pageno+1.
						if(titles.size()<channel.defaultshowtitlenumber)
							savePageNo(s.channelid, -3);
						else 
							savePageNo(s.channelid, s.pageno);
						
						for(MyContentTitle title:titles){
							if (channel.titlelist.indexOf(title.id)<0)
								channel.titlelist.add(title.id);
						}
						savePackage();
					}
					break;

				case Data.GETTEXTDETAIL: {
					Vector details = param_package.details.texttitles;
					Param_GetTextDetailVector p_getDeatailVector = resout.p_getDeatailVector;
					Enumeration channelsEn = p_getDeatailVector.smss.elements();
					while (channelsEn.hasMoreElements()) {
						Param_GetTextDetail d = (Param_GetTextDetail) channelsEn
								.nextElement();
						details.addAll(d.texttitles);
					}

					savePackage();
					break;
				}
					
				case Data.GETIMAGE:
					break;

				case Data.GETPACKAGE:
					param_package = resout.param_package;
					// Sets clientSN to the same fixed value that loadPackage sets.
					param_package.clientSN="000016";
					savePackage();
					break;
				case Data.GETCATALOG:
					catlog = resout.catlog;
					ConfigDatas config=dataManager.getConfigDatas();
					// Records the catalog version in config before saving the catalog file.
					config.setIntValue("catalogid", catlog.iversion);
					config.commit();
					saveCurrentCatalog();
					break;

				case Data.MARK:
					markResout = resout.properties;
					break;
				case Data.GETBBS:
					bbsVector = resout.bbsVector;
					break;
				case Data.PUBLICBBS:
					String message="您的评论已提交,待审核!" ;
					
					dataManager.showPopuMessage(message);
					break;

				case Data.GETWEATHER:
					weather=resout.weather;
					break;
					
				}

				dataManager.notifyObservers(resout);
				dataManager.cancalProgress();
			} else if (status == ServerData.STATE_MESSAGE) {

				String message = resout.response.msg;
				if (message != null) {
					if (message.length() > 0)
						dataManager.showPopuMessage(message);
				}
				
				// A message reply to a search also marks the channel as exhausted and notifies
				// observers, so lists stop waiting for more.
				if (resout.requestType == Data.SEARCHTASK) {
					Param_Search s=(Param_Search) resout.requestData;
					savePageNo(s.channelid, -3);
					dataManager.notifyObservers(resout);
				}

				dataManager.cancalProgress();

			} else if (status == ServerData.STATE_ERROR) {
				dataManager.cancalProgress();
				String message = resout.response.msg;
				if (message != null) {
					if (message.length() > 0)
						dataManager.showPopuMessage(message);
				}
			}
		}
		else if(observable instanceof WebDetailData){
			WebDetailData resout = (WebDetailData) observable;
			int status=resout.getState();
			// Before saving the new page, deletes the files and rows that htmlDao.getPaths returns
			// for the channel under the news_maxsavenumber limit.
			if(status==ServerData.STATE_SUCCESS){
				int conut=dataManager.getConfigDatas().getIntPropValue("news_maxsavenumber");
				ArrayList<String> paths=htmlDao.getPaths(resout.channelid, conut);
				for(String path:paths){
					removeXmlFile(path);
				}
				
				htmlDao.save(resout.id, resout.getPath(),resout.channelid);
				
				dataManager.notifyObservers(resout);
				dataManager.cancalProgress();
			}
			
			// Falls back to a generic network-failure message when the server gave none.
			if(status==ServerData.STATE_ERROR){
				dataManager.cancalProgress();
				String message=resout.msg;
				if(message!=null&&message.length()>0)
					dataManager.showPopuMessage(message);
				else
					dataManager.showPopuMessage("网络连接失败，请重试！");
			}
		}
	}
	/**
	 * Removes both the database row and the file for this path.
	 */
	public void removeXmlFile(String xmlPath){
		Log.d("remove", xmlPath);
		htmlDao.deleteByPath(xmlPath);
		SDFiletools.deleteOnExit(xmlPath);
	}
	
	public boolean isCatlogComplete() {
		return catlog != null && param_package != null;
	}

	public void savaData() {
		saveCurrentCatalog();
		savePackage();
	}

	public void loadData() throws Exception {
		loadCurrentCatalog();
		loadPackage();
	}


	/**
	 * The catalog and the package are stored side by side under the catlog directory, and loadData
	 * reads them in the same order. A load failure propagates to the caller.
	 */
	private void saveCurrentCatalog() {
		SDFiletools.saveVo(catlog, getCatlogDir() + CATLOGPACKAGE);
	}

	public void loadCurrentCatalog() throws Exception {

		catlog = (catlog) SDFiletools.loadVo(new catlog(), getCatlogDir()
				+ CATLOGPACKAGE);

	}

	public void savePackage() {
		SDFiletools.saveVo(param_package, getCatlogDir() + PACKAGEPACKAGE);
	}
	
	/**
	 * Tests whether every bit of command is set. A backupint of 6 allows both mark (2) and BBS
	 * (4); a backupint of 2 allows only mark.
	 */
	private boolean hasCommand(int command)
	{
		if(myDetial==null)
			return false;
		
		return (myDetial.backupint&command)==command;
	}
	
	public boolean canMark(int id){
		return hasCommand(ID_MARK);
	}
	
	public boolean canBbs(int id){
		return hasCommand(ID_BBS);
	}
		
	private void loadPackage() throws Exception {

		param_package = (Param_Package) SDFiletools.loadVo(new Param_Package(),
				getCatlogDir() + PACKAGEPACKAGE);
		param_package.clientSN="000016";
	}

	/**
	 * Builds the memory root plus "catlog/" and a separator, so file names can be appended
	 * directly.
	 */
	private String getCatlogDir() {
		String CatelogPath = SDFiletools.getMemoryRoot(dataManager)
				+ CATLOGPATH;
		
		CatelogPath += File.separator;
		return CatelogPath;
	}

	public boolean hasConfigFile() {
		return SDFiletools.fileExists(getCatlogDir() + PACKAGEPACKAGE)
				&& SDFiletools.fileExists(getCatlogDir() + CATLOGPACKAGE);
	}

	/**
	 * Stores the page to request next. 100000 becomes 0, 0 becomes 1, and -3 becomes -2. Each call
	 * writes the whole map to the file.
	 */
	public void savePageNo(int channelId,int pageNo){
		if(pageNo==DEFAULTPAGENO)
			pageNo=-1;
		if(pageNoMap==null)
			loadPageNo();
		pageNoMap.put(channelId, pageNo+1);
		savePageNo();
	}
	
	/**
	 * Channels with no entry start at DEFAULTPAGENO.
	 */
	public int getPageNo(int channelId){
		if(pageNoMap==null)
			loadPageNo();
		return pageNoMap.containsKey(channelId)?pageNoMap.get(channelId):DEFAULTPAGENO;
	}
	
	/**
	 * Stays false once a short or message reply has stored a negative value, until a refresh or a
	 * catalog or package reload.
	 */
	public boolean hasMore(int channelId){
		return getPageNo(channelId)>=0;
	}

	public void addViewId(int id){
		historyViewId.add(""+id);
	}
	
	public void addChannelId(int id){
		historyChannelId.add(""+id);
	}
	
	public void addConnentId(int id){
		historyContentId.add(""+id);
	}
	
	public void saveHistory(){
		String viewids=V2S(historyViewId);
		String channelids=V2S(historyChannelId);
		String contentids=V2S(historyContentId);
		ConfigDatas config=dataManager.getConfigDatas();
		config.setPrep("history_viewIds", viewids);
		config.setPrep("history_channelIds", channelids);
		config.setPrep("history_contentIds", contentids);
		config.commit();
	}
	
	/**
	 * Each id is followed by a comma, so ["1","2"] becomes "1,2,"; an empty list gives "".
	 */
	private static String V2S(ArrayList<String> ids){
		if(ids==null||ids.isEmpty())
			return "";
		
		StringBuilder idsbuffer=new StringBuilder();
		
		for(String id:ids){
			idsbuffer.append(id).append(',');
		}
		
		return idsbuffer.toString();
	}
	
	private void savePageNo(){
		
		String path=SDFiletools.getMemoryRoot(dataManager)+"pageNo";
		SDFiletools.saveSerialize(pageNoMap, path);
	}
	
	/**
	 * Anything other than a HashMap, including a failed load, starts an empty map.
	 */
	@SuppressWarnings("unchecked")
	private void loadPageNo(){
		String path=SDFiletools.getMemoryRoot(dataManager)+"pageNo";
		Log.w("WO", "pageNo path="+path);
		Object obj=SDFiletools.loadSerialize(path);
		if(obj instanceof HashMap<?,?>)
			pageNoMap=(HashMap<Integer, Integer>) obj;
		else
			pageNoMap=new HashMap<Integer, Integer>();
	}
/**
 * Sends the caller's table unchanged as the ticket properties.
 */
public void commitTicket(Hashtable ticket){
	Param_Properties pp=new Param_Properties();
	pp.p=ticket;
	Data ticketData=dataManager.getData(Data.TICKET);
	ticketData.requestData=pp;
	dataManager.dispatchCommand(Data.TICKET, ticketData);
	}
	
	/**
	 * Puts "0" under "msg" in the caller's own table before sending it, so the caller sees the
	 * change.
	 */
	public void resoutTicket(Hashtable ticket){
		ticket.put("msg","0");
		Param_Properties pp=new Param_Properties();
		pp.p=ticket;
		Data ticketData=dataManager.getData(Data.TICKET);
		ticketData.requestData=pp;
		dataManager.dispatchCommand(Data.TICKET, ticketData);
	}
	}
