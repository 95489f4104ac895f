/*
 * Sets up process-wide state at application start: loads the client config into DataManager and
 * opens the "count" and "picture" preference files. When external storage is mounted, it creates
 * the image, magazine and storeimage folders plus a .nomedia file under WO_MAGAZINE. It deletes a
 * leftover properties.xml once, then copies the picture preferences into the static map on a
 * background thread.
 */
package com.obdaria.pushingx.wo;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.obdaria.pushingx.data.DataManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WomagazineApplication extends Application {
	private static final String TAG="WomagazineApplication";

	/**
	 * Filled from the "picture" preferences on a background thread, so code reading it right after
	 * start-up may see it partly filled; each key is parsed as an int, and a non-numeric key
	 * throws in that thread.
	 */
	public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	public SharedPreferences sp;
	public SharedPreferences picSP;
	
	public Handler buttonGroupHandler;
	public Handler buttonHandler;
	public void onCreate() {
		super.onCreate();
		DataManager manager = DataManager
				.getInstace(this);
		manager.getConfigDatas().init(R.raw.client);
		sp=this.getSharedPreferences("count", MODE_PRIVATE);
		picSP=this.getSharedPreferences("picture", MODE_PRIVATE);
		// With no mounted external storage, no folders or .nomedia file are created.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String fold=Environment.getExternalStorageDirectory().getPath()+"/"+"WO_MAGAZINE";
			File im=new File(fold+"/"+"image");
			if(!im.exists()){
				im.mkdirs();
			}
			
			im=new File(fold+"/"+"magazine");
			if(!im.exists()){
				im.mkdirs();
			}
			
			im=new File(fold+"/"+"storeimage");
			if(!im.exists()){
				im.mkdirs();
			}
			/**
			 * 没有此文件创建基础目录
			 */
			File imgNomedia=new File(fold+"/"+".nomedia");
			if(!imgNomedia.getParentFile().exists()){
				imgNomedia.getParentFile().mkdirs();
			}
			// A failed create is only logged; start-up continues.
			if(!imgNomedia.exists()){
				try {
					imgNomedia.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "create .nomedia file error, msg:"+e.getMessage());
				}
			}
			
		}
		// clear reads sp, so it must run after sp is assigned above.
		clear();
		new Thread(){
			
			public void run() {
				Map map2=picSP.getAll();
				Set<Entry<String, Integer>> entrySet = map2.entrySet();
				for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
					Entry<String, Integer> entry = (Entry<String, Integer>) iterator.next();
					map.put(Integer.parseInt(entry.getKey()), entry.getValue());
				}
				
			};
		}.start();
		
	}

	//清理启动过期配置文件properties.xml
	/**
	 * 利用旧的key存值为true和properties值判断
	 */
	private void clear() {
		// Builds the app's shared_prefs path by hand under the system data directory.
		String path=Environment.getDataDirectory().getAbsolutePath()+File.separator+"data"+File.separator+getPackageName();
		File shared_prefs=new File(path,"shared_prefs");
		if(shared_prefs.exists()){
			File properties_xml=new File(shared_prefs,"properties.xml");
			if(properties_xml.exists()){
				// The flag defaults to true, so the first run that finds properties.xml deletes
				// it; once false is stored, the file is never deleted again.
				boolean hasOldVersion= sp.getBoolean("hasOldVersion", true);
				if(hasOldVersion){
					properties_xml.delete();
					Editor editor=sp.edit();
					editor.putBoolean("hasOldVersion", false);
					editor.commit();
				}
			}
		}
	}


}
