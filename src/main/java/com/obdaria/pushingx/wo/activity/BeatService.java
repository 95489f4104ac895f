/*
 * Runs a repeating heartbeat: one minute after the first start, and then every "nexttime" minutes
 * from the client config, it asks the config to doBeat. Each tick is posted from the Timer thread
 * to a Handler. If the "live" config value becomes non-zero, or scheduling fails, the service
 * stops itself.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdaria.pushingx.data.DataManager;

import java.util.Timer;
import java.util.TimerTask;

public class BeatService extends Service {

	private Timer beatTimer;

	private DataManager dataManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dataManager = DataManager.getInstace(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A start while the beat is already scheduled leaves it running.
		if (beatTimer != null) {
			return;
		}
		beatTimer = new Timer();
		try {
			// Example: nexttime = 5 gives a period of 5 * 60 * 1000 = 300000 ms; a zero or
			// negative value makes scheduleAtFixedRate throw, which stops the service.
			beatTimer
					.scheduleAtFixedRate(
							beatTimerTask,
							60 * 1000,
							dataManager.getConfigDatas()
									.getIntPropValue("nexttime") * 60 * 1000);
		} catch (Exception e) {
			this.stopSelf();
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (beatTimerTask != null) {
			beatTimerTask.cancel();
		}
		if (beatTimer != null) {
			beatTimer.cancel();
		}
		// Both are cleared after cancelling because a cancelled TimerTask cannot be scheduled
		// again.
		beatTimerTask = null;
		beatTimer = null;
		super.onDestroy();
	}

	private TimerTask beatTimerTask = new TimerTask() {
		@Override
		public void run() {
			// The Timer thread only posts a message; the config work runs where the Handler was
			// created.
			doBeatHandler.sendEmptyMessage(1);
		}
	};

	private Handler doBeatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Read on every tick, so a config change to a non-zero "live" value ends the beat at
			// its next tick.
			if (dataManager.getConfigDatas()
					.getIntPropValue("live") != 0) {
				BeatService.this.stopSelf();
			} else {
				dataManager.getConfigDatas().doBeat();
			}
		}
	};

}
