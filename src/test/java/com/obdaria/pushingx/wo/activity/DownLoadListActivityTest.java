/*
 * Tests of the download centre, DownLoadListActivity, against the stub server. The helper orders
 * magazine 901 with a folder standing where its zip goes, so the write fails. It then removes the
 * folder and, if asked, writes a partial file with a matching offset. Last, it opens the centre
 * once its single row is there. One test deletes the paused item through the long-press menu. The
 * other restarts it and checks that the download resumed by a range request and completed.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.obdaria.pushingx.activity.adapter.ViewDownloadItem;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.dbUtil.MagazineDao;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.wo.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;


@RunWith(RobolectricTestRunner.class)
public class DownLoadListActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/**
	 * Magazine 901 ordered while a folder stands where its zip would go, so its download fails; the centre lists it.
	 * If kept is given, the zip then holds those first bytes and the item their count, as a pause leaves them.
	 */
	private static ListView failedDownloadInTheCentre(DataManager manager, File zip, byte[] kept) throws Exception {
		// A folder at the zip's path makes the download's write fail, which produces the "下载失败"
		// toast.
		zip.delete();
		zip.mkdirs();
		try {
			manager.getCatalogDatas().getWoCommand(901);
			OldScreens.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// In finally, so the folder goes even if the failure toast never appears.
			zip.delete();
		}
		if (kept != null) {
			// The partial file and the stored offset must agree. Otherwise resuming would continue
			// from the wrong place.
			Files.write(zip.toPath(), kept);
			// Takes the first stored download, assuming the failed order is the only one.
			ViewDownloadItem item = manager.getDownLoadDatas().getAllDownload().get(0);
			item.offset = kept.length;
			manager.getDownLoadDatas().saveDownloadItem(item);
		}
		ListView list = Robolectric.buildActivity(DownLoadListActivity.class).setup().get().getListView();
		// One row means the failed download is listed.
		OldScreens.waitFor(() -> list.getChildCount() == 1);
		return list;
	}

	/** A magazine whose zip can't be written: the download centre lists it paused, and removes it. */
	@Test
	public void downloadCentreListsAPausedDownloadAndRemovesIt() throws Exception {
		DataManager manager = OldScreens.loaded();
		ListView list = failedDownloadInTheCentre(manager, new File(SDFiletools.getCardRoot(manager) + "magazine/901.zip"), null);
		assertEquals("2012年第1期", OldScreens.texts(list).get(0));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("开始下载", "删除下载"), Arrays.asList(
				shadowOf(options).getItems()[0].toString(), shadowOf(options).getItems()[1].toString()));
		// Item 1 is "删除下载". A confirmation dialog follows and its positive button deletes.
		shadowOf(options).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该任务已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** A download started again from the download centre goes on from the part it kept, completes and goes on the shelf. */
	@Test
	public void aFailedDownloadStartedAgainCompletes() throws Exception {
		DataManager manager = OldScreens.loaded();
		File zip = new File(SDFiletools.getCardRoot(manager) + "magazine/901.zip");
		// Reads the whole served archive so the finished file can be compared byte for byte.
		byte[] whole = new URL("http://127.0.0.1:" + StubServer.PORT + "/files/books/901.zip").openStream().readAllBytes();
		// Keeps the first three quarters, e.g. 1000 bytes gives a 750-byte file with offset 750.
		ListView list = failedDownloadInTheCentre(manager, zip, Arrays.copyOf(whole, whole.length * 3 / 4));
		// Recording starts here, so only the answers to the restarted download are seen.
		List<String> answers = Screens.answers();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Item 0 is "开始下载". The row leaves the list once the download completes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		OldScreens.waitFor(() -> list.getAdapter().getCount() == 0);
		// A 206 answer means the download asked for the rest from its offset instead of starting
		// over.
		assertTrue(answers.contains("HTTP/1.1 206 Partial Content"));
		assertArrayEquals(whole, Files.readAllBytes(zip.toPath()));
		// The magazine is on the shelf once MagazineDao has the zip's path for ID 901.
		assertEquals(zip.getPath(), new MagazineDao(manager.getContext()).findPathByID(901));
	}
}
