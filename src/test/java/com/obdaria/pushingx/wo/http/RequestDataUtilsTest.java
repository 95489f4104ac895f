/*
 * Tests RequestDataUtils end to end against the stub JSON API. Each test builds a "woservice"
 * payload with JsonTool and sends it through a RequestBaseBean that carries a Handler. The results
 * are then read from the messages that Handler received and from the dialogs Robolectric recorded.
 * A successful request delivers parsed beans and closes its progress dialog. A failed login shows
 * the server's message in an alert and sends nothing to the Handler.
 */
package com.obdaria.pushingx.wo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** RequestDataUtils through ResquestClient to the stub JSON API and back. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataUtilsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	/**
	 * Filled on the main thread by the handler below. Message.obtain(msg) copies each message so
	 * it stays intact after the handler returns.
	 */
	private final List<Message> got = new ArrayList<Message>();
	/**
	 * The no-argument Handler binds to the current thread's looper, which here is the main looper
	 * that waitFor idles.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/**
	 * Unlike OldScreens.waitFor, this stops silently after 10 s, so a timeout shows up only as a
	 * failure in the asserts that follow.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void magazineListIsParsedIntoBeans() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(act, R.string.GetMagazineList));
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(act, R.string.GetMagazineList, datas, handler));
		waitFor(() -> !got.isEmpty());

		// The message's what is the request's string resource id, so callers can tell replies
		// apart.
		assertEquals(R.string.GetMagazineList, got.get(0).what);
		@SuppressWarnings("unchecked")
		List<MagazineBean> list = (List<MagazineBean>) got.get(0).obj;
		assertEquals(4, list.size());
		// Checks the third magazine field by field, including an empty name and a year parsed as
		// an int.
		MagazineBean old = list.get(2);
		assertEquals("103", old.id);
		assertEquals("2013年12期", old.issue);
		assertEquals("", old.name);
		assertEquals(2013, old.year);
		assertEquals("http://127.0.0.1:18080/files/magazines/wo201312.zip", old.downLoadUrl);
		assertEquals("1", list.get(3).isdel);
		// The progress dialog shown during the request must be dismissed once the reply is
		// handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordShowsTheServersDesc() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("email", "wo@example.com");
		args.put("password", "wrong");
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(act, R.string.Login, args));
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(act, R.string.Login, datas, handler));
		// Waits until the latest dialog is no longer the progress dialog, meaning the error alert
		// has replaced it.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("密码错误", shadowOf((AlertDialog) d).getMessage().toString());
		// A server-side error reaches only the alert, and no message is sent to the handler.
		assertEquals(0, got.size());
	}
}
