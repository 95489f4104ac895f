/*
 * Tests TittleGalleryActivity, the picture gallery of a channel's titles, against the stub server.
 * It turns on Robolectric's real spinner selection for this class only, so Gallery selections are
 * reported the way the platform reports them. The first test moves through the pictures, forces
 * the gallery to request the next page, then opens a picture. The second test checks
 * IntentFactory's mapping to this screen, and that data for a screen with no channels is delivered
 * without failing.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// Cleared after the class so that other test classes keep Robolectric's default selection
		// behaviour.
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
		// The first caption appears only once the channel's titles have loaded. The count of 5 is
		// the first page the client holds.
		OldScreens.waitFor(() -> "黄山云海".equals(caption.getText().toString()));
		assertEquals(5, pictures.getCount());

		// The right arrow advances the selection by one, so the caption moves to the second
		// picture.
		screen.findViewById(R.id.right).performClick();
		OldScreens.waitFor(() -> "桂林山水".equals(caption.getText().toString()));
		// Reaching the last picture asks for the page after the one the client holds.
		OldScreens.waitFor(() -> {
			// Finishes when a sixth picture appears, meaning the next page has been appended.
			if (pictures.getCount() == 6) {
				return true;
			}
			// While no request is pending, toggles the selection between positions 4 and 3.
			// Selecting the position already selected reports nothing, so the toggle makes
			// reaching the last picture (position 4 of 5) be reported again until the next page is
			// requested.
			if (manager.getServerJob().isEmpty()) {
				pictures.setSelection(pictures.getSelectedItemPosition() == 4 ? 3 : 4);
			}
			return false;
		});
		// With six items, position 4 is still the fifth picture, and its caption is checked.
		pictures.setSelection(4);
		OldScreens.waitFor(() -> "草原落日".equals(caption.getText().toString()));

		// Clicking position 4 starts ImageGalleryActivity for a result, with imagedetail set and
		// currentIndex equal to the clicked position.
		pictures.performItemClick(pictures.getSelectedView(), 4, pictures.getItemIdAtPosition(4));
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(IntentKey.imagedetail, false));
		assertEquals(4, open.getIntExtra("currentIndex", -1));
	}

	/** A button of next type 7 opens the gallery; a screen with no channels takes data coming in. */
	@Test
	public void aGalleryChannelButtonOpensItAndNoChannelsTakeData() throws Exception {
		DataManager manager = OldScreens.loaded();
		// A button whose next view is NEXTVIEW_GALLERYCHANNEL must be mapped by IntentFactory to
		// this screen, with its id carried in the buttonId extra.
		ViewButton button = new ViewButton(ViewButton.TYPE_BUTTON, ViewButton.NEXTVIEW_GALLERYCHANNEL);
		button.id = 25;
		button.text = "图片画廊";
		Intent intent = IntentFactory.creatIntent(RuntimeEnvironment.getApplication(), button);
		assertEquals(TittleGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(25, intent.getIntExtra(IntentKey.buttonId, 0));

		// 图片专题 has no channels yet
		Robolectric.buildActivity(TittleGalleryActivity.class, new Intent().putExtra(IntentKey.buttonId, 29)).setup();
		// Requests detail 303 while the channel-less screen is still registered, so the data
		// arrives at it. The test passes as long as the delivery and the idle below throw nothing.
		manager.getCatalogDatas().getDetailByDetailId(303, R.drawable.default_big);
		OldScreens.waitFor(() -> manager.getServerJob().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
