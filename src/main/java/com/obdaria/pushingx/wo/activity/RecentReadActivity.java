/*
 * Shows recently read magazines as a list ordered by read time, and reopens one when its continue
 * button is tapped. On each resume, fresh() loads the title ids from MagazineDao and the store's
 * magazine buttons from DataManager into fields. The inner adapter reads those fields directly
 * rather than keeping copies. Each row is drawn either as a chapter edition, keyed by a magazine
 * id derived from the title id, or from the matching store button. A tap checks that the file
 * exists and extracts it in an AsyncTask when it is not marked complete or its path + "_" folder
 * is missing. showMag then parses index.xml and starts MagzineContentActivity.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.dbUtil.TitleStoreDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.fileUtil.SaxXml;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.WomagazineApplication;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

public class RecentReadActivity extends ListActivity {

	
	private RencetReadArrayAdapter adapter;
	private MagazineDao magazineDao;
	/**
	 * titleids and buttons are shared with RencetReadArrayAdapter, which reads them on every
	 * getCount and getView call.
	 */
	private ArrayList<Integer> titleids;
	private ArrayList<ViewButton> buttons;
	private StoreDatas datas;
	private ImageDatas imageDatas;
	private DataManager dataManager;
	private Handler buttonGroupHandler;
	private TitleStoreDao titleStoreDao;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        // fresh() replaces this DAO on every resume with one built from DataManager's context.
        magazineDao = new MagazineDao(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Message 0 is sent on every resume to the handler kept on the application object.
		buttonGroupHandler = ((WomagazineApplication)getApplication()).buttonGroupHandler;
		buttonGroupHandler.sendEmptyMessage(0);
		
		fresh();
	}
    
    public void fresh() {
        // DataManager is fetched with the parent activity, and its context is then used to build
        // both DAOs.
        dataManager= DataManager.getInstace(getParent());
        imageDatas=dataManager.getImageDatas();
        magazineDao=new MagazineDao(dataManager.getContext());
        titleStoreDao=new TitleStoreDao(dataManager.getContext());
		datas=dataManager.getStoreDatas();
		buttons=datas.getStoreTitles(StoreDatas.TYPE_MAGZINE);
        ListView listView = getListView();
        titleids = magazineDao.getTitleidsOrderByReadTime();
        // When the DAO returns null, no adapter is created or refreshed and setAdapter is not
        // called, so the list keeps its previous adapter.
        if (titleids != null) {
        	if (adapter == null) {
        		adapter = new RencetReadArrayAdapter(getParent(),dataManager.getImageDatas());
        	} else {
        		// Notifying is enough here because the adapter reads the titleids field that was
        		// just reassigned.
        		adapter.notifyDataSetChanged();
        	}

            listView.setAdapter(adapter);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
	}
	
    
    
    /**
     * Builds the reader intent from the name and saved position stored in the DAO, plus the page
     * list and music name parsed from path + "_/index.xml". If opening or parsing throws, dexList
     * stays empty and the reader is not started.
     */
    public void showMag(int titleId, String path) {
        
        String name = magazineDao.findNameByID(titleId);
        int posotion = magazineDao.findPosition(titleId);

        ArrayList<String> dexList = new ArrayList<String>();
        String musicName = null;
        try {
            FileInputStream ips = new FileInputStream(path + "_/" + "index.xml");
            SaxXml saxXml = new SaxXml();
            dexList = saxXml.getList(ips);
            musicName = saxXml.getMusicList(ips);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, MagzineContentActivity.class);
        intent.putStringArrayListExtra("dexList", dexList);
        intent.putExtra("magzineId", titleId);
        intent.putExtra("currentIndex", posotion);
        intent.putExtra("magzineName", name);
        intent.putExtra("magzinePath", path + "_");
        intent.putExtra("musicName", musicName);

        if (dexList.size() > 0) {
            startActivity(intent);
        }

    }
    
    
    /**
     * Turns an elapsed time in milliseconds into one coarse unit by dividing step by step. For
     * example, 7,500,000 ms is 7500 s, then 125 min, then 2 h, which gives the hours form. Days
     * from 30 to 364 count as 30-day months (95 days gives 3), and 365 days or more count as
     * 365-day years. A negative gap, meaning a read time later than now, stays below 60 and is
     * shown as negative seconds.
     */
    public String showTime(long dtime) {
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append("最后阅读于:");
      	// 秒
    	long dromttime = dtime / 1000;
    	// The seconds case returns early; every other case falls through to the shared return.
    	if (dromttime < 60) {
    		sb.append(dromttime + "秒以前");
    		return sb.toString();
    	}
    
    	// 分钟
    	dromttime = dromttime / 60;
    	
    	if (dromttime < 60) {
    		sb.append(dromttime + "分钟以前");
    	} else {
		    // 小时	
    		dromttime = dromttime / 60;
    		if (dromttime < 24) {
    			sb.append(dromttime + "小时以前");
    		} else {
    			// 天
        		dromttime = dromttime / 24;
				if (dromttime < 30) {
					sb.append(dromttime + "天以前");
				} else if (dromttime < 365) {
					// 月
					sb.append(dromttime / 30 + "月以前");
				} else {
					// 年
					sb.append(dromttime / 365 + "年以前");
				}
    		}
    	}
    	
    	return sb.toString();
    }
    
    
	/**
	 * Adapter over the activity's titleids list: getItem returns the title id and getItemId
	 * returns the position.
	 */
	class RencetReadArrayAdapter extends BaseAdapter {
        private ImageDatas imageDatas;
        
        
		public RencetReadArrayAdapter(Activity a,  ImageDatas imageDatas) {
			activity = a;
			this.imageDatas=imageDatas;
		}

		@Override
		public int getCount() {
			return titleids.size();
		}

		@Override
		public Integer getItem(int position) {
			return titleids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Activity activity;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			boolean isChapter=false;
			final int titleid = titleids.get(position);
			int magzineId=-1;
			
			// Title ids longer than four digits belong to a chapter edition
			if (String.valueOf(titleid).length()>4) {
				isChapter=true;
				// For example, 123405 becomes magazine id 1234, which keys the application's map
				// for the cover image. A negative id such as -1234 also has five characters and
				// takes this branch.
				magzineId=titleid/100;
			}
			
			// First time the view was created, or a non-chapter row.
			if (v == null || !isChapter) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Recycled rows are reused only for chapters, whose branch sets the cover, click
				// listener, name, type and time. A non-chapter row, which sets no type and nothing
				// at all without a matching button, always gets a new view.
				v = (FrameLayout) inflater.inflate(R.layout.recent_read_listview_item, null);
			}
			
			if (isChapter) {
				ImageView iv_cover_recent_read = (ImageView) v.findViewById(R.id.iv_cover_recent_read);
				WomagazineApplication womagazineApplication = ((WomagazineApplication) getApplication());
				// A missing map and a missing entry both fall back to the default cover.
				Map<Integer, Integer> map = womagazineApplication.map;
				if (map != null) {
					Integer integer = map.get(magzineId);
					if (integer != null) {
						iv_cover_recent_read.setImageDrawable(imageDatas.getImage(map.get(magzineId), R.drawable.default_big));
					}else {
						iv_cover_recent_read.setImageResource(R.drawable.default_big);
					}
				} else {
					iv_cover_recent_read.setImageResource(R.drawable.default_big);
				}
				
				ImageView iv_continue_reading_recent_read = (ImageView) v.findViewById(R.id.iv_continue_reading_recent_read);
				iv_continue_reading_recent_read.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The path is looked up when the button is tapped, not when the row is
						// drawn.
						final String path = magazineDao.findPathByID(titleid);
						
						if (SDFiletools.fileExists(path)) {
							// Extraction runs off the UI thread; afterwards the title is marked
							// complete, the progress is dismissed and showMag is called.
							AsyncTask<Object, Void, Object> openMag = new AsyncTask<Object, Void, Object>() {

								@Override
								protected Object doInBackground(Object... params) {
									dataManager.getDownLoadDatas().Ectract(path, path);
									magazineDao.setcomplete(titleid);
									dataManager.cancalProgress();
									showMag(titleid, path);
									return null;
								}
							};
							
							// Extraction runs when the DAO has not marked the title complete, or
							// when it is marked but the path + "_" folder that showMag reads is
							// gone. Only a complete title with that folder opens at once.
							if (!magazineDao.isComplete(titleid)) {
								dataManager.showProgress("正在解析数据，请稍等...");
								openMag.execute((Object[]) null);
							} else {
								if (!SDFiletools.fileExists(path+"_")) {
									dataManager.showProgress("正在解析数据，请稍等...");
									openMag.execute((Object[]) null);
								} else {
									showMag(titleid, path);
								}
							}
						} else {
							// When the downloaded file is missing, the tap only shows a popup
							// asking the user to delete it and download again.
							dataManager.showPopuMessage("文件不存在，请删除后重新下载。");
						}
					}
				});
				
				TextView tv_date_recent_read = (TextView) v.findViewById(R.id.tv_date_recent_read);
				tv_date_recent_read.setText(magazineDao.findNameByID(titleid));
				
				TextView tv_type_recent_read = (TextView) v.findViewById(R.id.tv_type_recent_read);
				tv_type_recent_read.setText("版本:章节版");
				
				TextView tv_time_prompt_recent_read = (TextView) v.findViewById(R.id.tv_time_prompt_recent_read);
				long readTime = magazineDao.getReadTimeByTitleid(titleid);
				long currentTimeMillis = System.currentTimeMillis();
				// Age of the last read in milliseconds, formatted by showTime.
				long dtime = currentTimeMillis - readTime;
				String dtimeString = showTime(dtime);
				tv_time_prompt_recent_read.setText(dtimeString);
			} else {
			
				// The row is filled only from the store button whose id equals the title id. With
				// no match, the freshly inflated row is returned blank.
				for (ViewButton button : buttons) {
					if (button.id==titleid) {
						final ViewButton button1=button;
						ImageView iv_cover_recent_read = (ImageView) v.findViewById(R.id.iv_cover_recent_read);
						iv_cover_recent_read.setImageDrawable(imageDatas.getImage(button.drawable, R.drawable.default_big));
						
						ImageView iv_continue_reading_recent_read = (ImageView) v.findViewById(R.id.iv_continue_reading_recent_read);
						iv_continue_reading_recent_read.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// This id equals titleid because of the match above.
								final int titleId = button1.id;
								final String path = magazineDao.findPathByID(titleId);
								
								if (SDFiletools.fileExists(path)) {
									AsyncTask<Object, Void, Object> openMag = new AsyncTask<Object, Void, Object>() {

										@Override
										protected Object doInBackground(Object... params) {
											dataManager.getDownLoadDatas().Ectract(path, path);
											magazineDao.setcomplete(titleId);
											dataManager.cancalProgress();
											showMag(titleId, path);
											return null;
										}
									};
									
									if (!magazineDao.isComplete(titleId)) {
										dataManager.showProgress("正在解析数据，请稍等...");
										openMag.execute((Object[]) null);
									} else {
										if (!SDFiletools.fileExists(path+"_")) {
											dataManager.showProgress("正在解析数据，请稍等...");
											openMag.execute((Object[]) null);
										} else {
											showMag(titleId, path);
										}
									}
								} else {
									dataManager.showPopuMessage("文件不存在，请删除后重新下载。");
								}
							}
						});
						
						TextView tv_date_recent_read = (TextView) v.findViewById(R.id.tv_date_recent_read);
						tv_date_recent_read.setText(magazineDao.findNameByID(titleid));
						
						TextView tv_time_prompt_recent_read = (TextView) v.findViewById(R.id.tv_time_prompt_recent_read);
						long readTime = magazineDao.getReadTimeByTitleid(titleid);
						long currentTimeMillis = System.currentTimeMillis();
						long dtime = currentTimeMillis - readTime;
						String dtimeString = showTime(dtime);
						tv_time_prompt_recent_read.setText(dtimeString);
						
					}
				}
				
			}
			
			return v;
		}
	}

	/**
	 * The back key is handed to the parent activity when there is one. Other keys, or a missing
	 * parent, use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = getParent();
		if (null != parent && keyCode == KeyEvent.KEYCODE_BACK) {
			return parent.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
