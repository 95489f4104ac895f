/*
 * Runs the magazine screens end to end against the stub server. The store's grid and cover flow
 * lead to a book's page, downloads there feed the reader, and the paused reader fills the shelf
 * and recent-reading tabs. The shared field news is set by detail or magazineNews and then used by
 * tab to reach the other tabs, so a test must open the store before it looks at a tab. Helpers
 * simulate taps, dialog confirmations and touch gestures, and every wait polls until the
 * background work shows on screen.
 */
package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.OldScreens.magazineNews;
import static com.obdaria.pushingx.wo.activity.OldScreens.next;
import static com.obdaria.pushingx.wo.activity.OldScreens.tab;
import static com.obdaria.pushingx.wo.activity.OldScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.dbUtil.ChapterDownloadDao;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.comment.MagzineCommentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** The magazine mode of NewsActivity: the store, a book's page, its download, the reader, the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutTabActivity.class)
public class MagazineTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started directly on StubServer.PORT and left running;
		// commentsComeAfterAFailedLoadAndShowEveryQuote stops it and starts it again.
		StubServer.start(StubServer.PORT);
	}

	/**
	 * This is the magazine-mode NewsActivity of the current test. detail replaces it on every
	 * call, so tab lookups made after a second detail go through the newer one.
	 */
	private NewsActivity news;

	/** Taps the store's cover at position and opens the book's page it starts. */
	private BookDetailActivity detail(int position) throws Exception {
		news = magazineNews();
		final MagazineMallActivity mall = tab(news, "Tab_1", MagazineMallActivity.class);
		final GridView grid = (GridView) mall.findViewById(R.id.gv_magazine_mall);
		// Covers arrive from the server after setup, and the tests tap positions 0 to 2, so at
		// least three must be in.
		waitFor(() -> grid.getAdapter().getCount() >= 3);
		// No row view is passed: the item-click listener gets the position alone, with the id
		// equal to it.
		grid.performItemClick(null, position, position);
		final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, next(mall)).setup().get();
		final TextView intro = (TextView) detail.findViewById(R.id.tv_introduction_book_detail);
		waitFor(() -> intro.getText().length() > 0);
		return detail;
	}

	/**
	 * Presses the positive button of the newest AlertDialog. Call it right after the step that
	 * opens a confirmation, or an older dialog gets the click.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Downloads the chapter at position and waits until it can be read: 阅读 shows at 100%, a little
	 * before the download's task hands on the chapter's file.
	 */
	private static void downloadChapter(final BookDetailActivity detail, final ListView chapters, final int position)
			throws Exception {
		// The row is built from the adapter for position, whatever rows the list has laid out. Its
		// progress bar acts as the download button, and the tap asks for confirmation first.
		chapters.getAdapter().getView(position, null, chapters).findViewById(R.id.pb_progress).performClick();
		confirm();
		final String read = detail.getString(R.string.read);
		// Both halves must hold: the row's prompt reads 阅读, and no chapter is marked
		// CHAPTER_DOWNLOADED while its path is still null. This covers the gap between the 100%
		// prompt and the file being handed on.
		waitFor(() -> read.equals(((TextView) chapters.getAdapter().getView(position, null, chapters)
				.findViewById(R.id.tv_prompt)).getText().toString())
				&& detail.chapters.values().stream().allMatch(c -> c.downloadStatus != BookDetailActivity.CHAPTER_DOWNLOADED || c.path != null));
	}

	/**
	 * Sends a down, a midway move and an up, 50 ms apart, along y = 300. Going from 400 to 100
	 * swipes left and turns to the next page; going from 100 to 400 turns back.
	 */
	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void wholeMagazineIsDownloadedReadAndShelved() throws Exception {
		final BookDetailActivity detail = detail(0);
		assertEquals("2012年第1期", ((TextView) detail.findViewById(R.id.tv_date_book_detail)).getText().toString());
		// The first tap starts the whole download after confirmation; once the prompt reads 阅读,
		// the same button opens the reader instead.
		detail.findViewById(R.id.pb_download_book_detail).performClick();
		confirm();
		final TextView prompt = (TextView) detail.findViewById(R.id.tv_prompt_book_detail);
		waitFor(() -> detail.getString(R.string.read).equals(prompt.getText().toString()));

		detail.findViewById(R.id.pb_download_book_detail).performClick();
		Intent read = next(detail);
		assertEquals(Arrays.asList("p1", "p2", "p3"), read.getStringArrayListExtra("dexList"));
		assertEquals("2012年第1期", read.getStringExtra("magzineName"));

		// The controller is kept so that the reader can be paused once the reading is done.
		ActivityController<MagzineContentActivity> reader = Robolectric.buildActivity(MagzineContentActivity.class, read).setup();
		// The first reading ever shows the help first; a tap closes it.
		MagazineReadingPromptActivity help = Robolectric
				.buildActivity(MagazineReadingPromptActivity.class, next(reader.get())).setup().get();
		help.findViewById(R.id.ll_prompt).performClick();
		assertTrue(help.isFinishing());
		WebView page = (WebView) reader.get().findViewById(R.id.webView1);
		// The first web view holds page 1; after the fling, the second holds page 2 and the
		// counter reads 2/3.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("_/p1/p1.html"));
		fling(page, 400, 100);
		assertEquals("2/3", ((TextView) reader.get().findViewById(R.id.tv_page)).getText().toString());
		WebView second = (WebView) reader.get().findViewById(R.id.webView2);
		assertTrue(shadowOf(second).getLastLoadedUrl().endsWith("_/p2/p2.html"));
		reader.get().findViewById(R.id.ib_mark).performClick();
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		// The reader is paused before the other tabs are read. The recent entry later resumes at
		// currentIndex 1, the zero-based index of page 2 of 3, where the reading stopped.
		reader.pause();

		MyBooksActivity shelf = tab(news, "Tab_2", MyBooksActivity.class);
		ListView books = shelf.getListView();
		assertEquals(1, books.getAdapter().getCount());
		View row = books.getAdapter().getView(0, null, books);
		assertEquals("2012年第1期", ((TextView) row.findViewById(R.id.tv_date_my_books)).getText().toString());
		assertEquals("版本:完整版", ((TextView) row.findViewById(R.id.tv_type_my_books)).getText().toString());
		// The recommend button goes through sign-in, with the text to post in the content extra,
		// starting with 推荐： and the issue's name.
		row.findViewById(R.id.iv_recommend_my_books).performClick();
		Intent signIn = next(shelf);
		assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getStringExtra("content").startsWith("推荐：2012年第1期"));

		RecentReadActivity recent = tab(news, "Tab_3", RecentReadActivity.class);
		ListView recents = recent.getListView();
		assertEquals(1, recents.getAdapter().getCount());
		row = recents.getAdapter().getView(0, null, recents);
		assertEquals("2012年第1期", ((TextView) row.findViewById(R.id.tv_date_recent_read)).getText().toString());
		row.findViewById(R.id.iv_continue_reading_recent_read).performClick();
		Intent again = next(recent);
		assertEquals("2012年第1期", again.getStringExtra("magzineName"));
		assertEquals(1, again.getIntExtra("currentIndex", -1));

		// Delete asks for confirmation and finishes later, as the wait for its toast shows.
		// Afterwards the shelf is empty and the path passed as magzinePath no longer exists.
		books.getAdapter().getView(0, null, books).findViewById(R.id.iv_delete_my_books).performClick();
		confirm();
		waitFor(() -> "杂志已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shelf.getListView().getAdapter().getCount());
		assertFalse(new File(read.getStringExtra("magzinePath")).exists());
	}

	@Test
	public void aChapterIsDownloadedAndRead() throws Exception {
		// detail(1) is a book sold by chapters, and its list holds three of them.
		BookDetailActivity detail = detail(1);
		final ListView chapters = (ListView) detail.findViewById(R.id.lv_button_group_book_detail);
		assertEquals(3, chapters.getAdapter().getCount());
		View row = chapters.getAdapter().getView(0, null, chapters);
		assertEquals("卷首语", ((TextView) row.findViewById(R.id.tv_chapter)).getText().toString());
		downloadChapter(detail, chapters, 0);

		// With the chapter downloaded, the same progress bar opens the reader for that chapter
		// alone, whose pages are p1 and p2.
		chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.pb_progress).performClick();
		Intent reader = next(detail);
		assertEquals(90201, reader.getIntExtra("magzineId", 0));
		assertEquals(Arrays.asList("p1", "p2"), reader.getStringArrayListExtra("dexList"));

		MyBooksActivity shelf = tab(news, "Tab_2", MyBooksActivity.class);
		View book = shelf.getListView().getAdapter().getView(0, null, shelf.getListView());
		// A shelf entry made from a chapter shows 章节版, where the whole issue showed 完整版.
		assertEquals("版本:章节版", ((TextView) book.findViewById(R.id.tv_type_my_books)).getText().toString());
	}

	/** A paused download of a large chapter shows the share it has done. */
	@Test
	public void aLargeChapterShowsItsProgress() throws Exception {
		// The stored record for 90202 makes the row at position 1 start as a paused download;
		// 30000000 of 40000000 gives 0.75, shown as 75%.
		new ChapterDownloadDao(RuntimeEnvironment.getApplication()).save(90202, 30000000L, 40000000L, "p");
		BookDetailActivity detail = detail(1);
		ListView chapters = (ListView) detail.findViewById(R.id.lv_button_group_book_detail);
		View row = chapters.getAdapter().getView(1, null, chapters);
		assertEquals("75%", ((TextView) row.findViewById(R.id.tv_prompt)).getText().toString());
	}

	@Test
	public void aPageGetsAComment() throws Exception {
		BookDetailActivity detail = detail(1);
		final ListView chapters = (ListView) detail.findViewById(R.id.lv_button_group_book_detail);
		downloadChapter(detail, chapters, 1);
		chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.pb_progress).performClick();
		MagzineContentActivity reader = Robolectric.buildActivity(MagzineContentActivity.class, next(detail)).setup().get();
		WebView page = (WebView) reader.findViewById(R.id.webView1);
		// Robolectric's WebView runs no page, so the client's onPageFinished is called by hand
		// with the loaded address.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// a link to a tenth page's folder, p10, is no jump through the contents' folder 0
		String tenth = shadowOf(page).getLastLoadedUrl().replace("/p1/p1.html", "/p10/p10.html");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tenth);
		assertEquals("1/2", ((TextView) reader.findViewById(R.id.tv_page)).getText().toString());

		// The comments button passes the page's title and its comment count, 0 before anything is
		// posted.
		reader.findViewById(R.id.iv_comments).performClick();
		Intent first = next(reader);
		assertEquals(0, first.getIntExtra("count", -1));
		MagzineCommentsActivity comments = Robolectric.buildActivity(MagzineCommentsActivity.class, first).setup().get();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.tv_nocomment).getVisibility());
		((TextView) comments.findViewById(R.id.et_inputcomment)).setText("封面很好看");
		comments.findViewById(R.id.btn_sendcomment).performClick();
		final String sent = comments.getString(R.string.sendcomment_success);
		// The post completes later, and the wait ends on its success toast.
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

		// After turning to page 2 and back, the badge shows page 1's new count of 1.
		fling(page, 400, 100);
		fling(reader.findViewById(R.id.webView2), 100, 400);
		final TextView badge = (TextView) reader.findViewById(R.id.tv_comments_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		reader.findViewById(R.id.iv_comments).performClick();
		Intent again = next(reader);
		assertEquals(first.getStringExtra("title"), again.getStringExtra("title"));
		comments = Robolectric.buildActivity(MagzineCommentsActivity.class, again).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.lv_comments);
		// The adapter counts header rows too, so the first comment sits at getHeaderViewsCount().
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("封面很好看", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("1楼", ((TextView) row.findViewById(R.id.tv_floor)).getText().toString());
		// a tap on the comment opens the reply box quoting it
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pulls the comments list down far enough to refresh it. */
	private static void pull(View list) {
		// A 390-pixel drag from y = 10 down to y = 400 over 100 ms, starting at the list's top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * xhdpi gives a density of 2, which the text-size check at the end relies on.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void commentsComeAfterAFailedLoadAndShowEveryQuote() throws Exception {
		OldScreens.loaded();
		Intent intent = new Intent().putExtra("title", "2012年第1期封面").putExtra("count", 2);
		// With the server stopped, the first load and a refresh both fail. The finally block
		// starts the server again, so a failing assertion cannot leave the other tests without
		// one.
		StubServer.stop();
		MagzineCommentsActivity comments;
		final ListView list;
		try {
			comments = Robolectric.buildActivity(MagzineCommentsActivity.class, intent).setup().get();
			list = (ListView) comments.findViewById(R.id.lv_comments);
			final String fail = comments.getString(R.string.request_fail);
			// (the content server's own requests may fail at the same time, with a toast of their own)
			waitFor(() -> ShadowToast.showedToast(fail));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Toasts are cleared so that the next wait can only be met by the refresh's own
			// failure toast.
			ShadowToast.reset();
			pull(list);
			waitFor(() -> ShadowToast.showedToast(fail));
		} finally {
			StubServer.start(StubServer.PORT);
		}
		// With the server back, a pull loads the two comments below the headers.
		pull(list);
		final int h = list.getHeaderViewsCount();
		waitFor(() -> list.getAdapter().getCount() == h + 2);

		// a reply to the second floor, which quotes the first
		list.performItemClick(list.getAdapter().getView(h, null, list), h, 0);
		confirm();
		((TextView) comments.findViewById(R.id.et_inputcomment)).setText("我也这么觉得");
		comments.findViewById(R.id.btn_sendcomment).performClick();
		final String sent = comments.getString(R.string.sendcomment_success);
		waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == h + 3);
		// the reply's row, reused for the second floor's shallower quote, then for the reply again
		View row = list.getAdapter().getView(h, null, list);
		list.getAdapter().getView(h + 1, row, list);
		list.getAdapter().getView(h, row, list);
		ArrayList<View> quote = new ArrayList<View>();
		row.findViewsWithText(quote, "新年特刊的封面很漂亮！", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, quote.size());
		assertEquals(20f, ((TextView) quote.get(0)).getTextSize(), 0.5f); // 10dp at density 2
	}

	@Test
	public void recycledRowsShowTheirOwnBook() throws Exception {
		// A chapter of book 1 is downloaded, opened and paused, so it becomes the older entry in
		// the recent list.
		BookDetailActivity detail = detail(1);
		final ListView chapters = (ListView) detail.findViewById(R.id.lv_button_group_book_detail);
		downloadChapter(detail, chapters, 0);
		chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.pb_progress).performClick();
		Robolectric.buildActivity(MagzineContentActivity.class, next(detail)).setup().pause();
		shadowOf(detail).clearNextStartedActivities(); // the reading help
		// detail replaces news with a new store, and the whole issue is downloaded and read there.
		final BookDetailActivity whole = detail(0);
		whole.findViewById(R.id.pb_download_book_detail).performClick();
		confirm();
		final TextView prompt = (TextView) whole.findViewById(R.id.tv_prompt_book_detail);
		waitFor(() -> whole.getString(R.string.read).equals(prompt.getText().toString()));
		whole.findViewById(R.id.pb_download_book_detail).performClick();
		Robolectric.buildActivity(MagzineContentActivity.class, next(whole)).setup().pause();

		// newest read first: the whole issue, then the chapter
		ListView recents = tab(news, "Tab_3", RecentReadActivity.class).getListView();
		// Row 1 is built fresh for the chapter, then recycled for row 0. The whole issue must show
		// its own date and an empty type, with nothing left over from the chapter's 章节版.
		View row = recents.getAdapter().getView(1, null, recents);
		assertEquals("版本:章节版", ((TextView) row.findViewById(R.id.tv_type_recent_read)).getText().toString());
		row = recents.getAdapter().getView(0, row, recents);
		assertEquals("2012年第1期", ((TextView) row.findViewById(R.id.tv_date_recent_read)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.tv_type_recent_read)).getText().toString());

		// the stored magazines cleared, as the stored titles' "delete all" does: the whole issue has no button
		OldScreens.loaded().getStoreDatas().removeAll(StoreDatas.TYPE_MAGZINE);
		ListView books = tab(news, "Tab_2", MyBooksActivity.class).getListView();
		row = books.getAdapter().getView(0, null, books);
		String chapter = ((TextView) row.findViewById(R.id.tv_date_my_books)).getText().toString();
		assertEquals("版本:章节版", ((TextView) row.findViewById(R.id.tv_type_my_books)).getText().toString());
		// Reusing the chapter's row for the other book must change the date it shows.
		row = books.getAdapter().getView(1, row, books);
		assertFalse(chapter.equals(((TextView) row.findViewById(R.id.tv_date_my_books)).getText().toString()));
	}

	@Test
	public void theCoverFlowOpensTheBook() throws Exception {
		// news is set here directly, since this test does not call detail.
		news = magazineNews();
		MagazineMallActivity mall = tab(news, "Tab_1", MagazineMallActivity.class);
		news.findViewById(R.id.iv_coverflow).performClick();
		// The click's work is posted to the main looper, so the looper is run before the gallery
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mall.findViewById(R.id.gallerylist).getVisibility());
		final AdapterView<?> covers = (AdapterView<?>) mall.findViewById(R.id.Gallery01);
		waitFor(() -> covers.getAdapter().getCount() >= 3);
		covers.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("出版日期：2012年03月01日", ((TextView) mall.findViewById(R.id.gallery_date)).getText().toString());
		covers.performItemClick(null, 2, 2);
		Intent book = next(mall);
		assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(2, book.getIntExtra("currentIndex", -1));
	}

	@Test
	public void lastReadingLessThanAYearAgoIsInMonths() {
		// The activity is only built, never created, because showTime is called directly with
		// millisecond values.
		RecentReadActivity recent = Robolectric.buildActivity(RecentReadActivity.class).get();
		// 362 days is 362 × 24 × 3600 × 1000 = 31,276,800,000 ms, beyond int range, so the 362L
		// makes the product a long. 362 days reads as 12 months and 366 days as one year.
		assertEquals("最后阅读于:12月以前", recent.showTime(362L * 24 * 3600 * 1000));
		assertEquals("最后阅读于:1年以前", recent.showTime(366L * 24 * 3600 * 1000));
	}
}
