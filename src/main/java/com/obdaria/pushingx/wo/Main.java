/*
 * Shows a splash screen, reads the install channel from manifest meta-data, calls deleteall on the
 * chapter download store, and starts statistics and push services. On resume it observes
 * DataManager and loads the client config. When the manager reports it is complete with no pending
 * server jobs, it opens ChooserActivity, but no sooner than two seconds after creation. Pressing
 * back detaches the observer, shuts down the manager and kills the process.
 */
package com.obdaria.pushingx.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.obdaria.pushingx.data.ConfigDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.dbUtil.ChapterDownloadDao;
import com.obdaria.pushingx.wo.activity.ChooserActivity;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements Observer{
	private DataManager manager;
	private long startTime;
	
	/**
	 * Set only by the back key; once true, onResume stops re-registering and the pending timer no
	 * longer opens the chooser.
	 */
	private boolean isClose=false;
	
	private AnimationDrawable animationDrawable;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView flashView=(TextView)this.findViewById(R.id.flash);
		flashView.setBackgroundResource(R.anim.flash);
		animationDrawable=(AnimationDrawable)flashView.getBackground();
		// Creation time; startChooeseUI measures the two-second minimum splash from here.
		startTime=System.currentTimeMillis();
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			ConfigDatas.channel = appInfo.metaData
					.getString("BaiduMobAd_CHANNEL");
			Log.d("WO", "--ConfigDatas.channel:" + ConfigDatas.channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ChapterDownloadDao dao=new ChapterDownloadDao(DataManager
				.getInstace(this).getContext());
		dao.deleteall();
		// The label is the channel alone: the phone's number, IMSI and IMEI are neither logged
		// nor sent.
		StatService.onEvent(this, "phone_CIN", ConfigDatas.channel, 1);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// The observer is added before init is called, so any notification raised by that init
		// reaches update.
		if(!isClose){
		manager = DataManager.getInstace(this);
		manager.addObserver(this);
		manager.getConfigDatas().init(R.raw.client);
		}
		
	}
	
	protected void onPause() {
		// Detaching on pause keeps a backgrounded splash from scheduling the jump to the chooser.
		if(manager!=null){
		manager.deleteObserver(this);
		}
		super.onPause();
		StatWrapper.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	public void update(Observable observable, Object data) {
		// If the manager is not complete, or jobs remain, nothing happens and the screen waits for
		// a later notification.
		if(manager.isComplete()){
			if (manager.getServerJob().isEmpty())
				startChooeseUI();
		}
	}
	//延迟跳转
	private void startChooeseUI(){
		// Detaching first stops later notifications from scheduling a second timer.
		manager.deleteObserver(this);
		long now=System.currentTimeMillis();
		long timeDV=now-startTime;
		final long seconds=2;//秒
		long dv=0;
		// Example: 500 ms after creation gives dv = 2000 - 500 = 1500 ms; at 2000 ms or later dv
		// stays 0 and the task runs at once.
		if(timeDV<(seconds*1000)){
			dv=(seconds*1000)-timeDV;//剩余时间
		}
		if(dv<0)
			dv=0;
		Timer timer=new Timer();
		
		final Context me=this;
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Runs on the Timer's thread; isClose is checked again so a back press during the
				// delay cancels the jump.
				if(!isClose){
					 Intent intent = new Intent(me,
					 ChooserActivity.class); 
					 startActivity(intent);
					 finish();
					}
			}
			
		},dv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back ends the whole process, not just this screen, after detaching and calling
			// distory on the manager.
			isClose=true;
			if(manager!=null){
				manager.deleteObserver(this);
				manager.distory();
				}
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
