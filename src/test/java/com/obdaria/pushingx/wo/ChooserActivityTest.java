/*
 * Checks where ChooserActivity sends the user once isfirst is set. With islaunch on, it opens
 * LaunchAty with a banner recommendation. With the server down it falls back to MainAty, and with
 * islaunch off it opens MainAty at once. Screens.next(chooser, 20000) is used where the next
 * screen follows a server answer.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obdaria.pushingx.wo.activity.ChooserActivity;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.util.SharedTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The chooser's branches after the first run (the first run itself: StartTest). */
@RunWith(RobolectricTestRunner.class)
public class ChooserActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void launchOnShowsTheFirstBannerRecommendation() throws Exception {
		SharedTools.setBoolean("isfirst", true);
		SharedTools.setBoolean("islaunch", true);
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
		Intent next = Screens.next(chooser, 20000);
		assertEquals(LaunchAty.class.getName(), next.getComponent().getClassName());
		NewsHotBean nb = (NewsHotBean) next.getSerializableExtra("newsHotBean");
		// The bean passed on must be the banner kind, type "3", and its content is what LaunchAty
		// shows as the title.
		assertEquals("3", nb.type);
		LaunchAty launch = Robolectric.buildActivity(LaunchAty.class, next).setup().get();
		String shown = ((TextView) launch.findViewById(R.id.txt_title)).getText().toString();
		assertFalse(shown.isEmpty());
		assertEquals(nb.content, shown);
		// The cross goes on to the main screen.
		launch.findViewById(R.id.image_del).performClick();
		assertEquals(MainAty.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServerErrorWithTheNetworkUpOpensMainAty() throws Exception {
		SharedTools.setBoolean("isfirst", true);
		SharedTools.setBoolean("islaunch", true);
		// The server is stopped only inside this test and restarted in finally, so a failing
		// assertion does not leave it down for the other tests.
		StubServer.stop();
		try {
			ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
			assertEquals(MainAty.class.getName(), Screens.next(chooser, 20000).getComponent().getClassName());
		} finally {
			StubServer.start(StubServer.PORT);
		}
	}

	@Test
	public void launchOffOpensMainAty() throws Exception {
		// islaunch is left unset, and the started activity is read at once, with no wait.
		SharedTools.setBoolean("isfirst", true);
		ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
		assertEquals(MainAty.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}
}
