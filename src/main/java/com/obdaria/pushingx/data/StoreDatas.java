/*
 * Manages saved favorites. Title rows, detail rows and web pages go through three DAOs built from
 * the DataManager context, and their images go through the shared ImageDatas. Reads turn stored
 * rows into ViewButton and ViewDetail objects, while store and storeTitle save rows and images and
 * report the result in popup messages. Removal deletes images or web pages first, then the title
 * and detail rows with the same id.
 */
package com.obdaria.pushingx.data;

import android.graphics.drawable.Drawable;

import com.obdaria.MyContentDetail;
import com.obdaria.MyContentTitle;
import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.dbUtil.DetailStoreDao;
import com.obdaria.pushingx.dbUtil.TitleStoreDao;
import com.obdaria.pushingx.dbUtil.WebViewDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

public class StoreDatas extends JustoneDatas {

	/**
	 * Byte type codes handed to the DAOs. Magazines get sorting by time and no success popup in
	 * storeTitle, while news and image types get extra cleanup in removeAll.
	 */
	public static final byte TYPE_MUSIC = 0;
	public static final byte TYPE_VIDEO = 1;
	public static final byte TYPE_NEWS = 2;
	public static final byte TYPE_MAGZINE = -8;
	public static final byte TYPE_IMAGE = 5;
	
	private TitleStoreDao titleDao;
	private DetailStoreDao detailDao;
	private WebViewDao htmlDao;

	public StoreDatas(DataManager dataManager) {
		super(dataManager);

		titleDao = new TitleStoreDao(dataManager.getContext());
		detailDao = new DetailStoreDao(dataManager.getContext());
		htmlDao = new WebViewDao(dataManager.getContext());

	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Builds one channel button per comma-separated fid, taking text and icon from ftext and
	 * news_c_firstpageiconid at the same index. For example, fid 3,7 with ftext A,B and icon ids
	 * 10,11 gives buttons (3, A, 10) and (7, B, 11).
	 */
	public ArrayList<ViewButton> getMyStoreList() {
		ConfigDatas config = dataManager.getConfigDatas();
		String[] fids = config.getPrep("fid").split(",");
		String[] ftexts = config.getPrep("ftext").split(",");
		String[] iconId = config.getPrep("news_c_firstpageiconid").split(",");

		ArrayList<ViewButton> viewChannels = new ArrayList<ViewButton>();
		
		dataManager.getImageDatas();
		
		for (int i = 0; i < fids.length; i++) {
			ViewButton viewButton = new ViewButton(ViewButton.TYPE_STORECHANNEL,
					ViewButton.NEXTVIEW_NOTHING);
			viewButton.id = Integer.valueOf(fids[i]);
			viewButton.drawable = Integer.valueOf(iconId[i]);
			viewButton.text = ftexts[i];
			
			viewChannels.add(viewButton);
		}

		return viewChannels;
	}

	public ArrayList<ViewButton> getStoreTitles(int type) {

		ArrayList<ViewButton> viewbuttons = new ArrayList<ViewButton>();
		ArrayList<MyContentTitle> titles = new ArrayList<MyContentTitle>();
		dataManager.getImageDatas();
		// 读出自己存储的数据库中目标类型收藏的标题
		try {
			// On IOException the empty list is kept, so no buttons are returned.
			titles = titleDao.find(type);

		} catch (IOException e) {
			e.printStackTrace();
		}

		dataManager.getConfigDatas();
		
		for (MyContentTitle mytitle : titles) {
			if(mytitle != null){
				ViewButton viewTitle = new ViewButton(ViewButton.TYPE_STORETITLE, ViewButton.NEXTVIEW_NOTHING);
				viewTitle.id = mytitle.id;
				viewTitle.text = mytitle.text;
				// Only the part of createtime before the first space and the part of source before
				// '@' are shown; getTitleUrl reads the part after '@'.
				viewTitle.time = mytitle.createtime.split(" ")[0];
				viewTitle.source = mytitle.source.split("@")[0];
				viewTitle.isRead = false;
				viewTitle.drawable = mytitle.iconid;
				viewTitle.detailType = mytitle.viewtype;
				viewTitle.message = mytitle.backupstring;
				viewbuttons.add(viewTitle);
			}
		}
		
		if (type == TYPE_MAGZINE) {
			//杂志按时间倒序排序
			Collections.sort(viewbuttons, magzineComparator);
		}

		return viewbuttons;
	}
	
	public String getTitleUrl(int titleId) {
		try {
			MyContentTitle mytitle = titleDao.findByID(titleId);
			if(mytitle == null){
				return "";
			}
			String[] prop = mytitle.source.split("@");
			
			// A source of name@abc gives abc_b_320x480. A missing second part or a missing title
			// gives an empty string.
			if (prop != null && prop.length >= 2) {
				return prop[1] + "_b_320x480";
			} else {
				return "";
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each picture id of the stored detail is turned into a drawable by ImageDatas, with defaultId
	 * passed along. The ids and drawables are copied into arrays in the same order. Returns null
	 * when the DAO throws IOException.
	 */
	public ViewDetail getDetailById(int detailId, int defaultId) {
		try {
			MyContentDetail myDetial = detailDao.findByID(detailId);
		    ViewDetail detail=new ViewDetail();
		    ArrayList<Drawable> images=new ArrayList<Drawable>();
		    ImageDatas imageDatas=dataManager.getImageDatas();
		    Vector<Integer> pictureIds = myDetial.picture;
		    for (Integer imageId : pictureIds){
		    	images.add(imageDatas.getStoreImage(imageId, false, true, defaultId));
		    }
		    
		    Drawable[] drawables=new Drawable[images.size()];
		    Integer[]  drawablesid= new Integer[images.size()];
		    pictureIds.toArray(drawablesid);
		    images.toArray(drawables);
		    detail.drawables=drawables;
		    detail.iconId=drawablesid;
		    detail.id = myDetial.id;
		    detail.text= myDetial.text;
			return detail;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return null;
	}

	/**
	 * 记录收藏
	 */
	public void storeTitle(MyContentTitle storeTitle, byte type) {
		// The title row is saved before the icon image is stored. An IOException from either step
		// shows a failure message and skips the success message.
		ImageDatas imageDatas=dataManager.getImageDatas();
		try {
			titleDao.save(storeTitle, type);
			imageDatas.storeImage(storeTitle.iconid);// 下载图片
		} catch (IOException e) {
			e.printStackTrace();
			dataManager.showPopuMessage("收藏失败！");
			return;
		}
		if(type!=TYPE_MAGZINE){
			dataManager.showPopuMessage("收藏成功！");
		}

	}

	/**
	 * 记录收藏
	 */
	public void store(MyContentTitle storeTitle, MyContentDetail storeDetail,
			byte type) {
		// Nothing is saved unless the icon and every detail picture report as downloaded; the
		// first missing one shows a message and returns before any row is written.
		ImageDatas imageDatas=dataManager.getImageDatas();
		try {
			boolean isdown=imageDatas.storeImage(storeTitle.iconid);//下载图片
			if(!isdown){
				dataManager.showPopuMessage("标题图片未下载,无法收藏");
				return;
			}
			Vector<Integer> storeImages=storeDetail.picture;
			for (Integer id : storeImages) {
				if(!imageDatas.storeImage(id)){
					dataManager.showPopuMessage("图片未下载,无法收藏");
					return;
				}
			}
			// 插入表
			titleDao.save(storeTitle, type);
			detailDao.save(storeDetail, type);

		} catch (IOException e) {
			e.printStackTrace();
			dataManager.showPopuMessage("收藏失败！");
			return;
		}
		dataManager.showPopuMessage("收藏成功！");
	}
	
	public boolean hasTitle(int id) {
		try {
			if (titleDao.findByID(id) != null) {
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void remove(Set<Integer> deleteTitleSet) {
		if(deleteTitleSet!=null&&!deleteTitleSet.isEmpty()){
			for (int titid : deleteTitleSet) {
				removeById( titid);		
			}
		}
	}
	

	public void removeById(int titleId) {
		try {
			ImageDatas imageDatas = dataManager
					.getImageDatas();
			// 查询标题中的图片ID
			
			MyContentTitle title = titleDao.findByID(titleId);
			
			MyContentTitle storeTitle = titleDao.findByID(titleId);

			// The icon image goes first. Web-type titles then drop their stored page, and other
			// titles drop every picture of their detail row.
			imageDatas.removeStoreImage(storeTitle.iconid);

			if (title.viewtype == ViewDetail.TYPE_WEB) {
				htmlDao.removeStore(titleId);
			} else{
			    // 删除图片
			     MyContentDetail storeDetail = detailDao.findByID(titleId);
			     for (Integer pictureId : (Vector<Integer>) storeDetail.picture) {
			    	 	imageDatas.removeStoreImage(pictureId);
			     }
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 删除空间
		titleDao.delete(titleId);
		// This delete and the title delete above run even when a lookup threw IOException.
		detailDao.delete(titleId);

	}

	/**
	 * Deletes all title and detail rows of the type. News also clears every stored web page, and
	 * the image type clears every stored image.
	 */
	public void removeAll(int type) {
		
		titleDao.deleteall(type);
		detailDao.deleteall(type);
		switch (type) {
		case TYPE_NEWS:
			htmlDao.removeAllStore();
			break;
		case TYPE_IMAGE:
			ImageDatas imageDatas=dataManager.getImageDatas();
			imageDatas.removeAllStoreImage();
			break;
		default:
			break;
		}

	}

	 /** 排序比较器 */
	 private Comparator<ViewButton> magzineComparator = new
			Comparator<ViewButton>() {

				// Compares time strings in reverse, so the higher-sorting time comes first.
				public int compare(ViewButton v1, ViewButton v2) {
					return v2.time.compareTo(v1.time);

				}
			};

}
