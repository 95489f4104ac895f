/*
 * Tests NewsDynamicFragment's XListView against the stub server. The fragment is added to a bare
 * FragmentActivity. A pull gesture is simulated with raw touch events and must refresh the list
 * without changing its count. A footer click loads the next page, and the combined items must have
 * no repeated id. Screens.waitFor, which returns whether the condition held, handles every
 * asynchronous step.
 */
package com.obdaria.pushingx.wo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.NewsDynamicBean;
import com.obdaria.pushingx.wo.Screens;
import com.obdaria.pushingx.wo.view.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The news list: a pull to refresh shows the first page once, and load-more then adds the next page. */
@RunWith(RobolectricTestRunner.class)
public class NewsDynamicFragmentTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	/**
	 * Counts only the wrapped adapter's items, leaving out header and footer views. It returns 0
	 * before an adapter is set, and the cast assumes the list wraps its adapter in a
	 * HeaderViewListAdapter.
	 */
	private static int items(XListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	@Test
	public void refreshReplacesTheFirstPageAndLoadMoreAddsTheNext() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsDynamicFragment f = NewsDynamicFragment.newInstance();
		// commit() is asynchronous, so the fragment's view is waited for before the list is looked
		// up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		Screens.waitFor(() -> f.getView() != null, 5000);
		XListView lv = (XListView) f.getView().findViewById(R.id.listview);
		assertTrue(Screens.waitFor(() -> items(lv) > 0, 20000));
		int first = items(lv);

		// Pull the list down past the header's height and let go.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 400, 0));
		TextView time = (TextView) lv.findViewById(R.id.xlistview_header_time);
		// The header's time text is filled once a refresh finishes, so it marks completion.
		assertTrue("refreshed", Screens.waitFor(() -> time.getText().length() > 0, 20000));
		// An unchanged count shows that the refresh replaced the first page instead of appending a
		// second copy.
		assertEquals(first, items(lv));

		((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertTrue("more", Screens.waitFor(() -> items(lv) > first, 20000));
		// The next page follows the first: no item twice.
		Set<String> ids = new HashSet<String>();
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			ids.add(((NewsDynamicBean) a.getItem(i)).id);
		}
		// The set is as large as the count only if no id occurs twice across both pages.
		assertEquals(a.getCount(), ids.size());
	}
}
