package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdaria.pushingx.data.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** What the tests of the older magazine screens share: waiting, the loaded data, a tab's screen. */
class Screens {

	/** Idles the main looper until the condition holds, for at most 20 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The application's start-up loading, finished. */
	static DataManager loaded() throws Exception {
		final DataManager manager = DataManager.getInstace(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.isComplete() && manager.getServerJob().isEmpty());
		return manager;
	}

	/** NewsActivity on the 沃杂志 button (its channel is of type 18), as MainActivity's tab opens it. */
	static NewsActivity magazineNews() throws Exception {
		loaded();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("buttonId", 36).putExtra("buttonText", "沃杂志");
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	/** A tab's own screen, opened with the tab's intent inside its parent. */
	static <T extends Activity> T tab(NewsActivity news, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(news.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setParent(news);
		return controller.setup().get();
	}

	/** The next screen the activity started, waiting for it (some start from a background thread). */
	static Intent next(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
