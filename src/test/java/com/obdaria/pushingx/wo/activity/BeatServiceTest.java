package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.Screens.loaded;
import static com.obdaria.pushingx.wo.activity.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** BeatService: the heartbeat (command 23) at the interval the server's properties give. */
@RunWith(RobolectricTestRunner.class)
public class BeatServiceTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void theBeatReachesTheServer() throws Exception {
		DataManager manager = loaded();
		final AtomicBoolean answered = new AtomicBoolean();
		manager.addObserver((o, data) -> {
			if (data instanceof Data && ((Data) data).requestType == Data.CHECKFROMSERVER
					&& ((Data) data).getState() == ServerData.STATE_SUCCESS) {
				answered.set(true);
			}
		});
		BeatService service = Robolectric.buildService(BeatService.class).create().startCommand(0, 1).get();
		// Scheduled every "nexttime" minutes; a period the server did not give would stop the service.
		assertFalse(shadowOf(service).isStoppedBySelf());

		// The timer's tick, without waiting the first minute.
		Field task = BeatService.class.getDeclaredField("beatTimerTask");
		task.setAccessible(true);
		((TimerTask) task.get(service)).run();
		waitFor(answered::get);
	}
}
