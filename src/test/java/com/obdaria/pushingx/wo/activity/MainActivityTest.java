/*
 * Checks the tabs that MainActivity builds, by the intent behind each tab's spec, and checks that
 * the back key asks before leaving.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	@Test
	public void fourTabsFromTheFirstViewAndBackAsksBeforeLeaving() throws Exception {
		OldScreens.loaded();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The shadow gives back each tab's spec by tag, with the intent that the spec opens.
		ShadowTabHost tabs = shadowOf(main.getTabHost());

		Intent magazines = shadowOf(tabs.getSpecByTag("Tab_1")).getContentAsIntent();
		assertEquals(NewsActivity.class.getName(), magazines.getComponent().getClassName());
		assertEquals("沃杂志", magazines.getStringExtra("buttonText"));
		Intent news = shadowOf(tabs.getSpecByTag("Tab_2")).getContentAsIntent();
		// The news tab passes button 21 and news channel 3, the channel that NewsActivityTest
		// pages through.
		assertEquals(21, news.getIntExtra("buttonId", 0));
		assertEquals(3, news.getIntExtra("newschannel_id", 0));
		Intent video = shadowOf(tabs.getSpecByTag("Tab_3")).getContentAsIntent();
		assertEquals("视频", video.getStringExtra("buttonText"));
		// The video tab is marked by the extra named thrid.
		assertTrue(video.getBooleanExtra("thrid", false));
		Intent more = shadowOf(tabs.getSpecByTag("Tab_5")).getContentAsIntent();
		assertEquals(ListViewActivity.class.getName(), more.getComponent().getClassName());
		// The first tab is the one shown at start.
		assertEquals(0, main.getTabHost().getCurrentTab());

		// onKeyDown is called directly with a back press; it opens the confirmation dialog instead
		// of finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(!main.isFinishing());
	}
}
