/*
 * Helpers shared by the start and screen tests. waitFor is the core: it advances real time and the
 * main looper's clock together until a condition holds. next and Wait build on it. answers records
 * the HTTP status lines the app receives. text flattens the visible TextViews of a view tree into
 * one string.
 */
package com.obdaria.pushingx.wo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the start and the screens' tests share: waiting with the main looper idling, and a screen's text. */
public class Screens {

	/** Runs the main looper, its clock keeping pace, until the condition holds or ms pass; tells whether it held. */
	public static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
		// The deadline is wall-clock time, because the condition often waits on real network
		// threads.
		long end = System.currentTimeMillis() + ms;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Sleeping gives background threads real time. Idling the looper 20 ms moves its clock
			// by the same amount, so delayed posts come due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// One last idle runs whatever the step that met the condition queued.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** From now on, the status line of each HTTP answer that the app reads (seen by a cache that keeps nothing). */
	public static List<String> answers() {
		final List<String> got = new CopyOnWriteArrayList<String>();
		// Sets the process-wide default cache, and it stays for every later test in the JVM. The
		// JDK's HttpURLConnection asks it on each request.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Returning null means there is never a cached answer, so every request goes to
				// the network.
				return null;
			}

			public CacheRequest put(URI uri, URLConnection answer) {
				// Header field 0 is the status line, e.g. "HTTP/1.1 206 Partial Content".
				// Returning null stores nothing.
				got.add(answer.getHeaderField(0));
				return null;
			}
		});
		return got;
	}

	/** The next screen that the activity starts within ms, or null. */
	public static Intent next(Activity activity, long ms) throws Exception {
		final Intent[] next = new Intent[1];
		// The lambda saves each poll's result. On timeout, waitFor's false is ignored and next[0]
		// stays null, which is returned.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** The text of every TextView on screen in the view, in order, joined by " | ". */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or fully off-screen view is skipped together with all its children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// The separator goes only between entries, in depth-first order; empty TextViews add
			// nothing.
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
