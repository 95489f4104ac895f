/*
 * Tests of the first start, run against the stub server. The first test follows the screens by
 * their recorded intents, building each next activity: splash Main, ChooserActivity, GuideAty,
 * then MainAty after a tap. It then checks the two flags the guide leaves in SharedTools. The
 * second test sets fake phone identifiers on the shadow TelephonyManager and scans every log line
 * the splash writes.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obdaria.pushingx.wo.activity.ChooserActivity;
import com.obdaria.pushingx.wo.util.SharedTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.StubServer;

/** The program's start on a first run: splash, chooser, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void firstRunGoesThroughTheGuideToMainAty() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The splash moves on once the loading from the content server is complete.
		Intent next = Screens.next(main, 60000);
		assertEquals(ChooserActivity.class.getName(), next.getComponent().getClassName());
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, next).setup().get();
		// The chooser starts the guide during setup, so no wait is needed here.
		next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(GuideAty.class.getName(), next.getComponent().getClassName());
		GuideAty guide = Robolectric.buildActivity(GuideAty.class, next).setup().get();
		guide.findViewById(R.id.image).performClick();
		// The tap on the guide image leads straight to MainAty.
		assertEquals(MainAty.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide is not shown again, and the launch page is on.
		assertTrue(SharedTools.getBoolean("isfirst", false));
		assertTrue(SharedTools.getBoolean("islaunch", false));
	}

	@Test
	public void theSplashLogsNoPhoneNumberImsiOrImei() throws Exception {
		// The three values are set before the splash is built, so anything it reads from the
		// telephony service is these.
		ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		phone.setLine1Number("13800138000");
		phone.setSubscriberId("460011234567890");
		phone.setDeviceId("861234567890123");
		Robolectric.buildActivity(Main.class).setup();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Checks every log message from the splash's setup for any of the three values set
			// above.
			assertFalse(item.msg, item.msg.matches(".*(13800138000|460011234567890|861234567890123).*"));
		}
	}
}
