/*
 * Tests that BeatService schedules its heartbeat and that a tick reaches the stub server.
 * OldScreens.loaded supplies the DataManager whose config data the service reads. The first test
 * forces the catalog to look out of date, builds and starts the service, then runs its TimerTask
 * directly through reflection. It then waits until the answer raises catalogid. The second test
 * starts the service twice.
 */
package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.OldScreens.loaded;
import static com.obdaria.pushingx.wo.activity.OldScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.obdaria.pushingx.data.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimerTask;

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
		final DataManager manager = loaded();
		// A client whose catalog is older than the server's: the beat's answer asks for it again.
		manager.getConfigDatas().setIntValue("catalogid", 0);
		manager.getConfigDatas().commit();
		BeatService service = Robolectric.buildService(BeatService.class).create().startCommand(0, 1).get();
		// Scheduled every "nexttime" minutes; a period the server did not give would stop the service.
		assertFalse(shadowOf(service).isStoppedBySelf());

		// The timer's tick, without waiting the first minute.
		Field task = BeatService.class.getDeclaredField("beatTimerTask");
		task.setAccessible(true);
		((TimerTask) task.get(service)).run();
		// Passes once the beat's answer has caused the catalog to be fetched again, raising
		// catalogid above 0.
		waitFor(() -> manager.getConfigDatas().getIntPropValue("catalogid") > 0);
	}

	@Test
	public void aSecondStartKeepsTheBeat() throws Exception {
		loaded();
		// Start ids 1 and 2 model a second start of the running service; it must not stop itself.
		BeatService service = Robolectric.buildService(BeatService.class).create().startCommand(0, 1)
				.startCommand(0, 2).get();
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
