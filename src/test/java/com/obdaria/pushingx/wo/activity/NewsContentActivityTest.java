/*
 * Runs NewsContentActivity, in article and gallery modes, under Robolectric against the stub
 * server. The server is started once per class. Each test first waits in OldScreens.loaded until
 * start-up loading has filled DataManager's catalog. Intents are either built by hand from catalog
 * titles or taken from the screens that start them, through OldScreens.next. Article text,
 * pictures and downloads arrive from background work, so every check polls through
 * OldScreens.waitFor. State carries between steps through the DataManager singleton and the stores
 * read by MagazineDao and the favourites screen.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {

	/**
	 * The server has to be up before loaded() runs, because loaded() waits for DataManager's
	 * server job queue to empty.
	 */
	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/** An article from the news list: its text and pictures, the next one, kept and found in the favourites. */
	@Test
	@LazyApplication(LazyLoad.ON)
	public void articleShowsTextAndPicturesPagesOnAndIsKept() throws Exception {
		// A phone with its SD card in, as the application finds it when it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataManager manager = OldScreens.loaded();
		// the extras NewsActivity passes for the first title of channel 3
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		// Each title becomes an Object[] of id, text, time and drawable, in that order, which is
		// the element shape the "titlebuttons" extra carries. The list keeps getTitles' order, so
		// currentIndex 0 is the first title and iv_next moves to the second.
		for (ViewButton v : manager.getCatalogDatas().getTitles(3, false)) {
			titles.add(new Object[] { v.id, v.text, v.time, v.drawable });
		}
		Intent intent = new Intent().putExtra("channelbutton", "要闻").putExtra("titlebuttons", titles)
				.putExtra("currentIndex", 0).putExtra("nextView", false).putExtra("buttonId", 21);
		// setup() takes the activity through create, start and resume, but the article body comes
		// later from background work, so nothing is asserted until the text is in.
		NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		TextView title = article.findViewById(R.id.content_tittle);
		TextView text = article.findViewById(R.id.text);
		ViewGroup pictures = article.findViewById(R.id.detailImageList);
		// The title and the picture count are checked only after the body has arrived, so they are
		// read from the loaded article and not from an empty layout.
		OldScreens.waitFor(() -> text.getText().toString().startsWith("沃杂志新版上线。\n本报讯"));
		assertEquals("沃杂志新版上线", title.getText().toString());
		assertEquals(2, pictures.getChildCount());

		// Moves currentIndex from 0 to 1 in the titles list, so the second title's article must
		// replace both the body and the title.
		article.findViewById(R.id.iv_next).performClick();
		OldScreens.waitFor(() -> text.getText().toString().startsWith("春季新品发布会"));
		assertEquals("春季新品发布会在京举行", title.getText().toString());

		// shared by Weibo, not yet bound: the sign-in page comes first, with the text and a screenshot
		article.onContextItemSelected(new RoboMenuItem(R.id.shareViaSina));
		Intent signIn = OldScreens.next(article);
		assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getStringExtra("content").contains("春季新品发布会在京举行"));
		// A non-zero length proves a screenshot was actually written. This relies on the mounted
		// external storage state set at the start of the test.
		assertTrue(new File(signIn.getStringExtra("filepath")).length() > 0);

		// Collect saves the article shown now, which is the second one after iv_next, so the
		// favourites screen must list its title and not the first one.
		article.findViewById(R.id.iv_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		MyFavoriteNewsActivity favourites = Robolectric.buildActivity(MyFavoriteNewsActivity.class).setup().get();
		ListView list = favourites.getListView();
		// The favourites list fills asynchronously, so this waits for at least one row before its
		// texts are read.
		OldScreens.waitFor(() -> list.getChildCount() > 0);
		assertTrue(OldScreens.texts(list).contains("春季新品发布会在京举行"));
	}

	/** The gallery mode, from the 更多 tab's 杂志画报 (magazine mode, channel 3's titles): the title tapped, its magazine ordered. */
	@Test
	public void galleryModeShowsTheTitleAndOrdersItsMagazine() throws Exception {
		// The catalog has to be loaded before MainActivity builds its tabs, so that the magazine
		// mode finds channel 3's titles.
		DataManager manager = OldScreens.loaded();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListViewActivity more = OldScreens.tab(main, "Tab_5", ListViewActivity.class);
		// Position 4 of the 更多 list starts NewsActivity. That started intent is then replayed to
		// build the screen the way the app would.
		more.getListView().performItemClick(null, 4, 0);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, OldScreens.next(more)).setup().get();
		// a title's picture coming in while the screen listens keeps the channel it selected
		OldScreens.waitFor(() -> manager.getImageDatas().getImagePath(301) != null);
		((ListView) news.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// The intent NewsActivity starts for the clicked row opens NewsContentActivity in gallery
		// mode. This mode uses gallery_text, title_name and title_date instead of the article
		// views.
		NewsContentActivity gallery = Robolectric.buildActivity(NewsContentActivity.class, OldScreens.next(news)).setup().get();
		TextView text = gallery.findViewById(R.id.gallery_text);
		OldScreens.waitFor(() -> text.getText().toString().startsWith("沃杂志新版上线。"));
		assertEquals("沃杂志新版上线", ((TextView) gallery.findViewById(R.id.title_name)).getText().toString());
		assertEquals("2012年03月20日", ((TextView) gallery.findViewById(R.id.title_date)).getText().toString());
		// the title's own picture (by its id, 80x60) in place of the default once it has come
		ImageView picture = gallery.findViewById(R.id.titleImage);
		// The width of 80 separates the title's own picture from the default drawable. The cast
		// assumes the ImageView holds a BitmapDrawable at every poll.
		OldScreens.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 80);

		// The download runs in the background. MagazineDao records a path for magazine 301 only
		// when it finishes, so the test waits for that path and then checks that a real file
		// exists there.
		gallery.findViewById(R.id.gallery_download).performClick();
		MagazineDao shelf = new MagazineDao(manager.getContext());
		OldScreens.waitFor(() -> shelf.findPathByID(301) != null);
		assertTrue(new File(shelf.findPathByID(301)).isFile());
	}

	/** From an article to a video: the video's play button shows. */
	@Test
	public void aVideoAfterAnArticleShowsItsPlayButton() throws Exception {
		DataManager manager = OldScreens.loaded();
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		// Takes the first title of channel 3 and the first of channel 8, making a two-entry list,
		// so iv_next goes from the article straight to the video entry.
		for (int channel : new int[] { 3, 8 }) {
			ViewButton v = manager.getCatalogDatas().getTitles(channel, false).get(0);
			titles.add(new Object[] { v.id, v.text, v.time, v.drawable });
		}
		// Unlike the first test, there are no "channelbutton" or "nextView" extras. The screen
		// must page using these extras alone.
		Intent intent = new Intent().putExtra("titlebuttons", titles).putExtra("currentIndex", 0).putExtra("buttonId", 21);
		NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		TextView text = article.findViewById(R.id.text);
		OldScreens.waitFor(() -> text.getText().toString().startsWith("沃杂志新版上线"));
		article.findViewById(R.id.iv_next).performClick();
		OldScreens.waitFor(() -> text.getText().toString().startsWith("沃杂志宣传片"));
		// isShown is true only if the play button and all of its ancestors are visible, so the
		// video layout itself must have been switched in.
		assertTrue(article.findViewById(R.id.playbtn).isShown());
	}
}
