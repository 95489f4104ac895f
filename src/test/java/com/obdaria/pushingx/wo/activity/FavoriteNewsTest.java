package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.Screens.loaded;
import static com.obdaria.pushingx.wo.activity.Screens.next;
import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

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
		dao.collect(302, "新闻", "今天的新闻", "2012-01-02", "新华社", -1, 2000L);

		MyFavoriteNewsActivity list = Robolectric.buildActivity(MyFavoriteNewsActivity.class).setup().get();
		ListView view = list.getListView();
		assertEquals(2, view.getAdapter().getCount());
		view.performItemClick(null, 0, 0);
		MyFavoriteNewsReadingActivity reading = Robolectric
				.buildActivity(MyFavoriteNewsReadingActivity.class, next(list)).setup().get();
		TextView title = (TextView) reading.findViewById(R.id.content_tittle);
		assertEquals("新闻", title.getText().toString());
		assertEquals("新华社", ((TextView) reading.findViewById(R.id.source)).getText().toString());

		reading.findViewById(R.id.iv_next).performClick();
		assertEquals("旧闻", title.getText().toString());
		assertEquals("昨天的新闻", ((TextView) reading.findViewById(R.id.text)).getText().toString());
		reading.findViewById(R.id.iv_next).performClick();
		assertEquals(reading.getString(R.string.without_next), ShadowToast.getTextOfLatestToast());
	}
}
