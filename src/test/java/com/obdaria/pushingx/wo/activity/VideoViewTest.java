/*
 * Tests VideoViewActivity playing an online video in MyVideoView under Robolectric's
 * ShadowMediaPlayer. Robolectric is given a 65 s duration for the URI, and time is advanced with
 * the main looper. The controls live in popup windows, so popupView searches every window root for
 * them. The test checks the duration and progress labels, sets the volume with a touch on the
 * sound bar, and checks that destroying the screen leaves no scheduled task.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** VideoViewActivity playing an online video in MyVideoView, with its controls and the volume bar. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	/**
	 * The media info is registered under exactly this URI, and the activity receives the same URI
	 * through the "VideoUri" extra. Both must match for the shadow player to find the duration.
	 */
	private static final String VIDEO = "http://127.0.0.1:18080/files/videos/801.mp4";

	/** The view with this id in the popups shown over the video. */
	private static View popupView(int id) {
		// Searches every root registered with WindowManagerGlobal because the controls are popups
		// outside the activity's view tree. The first match wins, and null is returned when no
		// root holds the id.
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anOnlineVideoPlays() throws Exception {
		// Robolectric's MediaPlayer plays what it is told the medium holds: 65 s of video.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(65000, 0));
		Intent intent = new Intent().putExtra("isOnline", true).putExtra("VideoUri", VIDEO);
		ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
		VideoViewActivity activity = screen.get();
		// Idling lets the player prepare, so the duration and the controls are set before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		MyVideoView video = (MyVideoView) activity.findViewById(R.id.videoview);
		assertEquals(65000, video.getDuration());
		// The label is hours:minutes:seconds, so 65000 ms is 00:01:05.
		assertEquals("00:01:05", ((TextView) popupView(R.id.duration)).getText().toString());
		// Advancing 2500 ms plays past 2000 ms. The label shows whole seconds, so it reads
		// 00:00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(video.getCurrentPosition() >= 2000);
		assertEquals("00:00:02", ((TextView) popupView(R.id.has_playered)).getText().toString());

		View sound = popupView(R.id.video_sound);
		assertNotNull(sound);
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN is sent. The volume bar must update the percentage label from that
		// single event, at x 184.
		sound.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 184, 5, 0));
		assertEquals("50%", ((TextView) popupView(R.id.sound_percent)).getText().toString());

		// Closed, the progress clock stops with it.
		screen.pause().stop().destroy();
		// Once destroyed, the repeating progress task must be gone. After 10 s of idling, a next
		// scheduled time of zero means nothing is left on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
