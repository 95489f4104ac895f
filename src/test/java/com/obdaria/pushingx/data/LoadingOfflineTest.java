/*
 * Runs DataManager's start-up with the stub server stopped. It checks that loading ends with the
 * network-failure toast, stays incomplete and leaves the client id at "0".
 */
package com.obdaria.pushingx.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obdaria.pushingx.wo.activity.OldScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start-up loading with the content server stopped before the application starts. */
@RunWith(RobolectricTestRunner.class)
public class LoadingOfflineTest {

	@BeforeClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Restarts the stub server after this class, so later test classes in the same run find it up.
	 */
	@AfterClass
	public static void startServer() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void theLoadingEndsWithAMessage() throws Exception {
		DataManager manager = DataManager.getInstace(RuntimeEnvironment.getApplication());
		// The failure toast is the sign that loading has given up; the checks below run only after
		// it appears.
		OldScreens.waitFor(() -> "网络连接失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(manager.isComplete());
		// A client id still at "0" shows that no activation answer was stored.
		assertEquals("0", manager.getConfigDatas().getPrep(ConfigDatas.KEY_CLIENTID));
	}
}
