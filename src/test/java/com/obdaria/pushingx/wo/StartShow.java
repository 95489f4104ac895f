/*
 * Shows the app's start rather than asserting anything. Each run builds Main, then loops. It waits
 * for the next started screen through Screens.next, draws the current screen, then builds the
 * screen named in the recorded intent. On the guide it taps once, because the guide waits for the
 * user. The loop ends when a screen starts nothing. The second run reuses the state the first left
 * behind, so it follows the later-run path.
 */
package com.obdaria.pushingx.wo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The program's start, shown (README's start command; not a test of the build): starts the stub
 * server, runs Main until it settles on a screen, tapping the guide as a first-time user would, and
 * then starts once more as a later run does. Prints each screen reached with its visible text and
 * writes each as target/screens/N-Name.png; the last is where the program settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartShow {
	/**
	 * Counts across both runs, so the images of the second run keep numbering after the first.
	 */
	private int n;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void start() throws Exception {
		System.out.println("== first run");
		run();
		System.out.println("== a later run");
		run();
	}

	private void run() throws Exception {
		Activity a = Robolectric.buildActivity(Main.class).setup().get();
		while (true) {
			// The splash waits for the loading; any other screen settles within a few seconds.
			Intent next = Screens.next(a, a instanceof Main ? 60000 : 6000);
			show(a);
			// Only the guide is tapped. Any other screen that starts nothing ends the run.
			if (next == null && a instanceof GuideAty) {
				System.out.println("   (tap on the guide)");
				a.findViewById(R.id.image).performClick();
				next = Screens.next(a, 1000);
			}
			if (next == null) {
				return;
			}
			// Builds the activity class named in the intent's component, giving it that intent.
			// asSubclass throws if the class is not an Activity.
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		File png = new File("target/screens/" + (++n) + "-" + a.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// The quality setting has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(n + ". " + a.getClass().getName() + ": " + Screens.text(root));
		System.out.println("   " + png);
	}
}
