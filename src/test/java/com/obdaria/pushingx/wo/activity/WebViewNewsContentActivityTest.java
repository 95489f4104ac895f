/*
 * Tests WebViewNewsContentActivity with channel 5's web news against the stub server. Each page is
 * fetched in the background, stored through WebViewDao, and shown from a local file. The first
 * test shows a page, keeps it, moves to the next, and reads the kept item back through
 * StoreTitleListActivity and StoreContentActivity. The other tests post a request for a page the
 * server lacks, and check that a page arriving while the screen is paused or closed is handled.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.dbUtil.WebViewDao;
import com.obdaria.pushingx.serverJob.WebDetailData;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewNewsContentActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/** A web news item: its page fetched and shown, the next one, kept and read back from the favourites. */
	@Test
	public void webNewsShowsItsPageAndIsKept() throws Exception {
		DataManager manager = OldScreens.loaded();
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		for (ViewButton v : manager.getCatalogDatas().getTitles(5, false)) {
			titles.add(new Object[] { v.id, v.text, v.time, v.drawable });
		}
		Intent intent = new Intent().putExtra("channelbutton", "网页新闻").putExtra("titlebuttons", titles)
				.putExtra("currentIndex", 0);
		WebViewNewsContentActivity screen = Robolectric.buildActivity(WebViewNewsContentActivity.class, intent)
				.setup().get();
		WebView web = screen.findViewById(R.id.webView);
		OldScreens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = new String(Files.readAllBytes(new File(shadowOf(web).getLastLoadedUrl().substring(7)).toPath()), "UTF-8");
		// The page body is the assertion message, so a failure shows what was actually loaded.
		assertTrue(page, page.contains("科技博览会"));

		// Store keeps the item shown now, the first one (501), before content_right moves to the
		// next item (502).
		screen.findViewById(R.id.store).performClick();
		screen.findViewById(R.id.content_right).performClick();
		OldScreens.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("502.html"));

		// TYPE_NEWS is cast to int so the buttonId extra is stored as an int.
		Intent kept = new Intent().putExtra("buttonId", (int) StoreDatas.TYPE_NEWS).putExtra("buttonText", "我的收藏");
		StoreTitleListActivity store = Robolectric.buildActivity(StoreTitleListActivity.class, kept).setup().get();
		ListView list = store.getListView();
		OldScreens.waitFor(() -> list.getChildCount() > 0);
		// Only the first item was kept, so the favourites' first row must carry its title.
		assertEquals("科技博览会开幕", OldScreens.texts(list).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		StoreContentActivity read = Robolectric.buildActivity(StoreContentActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		// The kept item is shown in weblayout from its saved page 501.html, not from the server.
		assertEquals(View.VISIBLE, read.findViewById(R.id.weblayout).getVisibility());
		assertTrue(shadowOf((WebView) read.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("501.html"));
	}

	/** A page the server doesn't have ends its request as failed, with a message. */
	@Test
	public void aMissingPageIsReported() throws Exception {
		DataManager manager = OldScreens.loaded();
		// news599 is absent on the stub server. The catalog data observes the request, so the
		// failure reaches it and ends in the toast.
		WebDetailData data = new WebDetailData("http://127.0.0.1:18080/mobileserver/web/news599", 5, manager.getConfigDatas());
		data.addObserver(manager.getCatalogDatas());
		// Queuing the request on the server job is what starts the background fetch.
		manager.getServerJob().addData(data);
		OldScreens.waitFor(() -> "无法连接到网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A page that comes while the screen is paused shows when it resumes; one that comes after closing is dropped. */
	@Test
	public void aPageThatComesWhilePausedShowsOnResume() throws Exception {
		DataManager manager = OldScreens.loaded();
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		for (ViewButton v : manager.getCatalogDatas().getTitles(5, false)) {
			titles.add(new Object[] { v.id, v.text, v.time, v.drawable });
		}
		Intent intent = new Intent().putExtra("channelbutton", "网页新闻").putExtra("titlebuttons", titles);
		ActivityController<WebViewNewsContentActivity> screen = Robolectric
				.buildActivity(WebViewNewsContentActivity.class, intent).setup();
		WebView web = screen.get().findViewById(R.id.webView);
		OldScreens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		WebViewDao pages = new WebViewDao(manager.getContext());

		screen.get().findViewById(R.id.content_right).performClick();
		// Pausing right after asking for 502 means the page is stored while the screen is paused.
		// The test waits until WebViewDao holds it.
		screen.pause();
		OldScreens.waitFor(() -> pages.findByID(502) != null);
		screen.resume();
		// Checked right after resume, with no waiting, so resuming itself must load the page that
		// came while paused.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("502.html"));

		screen.get().findViewById(R.id.content_right).performClick();
		// The screen is closed while 503 is still being fetched. After it is stored, idling
		// delivers it to the closed screen, and the test passes as long as nothing throws.
		screen.get().findViewById(R.id.content_return).performClick();
		OldScreens.waitFor(() -> pages.findByID(503) != null);
		shadowOf(Looper.getMainLooper()).idle();
		screen.pause();
	}
}
