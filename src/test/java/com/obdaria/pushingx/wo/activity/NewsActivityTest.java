/*
 * Exercises the news and video tabs of MainActivity against the local server: paging,
 * pull-to-refresh, switching channels, and opening an article or a video. Most results arrive from
 * background requests, so each step polls with OldScreens.waitFor. The DataManager from
 * OldScreens.loaded supplies the catalog's paging state and the queue of pending server jobs.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/** The news tab: a channel's titles, the next page, pull to refresh, another channel, an article. */
	@Test
	public void newsTabPagesRefreshesAndOpensAnArticle() throws Exception {
		DataManager manager = OldScreens.loaded();
		CatalogDatas catalog = manager.getCatalogDatas();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsActivity news = OldScreens.tab(main, "Tab_2", NewsActivity.class);
		ListView list = news.findViewById(R.id.listview);
		OldScreens.waitFor(() -> OldScreens.texts(list).contains("沃杂志新版上线"));
		// the header, the first page of five titles, "更多..."
		assertEquals(7, list.getAdapter().getCount());

		// "更多..." asks for the page after the one the client holds, until a short page ends the
		// paging and the row goes: the header and seven titles.
		OldScreens.waitFor(() -> {
			// Eight rows, the header and seven titles, mean the short last page has come and the
			// 更多... row has gone.
			if (list.getAdapter().getCount() == 8) {
				return true;
			}
			// 更多... is tapped only while no server job is pending, so repeated polls cannot queue
			// the same page twice.
			if (manager.getServerJob().isEmpty()) {
				list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
			}
			return false;
		});
		// Channel 3, the news tab's channel, has no more pages.
		assertFalse(catalog.hasMore(3));

		pull(list);
		// The refresh goes back to the first page: the header, five titles and 更多..., seven rows
		// in all.
		OldScreens.waitFor(() -> list.getAdapter().getCount() == 7);

		// The strip's first child holds the channel buttons. The second button opens another
		// channel, and the first brings back the titles seen before.
		ViewGroup strip = news.findViewById(R.id.horizontallistwidget);
		((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
		OldScreens.waitFor(() -> OldScreens.texts(list).contains("股市小幅上涨"));
		((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
		OldScreens.waitFor(() -> OldScreens.texts(list).contains("沃杂志新版上线"));

		// Position 2 is the second title, after the header at 0, so the article opens with
		// currentIndex 1.
		list.performItemClick(list.getChildAt(2), 2, 0);
		IntentForResult article = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(NewsContentActivity.class.getName(), article.intent.getComponent().getClassName());
		assertEquals(1, article.intent.getIntExtra("currentIndex", -1));
		// The titles go along as a list of arrays, each holding its title in slot 1.
		ArrayList<Object[]> titles = (ArrayList<Object[]>) article.intent.getSerializableExtra("titlebuttons");
		assertEquals("春季新品发布会在京举行", titles.get(1)[1]);
		assertTrue(titles.size() >= 5);
	}

	/** The video tab: the channel's videos in a grid; a tap has the server hand out the link, and it plays. */
	@Test
	public void videoTabPlaysAVideo() throws Exception {
		OldScreens.loaded();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsActivity news = OldScreens.tab(main, "Tab_3", NewsActivity.class);
		GridView grid = news.findViewById(R.id.gv_video);
		OldScreens.waitFor(() -> OldScreens.texts(grid).contains("沃杂志宣传片"));
		assertEquals(3, grid.getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The link comes back from the server first, so the test polls for the player's intent.
		OldScreens.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		Intent play = shadowOf(news).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("VideoUri").startsWith("http://127.0.0.1:18080/"));
	}

	/**
	 * Four events over 300 ms drag from y = 10 down to y = 400, passing y = 200 on the way.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
