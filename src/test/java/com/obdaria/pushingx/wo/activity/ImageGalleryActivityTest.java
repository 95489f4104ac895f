/*
 * Tests of the picture gallery and the picture favourites. Channel 7's titles from the catalog are
 * passed as an ArrayList of {id, text, time} arrays, with the index to open. The tests keep titles
 * with the store button, then open StoreTitleListActivity and TitleGirdActivity with TYPE_IMAGE.
 * Results between separately built activities are passed on by hand with receiveResult. The second
 * test checks that a long press acts on the pressed item, and that a gallery built from plain IDs
 * hides delete.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/**
	 * A picture title opened from the gallery: its pictures, the flip to its text, kept; then the
	 * picture favourites as a list, their gallery and their grid.
	 */
	@Test
	public void picturesShowFlipToTheTextAndAreKept() throws Exception {
		DataManager manager = OldScreens.loaded();
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		// Each title is packed as {id, text, time} so the list can go into the intent as an extra.
		for (ViewButton v : manager.getCatalogDatas().getTitles(7, true)) {
			titles.add(new Object[] { v.id, v.text, v.time });
		}
		Intent intent = new Intent().putExtra(IntentKey.imagedetail, true).putExtra("titlebuttons", titles)
				.putExtra("currentIndex", 0).putExtra("channelbutton", "风景画廊");
		ImageGalleryActivity screen = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
		Gallery pictures = screen.findViewById(R.id.imageGallery);
		// The first title has two pictures.
		OldScreens.waitFor(() -> pictures.getCount() == 2);
		TextView intro = screen.findViewById(R.id.introtxt);
		assertTrue(intro.getText().toString().startsWith("黄山云海"));

		screen.findViewById(R.id.information).performClick();
		// Two seconds of looper time lets the flip to the text finish before visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.intro).getVisibility());

		screen.findViewById(R.id.store).performClick();
		// TYPE_IMAGE is cast to int because the screens read buttonId as an int.
		Intent kept = new Intent().putExtra("buttonId", (int) StoreDatas.TYPE_IMAGE).putExtra("buttonText", "图片收藏");
		StoreTitleListActivity store = Robolectric.buildActivity(StoreTitleListActivity.class, kept).setup().get();
		ListView list = store.getListView();
		OldScreens.waitFor(() -> list.getChildCount() > 0);
		assertEquals("黄山云海", OldScreens.texts(list).get(0));
		TitleGirdActivity grid = Robolectric.buildActivity(TitleGirdActivity.class, kept).setup().get();
		// The grid shows the same single kept title as the list.
		assertEquals(1, ((GridView) grid.findViewById(R.id.titleGrid)).getCount());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Opened for a result, so the store screen can learn of a deletion.
		Intent open = shadowOf(store).getNextStartedActivityForResult().intent;
		StoreImageGalleryActivity stored = Robolectric.buildActivity(StoreImageGalleryActivity.class, open).setup().get();
		assertEquals(2, ((Gallery) stored.findViewById(R.id.imageGallery)).getCount());
		// deleting the picture item there takes it off the favourites
		stored.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not deliver results between activities the test built itself. The
		// result code and intent are passed to the store screen by hand.
		shadowOf(store).receiveResult(open, shadowOf(stored).getResultCode(), shadowOf(stored).getResultIntent());
		// The deleted item leaves the store list.
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The kept pictures: a long press left with back, then one on another item, acts on that item; plain pictures page nowhere. */
	@Test
	public void keptPicturesActOnTheItemPressed() throws Exception {
		DataManager manager = OldScreens.loaded();
		ArrayList<Object[]> titles = new ArrayList<Object[]>();
		for (ViewButton v : manager.getCatalogDatas().getTitles(7, true)) {
			titles.add(new Object[] { v.id, v.text, v.time });
		}
		Intent intent = new Intent().putExtra(IntentKey.imagedetail, true).putExtra("titlebuttons", titles)
				.putExtra("currentIndex", 0);
		ImageGalleryActivity screen = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
		TextView intro = screen.findViewById(R.id.introtxt);
		OldScreens.waitFor(() -> intro.getText().toString().startsWith("黄山云海"));
		// Keeps the first title, moves to the next with toN and keeps that one too, so two items
		// are stored.
		screen.findViewById(R.id.store).performClick();
		screen.findViewById(R.id.toN).performClick();
		OldScreens.waitFor(() -> intro.getText().toString().startsWith("桂林山水"));
		screen.findViewById(R.id.store).performClick();

		Intent kept = new Intent().putExtra("buttonId", (int) StoreDatas.TYPE_IMAGE).putExtra("buttonText", "图片收藏");
		StoreTitleListActivity store = Robolectric.buildActivity(StoreTitleListActivity.class, kept).setup().get();
		ListView list = store.getListView();
		OldScreens.waitFor(() -> list.getChildCount() == 2);
		TitleGirdActivity grid = Robolectric.buildActivity(TitleGirdActivity.class, kept).setup().get();
		GridView cells = grid.findViewById(R.id.titleGrid);
		// The same checks run on the list and the grid; both open their screen from the activity
		// that holds the view.
		for (AdapterView<?> items : Arrays.<AdapterView<?>>asList(list, cells)) {
			items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
			// The first long press is dismissed with back, leaving its dialog unanswered.
			ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
			items.getOnItemLongClickListener().onItemLongClick(items, null, 1, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent open = shadowOf((Activity) items.getContext()).getNextStartedActivityForResult().intent;
			// The opened ID must be that of position 1, so the dismissed press on position 0 does
			// not carry over.
			assertEquals(((ViewButton) items.getItemAtPosition(1)).id, open.getIntExtra("buttonId", 0));
		}

		// Opened only with picture IDs, with no title list. Paging must not throw, and delete
		// stays hidden.
		Intent plain = new Intent().putExtra(IntentKey.imageids, new ArrayList<Integer>(Arrays.asList(2101, 2102)));
		StoreImageGalleryActivity pictures = Robolectric.buildActivity(StoreImageGalleryActivity.class, plain).setup().get();
		pictures.findViewById(R.id.toN).performClick();
		pictures.findViewById(R.id.toP).performClick();
		assertEquals(View.GONE, pictures.findViewById(R.id.delete).getVisibility());
	}
}
