package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaria.pushingx.data.DataManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the older screens' tests share: the start-up loading against the stub server, waiting, reading the screen. */
final class OldScreens {

	/** Call from each test class's @BeforeClass: the application starts loading before a test begins. */
	static void server() throws Exception {
		// Other test runs on this machine may hold the port for a while.
		for (int i = 0; ; i++) {
			try {
				StubServer.start(StubServer.PORT);
				return;
			} catch (java.net.BindException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	static DataManager loaded() throws Exception {
		final DataManager manager = DataManager.getInstace(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.isComplete() && manager.getServerJob().isEmpty());
		return manager;
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The text of every shown TextView under v, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
