/*
 * Tests of the kept-news screens against the stub server. Articles are stored directly through
 * NewsDao.collect; the last argument orders them, newest first. The first test opens the list,
 * reads an item and steps to the next with iv_next. The second shares an item through the Sina
 * sign-in, then the compose screen, checking the post and the temporary picture. The third checks
 * how a list row behaves when it is reused.
 */
package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.OldScreens.loaded;
import static com.obdaria.pushingx.wo.activity.OldScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obdaria.pushingx.wo.activity.OldScreens.waitFor;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.dbUtil.NewsDao;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import weibo4android.Weibo;

import stubserver.StubServer;

/** The kept news (MyFavoriteNewsActivity) and reading them (MyFavoriteNewsReadingActivity). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteNewsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void aKeptNewsItemIsReadFromTheFavourites() throws Exception {
		loaded();
		// As NewsContentActivity keeps an article; the newest comes first.
		NewsDao dao = new NewsDao(RuntimeEnvironment.getApplication());
		dao.collect(301, "旧闻", "昨天的新闻", "2012-01-01", "沃杂志", -1, 1000L);
		// 302 has the larger last argument (2000 against 1000), so it is listed first.
		dao.collect(302, "新闻", "今天的新闻", "2012-01-02", "新华社", -1, 2000L);

		MyFavoriteNewsActivity list = Robolectric.buildActivity(MyFavoriteNewsActivity.class).setup().get();
		ListView view = list.getListView();
		assertEquals(2, view.getAdapter().getCount());
		// Clicks position 0 with no view; the started intent carries what the reading screen
		// needs.
		view.performItemClick(null, 0, 0);
		MyFavoriteNewsReadingActivity reading = Robolectric
				.buildActivity(MyFavoriteNewsReadingActivity.class, next(list)).setup().get();
		TextView title = (TextView) reading.findViewById(R.id.content_tittle);
		assertEquals("新闻", title.getText().toString());
		assertEquals("新华社", ((TextView) reading.findViewById(R.id.source)).getText().toString());

		// Next moves from the newer item at 0 to the older one at 1.
		reading.findViewById(R.id.iv_next).performClick();
		assertEquals("旧闻", title.getText().toString());
		assertEquals("昨天的新闻", ((TextView) reading.findViewById(R.id.text)).getText().toString());
		reading.findViewById(R.id.iv_next).performClick();
		// Past the last item, no move happens and the without_next toast shows.
		assertEquals(reading.getString(R.string.without_next), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A lazily created application lets the storage state below be set before the application
	 * starts.
	 */
	@Test
	@LazyApplication(LazyLoad.ON)
	public void aKeptNewsItemIsSharedWithItsPicture() throws Exception {
		// A phone with its SD card in, as the application finds it when it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loaded();
		new NewsDao(RuntimeEnvironment.getApplication()).collect(301, "旧闻", "昨天的新闻", "2012-01-01", "沃杂志", -1, 1000L);
		MyFavoriteNewsReadingActivity reading = Robolectric.buildActivity(MyFavoriteNewsReadingActivity.class,
				new Intent().putExtra("position", 0).putExtra("id", 301)).setup().get();
		// Chooses the Sina share from the context menu. Not signed in, the screen first starts
		// AuthenticationActivity.
		reading.onContextItemSelected(new RoboMenuItem(R.id.shareViaSina));

		// Not signed in yet: the sign-in page, whose callback carries the verifier.
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next(reading)).setup().get();
		WebView page = (WebView) auth.findViewById(R.id.authorizationView);
		// Hands the page's client the URL the WebView was told to load, as if that page had
		// started. The auth screen then moves on to compose.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		Intent compose = next(auth);
		// The compose intent carries the path of the picture made for the post, and it must not be
		// empty.
		File picture = new File(compose.getStringExtra("filepath"));
		assertTrue(picture.length() > 0);
		SharePageActivity share = Robolectric.buildActivity(SharePageActivity.class, compose).setup().get();
		share.findViewById(R.id.btn_send_share_mblog_view).performClick();
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Weibo.POSTED keeps the posts made; the newest is last and starts with the item's title.
		assertTrue(Weibo.POSTED.get(Weibo.POSTED.size() - 1).getText().startsWith("推荐：旧闻"));
		// The temporary picture is removed once the post is sent.
		assertFalse(picture.exists());
	}

	/** A row of an item kept without text, reused for one with text, shows that text. */
	@Test
	public void aReusedRowShowsTheText() throws Exception {
		loaded();
		NewsDao dao = new NewsDao(RuntimeEnvironment.getApplication());
		dao.collect(301, "旧闻", "昨天的新闻", "2012-01-01", "沃杂志", -1, 1000L);
		dao.collect(302, "新闻", null, "2012-01-02", "新华社", -1, 2000L);
		ListView view = Robolectric.buildActivity(MyFavoriteNewsActivity.class).setup().get().getListView();
		// Builds the row for position 0, item 302, which has no text. Then that row is passed as
		// convertView for position 1, item 301, which has text.
		View row = view.getAdapter().getView(0, null, view);
		row = view.getAdapter().getView(1, row, view);
		// The text line must be shown again on the reused row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.titlemessage).getVisibility());
	}
}
