package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdaria.pushingx.wo.activity.ChooserActivity;
import com.obdaria.pushingx.wo.util.SharedTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(GuideAty.class.getName(), next.getComponent().getClassName());
		GuideAty guide = Robolectric.buildActivity(GuideAty.class, next).setup().get();
		guide.findViewById(R.id.image).performClick();
		assertEquals(MainAty.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide is not shown again, and the launch page is on.
		assertTrue(SharedTools.getBoolean("isfirst", false));
		assertTrue(SharedTools.getBoolean("islaunch", false));
	}
}
