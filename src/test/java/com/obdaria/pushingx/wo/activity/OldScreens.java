/*
 * Shared helpers for the older screens' tests: starting the stub server, waiting for the
 * DataManager singleton to finish loading, and polling conditions while idling the main looper.
 * They also open a tab's content screen the way its TabHost would, take the next started intent,
 * and collect the visible texts of a view tree. waitFor sits under loaded, next and most test
 * assertions, because results are posted back from background threads.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaria.pushingx.data.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the older screens' tests share: the start-up loading against the stub server, waiting, a tab's screen, reading the screen. */
public final class OldScreens {

	/** Call from each test class's @BeforeClass: the application starts loading before a test begins. */
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	/** The application's start-up loading, finished. */
	public static DataManager loaded() throws Exception {
		// Waits for both isComplete and an empty server job queue, so a test does not start while
		// start-up requests are still running and could race with its own requests.
		final DataManager manager = DataManager.getInstace(RuntimeEnvironment.getApplication());
		waitFor(() -> manager.isComplete() && manager.getServerJob().isEmpty());
		return manager;
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once, before the loop. The condition is checked first, so a
		// condition that already holds returns without idling at all.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// Fails with "timed out" after 20000 ms instead of looping forever on a condition that
			// never comes true.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs work that background threads have posted to the main thread. The 20 ms
			// sleep then gives those threads time to make progress before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** NewsActivity on the 沃杂志 button (its channel is of type 18), as MainActivity's tab opens it. */
	static NewsActivity magazineNews() throws Exception {
		// loaded() runs first so the catalog already holds button 36 when NewsActivity reads its
		// extras.
		loaded();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("buttonId", 36).putExtra("buttonText", "沃杂志");
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	/** A tab's own screen, opened with the tab's intent inside its parent. */
	static <T extends Activity> T tab(TabActivity parent, String tag, Class<T> type) {
		// Looks up the TabSpec by its tag in the shadow TabHost and takes its content intent, so
		// the screen is built from exactly what the tab would launch.
		Intent intent = shadowOf(shadowOf(parent.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before setup so that getParent() already returns the tab activity
		// during onCreate.
		shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** The next screen the activity started, waiting for it (some start from a background thread). */
	static Intent next(final Activity activity) throws Exception {
		// peek leaves the intent queued. getNextStartedActivity then removes it, so a second call
		// to next returns the intent started after it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of every shown TextView under v, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped along with its whole
		// subtree, even where a child is itself marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		// Depth-first, pre-order: a view's own text comes before its children's. For example, a
		// row holding two TextViews yields [first, second].
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
