/*
 * End-to-end tests of the magazine flow. A cover in MagazineFragment's list opens MagaineGuideAty,
 * whose button queues DownloadService tasks that are run by hand. Once the archive is unpacked,
 * the same button opens MagaineDetailAty or, for the index.xml kind, OldDetailAty. The readers are
 * paged with flings, the seek bar and web-view links, and the shelf and recent lists are checked
 * afterwards. Failure cases cover a spoilt partial file and a book folder without index.xml.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.download.DownloadService;
import com.obdaria.pushingx.wo.fragment.MagazineFragment;
import com.obdaria.pushingx.wo.fragment.MyBookFragment;
import com.obdaria.pushingx.wo.fragment.RecentFragment;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The magazine list, the guide's download and unpacking, and each reader paging the magazine. */
@RunWith(RobolectricTestRunner.class)
public class MagazineDownloadTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	/**
	 * executePendingTransactions makes the fragment's views exist before the caller looks them up.
	 */
	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/**
	 * Taps the cover at index in MagazineFragment's list and downloads it from the guide, pausing and
	 * continuing on the way if asked, from a part already kept (or a spoilt one): the guide.
	 */
	private static MagaineGuideAty download(int index, boolean pauseAndContinue, boolean spoilt) throws Exception {
		FragmentActivity list = host(new MagazineFragment());
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		Wait.until(() -> lv.getAdapter() != null);
		// The list shows two covers per row, so cover 3 is row 1, right half (3/2 = 1, 3%2 = 1).
		View row = lv.getAdapter().getView(index / 2, null, lv);
		row.findViewById(index % 2 == 0 ? R.id.rl_left : R.id.rl_right).performClick();
		// The click only records the started intent; the guide is then built from that intent.
		Intent toGuide = shadowOf(list).getNextStartedActivity();
		MagazineBean mb = (MagazineBean) toGuide.getSerializableExtra("magazine");

		MagaineGuideAty guide = Robolectric.buildActivity(MagaineGuideAty.class, toGuide).setup().get();
		final TextView button = (TextView) guide.findViewById(R.id.img_alldownload);
		assertEquals("全部下载", button.getText().toString());
		// The first click starts the download. With pauseAndContinue, the second click pauses and
		// the third resumes, each confirmed by a toast.
		button.performClick();
		if (pauseAndContinue) {
			button.performClick();
			assertEquals("任务已经暂停", ShadowToast.getTextOfLatestToast());
			button.performClick();
			assertEquals("任务重新开始", ShadowToast.getTextOfLatestToast());
			// what a stop leaves: the first three quarters of the file
			byte[] zip = new URL(mb.downLoadUrl).openStream().readAllBytes();
			File kept = new File(StorageUtils.FILE_ROOT + StorageUtils.getNameByUrl(mb.downLoadUrl) + ".temp");
			kept.getParentFile().mkdirs();
			Files.write(kept.toPath(), spoilt ? new byte[zip.length * 3 / 4] : Arrays.copyOf(zip, zip.length * 3 / 4));
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// Robolectric only records started service intents, so each queued task is fed in sending
		// order to one DownloadService, which runs the queued work here.
		for (Intent task; (task = app.getNextStartedService()) != null;) {
			service.withIntent(task).startCommand(0, 1);
		}
		return guide;
	}

	/** The download of the cover at index, as above, and entering it: the reader's intent. */
	private static Intent downloadAndEnter(int index, boolean pauseAndContinue) throws Exception {
		// Taken before the download starts. Afterwards it must hold a 206 status line exactly when
		// a resume was made.
		List<String> answers = Screens.answers();
		MagaineGuideAty guide = download(index, pauseAndContinue, false);
		MagazineBean mb = (MagazineBean) guide.getIntent().getSerializableExtra("magazine");
		TextView button = (TextView) guide.findViewById(R.id.img_alldownload);
		// The unpack-finished toast is awaited first; only then is the button label expected to
		// switch to the enter text.
		Wait.until(() -> "杂志解析完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("进入杂志", button.getText().toString());
		assertTrue(StorageUtils.isExist(mb.downLoadUrl));
		// Resuming from the kept .temp file brings a 206 Partial Content answer, and that answer
		// appears only on the pauseAndContinue path.
		assertEquals(pauseAndContinue, answers.contains("HTTP/1.1 206 Partial Content"));

		button.performClick();
		return shadowOf(guide).getNextStartedActivity();
	}

	/** A swipe to the left, the next page. */
	private static void fling(GestureDetector.SimpleOnGestureListener l) {
		// Down at x=300 and up at x=100 after 100 ms, with velocityX -1000: a leftward swipe.
		l.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
	}

	/** Drops the page seek bar's thumb at progress. */
	private static void seek(Activity a, int progress) {
		SeekBar bar = (SeekBar) a.findViewById(R.id.sb_page_controller);
		bar.setProgress(progress);
		// setProgress alone does not fire the stop-tracking callback, so the callback is called
		// directly, as if the finger were lifted.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static String url(Activity a, int id) {
		// The URL last given to loadUrl on that WebView.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void hpubMagazineIsDownloadedReadPagedAndShelved() throws Exception {
		// the reader's background music (raw/abc): Robolectric's player needs to be told the media exists
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent toReader = downloadAndEnter(0, false);
		assertEquals(MagaineDetailAty.class.getName(), toReader.getComponent().getClassName());
		ActivityController<MagaineDetailAty> c = Robolectric.buildActivity(MagaineDetailAty.class, toReader).setup();
		final MagaineDetailAty reader = c.get();
		final TextView page = (TextView) reader.findViewById(R.id.txt_page);
		// Pages show as current/total. This issue has three pages spread over the chapter folders
		// c1 and c2.
		Wait.until(() -> "1/3".equals(page.getText().toString()));
		assertTrue(url(reader, R.id.webView), url(reader, R.id.webView).endsWith("/wo201402/c1/page1.html"));
		fling(reader.gestureListener);
		Wait.until(() -> "2/3".equals(page.getText().toString()));
		assertTrue(url(reader, R.id.webView).endsWith("/wo201402/c1/page2.html"));
		// Seek-bar progress counts from 1 here: progress 1 is page 1/3 and progress 3 is page 3/3.
		seek(reader, 1);
		Wait.until(() -> "1/3".equals(page.getText().toString()));
		seek(reader, 3);
		Wait.until(() -> "3/3".equals(page.getText().toString()));
		assertTrue(url(reader, R.id.webView).endsWith("/wo201402/c2/page3.html"));
		// a link to an anchor, then the contents, a page opened from them, and the menu shows the contents again
		WebView web = (WebView) reader.findViewById(R.id.webView);
		String last = url(reader, R.id.webView);
		// The link differs from the current page only by its anchor.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, last + "#top");
		reader.findViewById(R.id.ib_menu).performClick();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, last);
		reader.findViewById(R.id.ib_menu).performClick();
		Wait.until(() -> url(reader, R.id.webView).endsWith("/wo201402/index.html"));
		reader.findViewById(R.id.img_comments).performClick();
		// The comments button passes on this issue's id, 101, the same id whose shelf record is
		// deleted below.
		assertEquals("101", shadowOf(reader).getNextStartedActivity().getStringExtra("magazineID"));
		c.pause();
		// the music that stopping the screen paused goes on when it is back
		c.stop().restart().resume();
		// The player is read through the private field mplayer.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(reader, "mplayer")).isPlaying());

		MyBookFragment shelfPage = new MyBookFragment();
		FragmentActivity shelfHost = host(shelfPage);
		ListView shelf = (ListView) shelfHost.findViewById(R.id.listview);
		// The shelf row for the issue just read carries its date label.
		View book = shelf.getAdapter().getView(0, null, shelf);
		assertEquals("2014年2期", ((TextView) book.findViewById(R.id.txt_date_my_books)).getText());
		book.findViewById(R.id.img_read_my_books).performClick();
		Intent again = shadowOf(shelfHost).getNextStartedActivity();
		assertEquals(MagaineDetailAty.class.getName(), again.getComponent().getClassName());
		// extraLoadPage counts from 0, so 2 is the third page, where reading stopped.
		assertEquals(2, again.getSerializableExtra("extraLoadPage"));
		// opened at the third page, the thumb touched and let go where it stands keeps that page
		MagaineDetailAty back = Robolectric.buildActivity(MagaineDetailAty.class, again).setup().get();
		Wait.until(() -> "3/3".equals(((TextView) back.findViewById(R.id.txt_page)).getText().toString()));
		SeekBar bar = (SeekBar) back.findViewById(R.id.sb_page_controller);
		// A stop-tracking callback with the thumb untouched must keep page 3. The main looper is
		// drained so any posted page load runs before the URL is read.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(url(back, R.id.webView).endsWith("/wo201402/c2/page3.html"));
		ListView recent = (ListView) host(new RecentFragment()).findViewById(R.id.listview);
		// Once opened, the issue heads the recent list.
		assertEquals("2014年2期", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.txt_recent_title)).getText());
		// the issue is withdrawn and its record goes: the shelf, refreshed, is empty
		MagazineManager.getInstance(shelfHost).deleteByID("101");
		// refreshPage rereads the records, so the same adapter must now be empty.
		shelfPage.refreshPage();
		assertEquals(0, shelf.getAdapter().getCount());
	}

	@Test
	public void oldMagazineOpensInTheIndexXmlReader() throws Exception {
		// Cover 2 is the left cover of the second row. It takes the pause-and-resume path, so this
		// download also covers the ranged resume.
		Intent toReader = downloadAndEnter(2, true);
		assertEquals(OldDetailAty.class.getName(), toReader.getComponent().getClassName());
		final OldDetailAty reader = Robolectric.buildActivity(OldDetailAty.class, toReader).setup().get();
		final TextView page = (TextView) reader.findViewById(R.id.txt_page);
		Wait.until(() -> "1/3".equals(page.getText().toString()));
		// This reader uses the webview id (lower case) and one folder per page.
		assertTrue(url(reader, R.id.webview).endsWith("/wo201312/p1/p1.html"));
		fling(reader.gestureListener);
		Wait.until(() -> "2/3".equals(page.getText().toString()));
		assertTrue(url(reader, R.id.webview).endsWith("/wo201312/p2/p2.html"));
		seek(reader, 3);
		Wait.until(() -> "3/3".equals(page.getText().toString()));
		seek(reader, 1);
		Wait.until(() -> "1/3".equals(page.getText().toString()));
	}

	/** The part kept from a stop is spoilt, so the finished file is no zip. */
	@Test
	public void aSpoiltArchiveClosesTheDialogAndOffersTheDownloadAgain() throws Exception {
		// Cover 1, paused and resumed, with a zero-filled .temp part: the finished file fails to
		// unpack.
		TextView button = (TextView) download(1, true, true).findViewById(R.id.img_alldownload);
		Wait.until(() -> "杂志解析失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed and the button back at the download label.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("全部下载", button.getText().toString());
	}

	@Test
	public void oldMagazineWithoutIndexXmlClosesTheLoadingDialog() throws Exception {
		BookSlefBean book = new BookSlefBean();
		// An empty temporary folder is given as the book path, so there is no index.xml; it is
		// passed under the extra key magagine.
		book.path = Files.createTempDirectory("book").toString();
		Robolectric.buildActivity(OldDetailAty.class, new Intent().putExtra("magagine", book)).setup();
		// The reader must close its loading dialog and show the download-failed toast instead of
		// staying on the dialog.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("文件下载失败，请清空下载列表后重新下载", ShadowToast.getTextOfLatestToast());
	}
}
