package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TittleGalleryActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Gallery selection as the platform does it: reported after layout, with its view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		OldScreens.server();
	}

	@AfterClass
	public static void spinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The picture gallery of the "more" tab: a channel's titles as pictures, paging at the end, a picture opened. */
	@Test
	public void galleryShowsTitlesPagesAtTheEndAndOpensOne() throws Exception {
		DataManager manager = OldScreens.loaded();
		Intent intent = new Intent().putExtra(IntentKey.buttonId, 25).putExtra(IntentKey.buttonText, "图片画廊");
		TittleGalleryActivity screen = Robolectric.buildActivity(TittleGalleryActivity.class, intent).setup().get();
		Gallery pictures = screen.findViewById(R.id.titleImageGallery);
		TextView caption = screen.findViewById(R.id.titleText);
		OldScreens.waitFor(() -> "黄山云海".equals(caption.getText().toString()));
		assertEquals(5, pictures.getCount());

		screen.findViewById(R.id.right).performClick();
		OldScreens.waitFor(() -> "桂林山水".equals(caption.getText().toString()));
		// Reaching the last picture asks for the page after the one the client holds.
		OldScreens.waitFor(() -> {
			if (pictures.getCount() == 6) {
				return true;
			}
			if (manager.getServerJob().isEmpty()) {
				pictures.setSelection(pictures.getSelectedItemPosition() == 4 ? 3 : 4);
			}
			return false;
		});
		pictures.setSelection(4);
		OldScreens.waitFor(() -> "草原落日".equals(caption.getText().toString()));

		pictures.performItemClick(pictures.getSelectedView(), 4, pictures.getItemIdAtPosition(4));
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(IntentKey.imagedetail, false));
		assertEquals(4, open.getIntExtra("currentIndex", -1));
	}
}
