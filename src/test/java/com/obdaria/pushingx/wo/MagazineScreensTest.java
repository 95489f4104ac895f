/*
 * Robolectric tests of the magazine screens, run against a stub HTTP server that is started once
 * for the class. The helper fetch sends a request through the app's own request code and waits for
 * the handler's reply, and row reads one TextView from an adapter row. Each test builds a screen,
 * waits on the main looper through Wait.until, then checks toasts, started services and files
 * under StorageUtils.FILE_ROOT. Robolectric records a started service instead of running it. The
 * download tests therefore build DownloadService themselves from the recorded intent.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.bean.ChapterBean;
import com.obdaria.pushingx.wo.bean.CommentBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.NewsBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.download.DownloadService;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Comments, chapters, a news item and the two web pages. */
@RunWith(RobolectricTestRunner.class)
public class MagazineScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs before any test in the class, so every screen's first request has a server to
		// reach.
		StubServer.start(StubServer.PORT);
	}

	/** What the app's request code gets back for code (with one argument, or none). */
	private static Object fetch(int code, String arg) throws Exception {
		// A bare activity, taken through its lifecycle by setup(), serves as the context for
		// JsonTool and the request bean.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// This is a one-element array because the anonymous handler must write the reply somewhere
		// that the final reference in the wait lambda can read.
		final Object[] got = new Object[1];
		HashMap<String, String> datas = new HashMap<String, String>();
		// The request body goes under the key "woservice". A null arg picks the JsonTool overload
		// that takes no argument.
		datas.put("woservice", arg == null ? JsonTool.jsonData(a, code) : JsonTool.jsonData(a, code, arg));
		// A Handler made with no looper binds to the test thread's looper, which is Robolectric's
		// main looper. Its messages arrive only while Wait idles that looper.
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(a, code, datas, new Handler() {
			public void handleMessage(Message msg) {
				got[0] = msg.obj;
			}
		}));
		// Only a message with a non-null obj ends the wait. A reply carrying null obj leaves
		// got[0] null, and after ten seconds Wait fails with "timed out".
		Wait.until(() -> got[0] != null);
		return got[0];
	}

	private static String row(ListView lv, int position, int id) {
		// Builds a fresh row (convertView null) for the position and reads the text of the view
		// with that id. The view must be a TextView or the cast throws.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void commentsAreListedAndOneIsAdded() throws Exception {
		// The magazine ID travels as a String extra, "102", not as an int.
		Intent intent = new Intent().putExtra("magazineID", "102");
		CommonListAty a = Robolectric.buildActivity(CommonListAty.class, intent).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		// The adapter is set only once the comment list has come back from the server.
		Wait.until(() -> lv.getAdapter() != null);
		assertEquals("新年快乐！", row(lv, 0, R.id.txt_content));

		((EditText) a.findViewById(R.id.edit_text)).setText("这期的旅行专题很好看");
		// The button sends the text typed above. The list then holds the served comment plus the
		// new one, so its count reaches 2.
		a.findViewById(R.id.txt_btn).performClick();
		Wait.until(() -> lv.getAdapter().getCount() == 2);
		assertEquals("评论添加成功", ShadowToast.getTextOfLatestToast());
		@SuppressWarnings("unchecked")
		List<CommentBean> kept = (List<CommentBean>) fetch(R.string.GetCommentList, "102");
		assertEquals("这期的旅行专题很好看", kept.get(1).content);
	}

	@Test
	public void aCommentPostedAfterTheListFailedStartsTheList() throws Exception {
		// With the server down, the list request fails and the screen shows its empty view.
		StubServer.stop();
		CommonListAty a;
		try {
			a = Robolectric.buildActivity(CommonListAty.class, new Intent().putExtra("magazineID", "102")).setup().get();
			final View empty = a.findViewById(R.id.txt_empty);
			Wait.until(() -> empty.getVisibility() == View.VISIBLE);
		} finally {
			// In finally, so the server is back for the later tests even if the empty view never
			// appears.
			StubServer.start(StubServer.PORT);
		}
		((EditText) a.findViewById(R.id.edit_text)).setText("好看");
		// The list never loaded. The posted comment must therefore create the adapter itself and
		// appear at row 0.
		a.findViewById(R.id.txt_btn).performClick();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		Wait.until(() -> lv.getAdapter() != null);
		assertEquals("好看", row(lv, 0, R.id.txt_content));
	}

	@Test
	public void chaptersAreListedAndOneIsDownloaded() throws Exception {
		@SuppressWarnings("unchecked")
		MagazineBean mb = ((List<MagazineBean>) fetch(R.string.GetMagazineList, null)).get(0);
		CoverAty a = Robolectric.buildActivity(CoverAty.class, new Intent().putExtra("magazine", mb)).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		Wait.until(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("生活", row(lv, 1, R.id.txt_name));

		// A tap on chapter row 1 ("生活") starts DownloadService with the chapter's zip URL. The
		// service is only recorded, not run.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(task.getStringExtra("url").endsWith("/files/magazines/wo201402/c2.zip"));
		// Start id 1 runs the download for the intent the tap recorded.
		Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
		final File chapter = new File(StorageUtils.FILE_ROOT + "c2.zip");
		// The zip arrives first; then the unpacked page and the success toast follow.
		Wait.until(chapter::exists);
		Wait.until(() -> new File(StorageUtils.FILE_ROOT + "c2/page3.html").exists());
		Wait.until(() -> "杂志解析完成".equals(ShadowToast.getTextOfLatestToast()));

		// the other chapter's archive arrives broken
		spoilKeptPart(((ChapterBean) lv.getAdapter().getItem(0)).chapterUrl);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
		Wait.until(() -> "杂志解析失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the progress dialog must be closed and not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// A second tap starts a new download, so the failed chapter is not treated as already
		// downloaded.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aDownloadThatFailsIsReported() throws Exception {
		@SuppressWarnings("unchecked")
		MagazineBean gone = ((List<MagazineBean>) fetch(R.string.GetMagazineList, null)).get(3);
		MagaineGuideAty a = Robolectric.buildActivity(MagaineGuideAty.class, new Intent().putExtra("magazine", gone)).setup().get();
		a.findViewById(R.id.img_alldownload).performClick();
		Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
		Wait.until(() -> "文件下载出错，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Leaves a kept first part of the archive at url, spoilt: the download goes on from it. */
	private static void spoilKeptPart(String url) throws Exception {
		// The partial file's name comes from StorageUtils.getNameByUrl plus ".temp", under
		// FILE_ROOT.
		File kept = new File(StorageUtils.FILE_ROOT + StorageUtils.getNameByUrl(url) + ".temp");
		kept.getParentFile().mkdirs();
		// Fetches the whole archive only to measure it, then writes zeros three quarters as long.
		// The multiplication comes first: a 1000-byte archive gives 750 bytes, and a 10-byte one
		// gives 30/4 = 7.
		java.nio.file.Files.write(kept.toPath(), new byte[new java.net.URL(url).openStream().readAllBytes().length * 3 / 4]);
	}

	@Test
	public void newsItemShowsItsTitleAndText() throws Exception {
		// Requests page "0" of the news list; the first item on that page is the one opened.
		NewsBean page = (NewsBean) fetch(R.string.GetNewsList, "0");
		Intent intent = new Intent().putExtra("news", page.newsList.get(0));
		NewsContentAty a = Robolectric.buildActivity(NewsContentAty.class, intent).setup().get();
		assertEquals(page.newsList.get(0).title, ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		// Checks only that the body has some text, since its exact wording comes from the stub.
		assertTrue(((TextView) a.findViewById(R.id.txt_content)).getText().length() > 0);
	}

	@Test
	public void aboutAndBenefitLoadTheirPages() throws Exception {
		assertTrue(page(AboutAty.class).contains("随时随地阅读"));
		assertTrue(page(BenefitActivityAty.class).contains("每日登录领取积分"));
	}

	/** What the stub serves at the address that the screen's WebView loads. */
	private static String page(Class<? extends Activity> screen) throws Exception {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		// The Robolectric WebView records the URL it was asked to load but fetches nothing. The
		// helper therefore reads that URL itself and decodes it as UTF-8.
		String url = shadowOf((WebView) a.findViewById(R.id.WebView)).getLastLoadedUrl();
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}
}
