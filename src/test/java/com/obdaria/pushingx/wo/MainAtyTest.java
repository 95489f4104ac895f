/*
 * Tests of MainAty's magazine grid and of the More and personal-centre fragments. Every test runs
 * against the stub server. The grid test reads the visible text through Screens.text and checks
 * that the list was also stored through HomeManager. The fragment tests host each fragment in a
 * bare FragmentActivity, then detach and attach it. The same instance then builds its view a
 * second time, and the tests check what that second view shows.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.fragment.MoreFragment;
import com.obdaria.pushingx.wo.fragment.PersonalCenterFragment;
import com.obdaria.pushingx.wo.util.SharedTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** MainAty's tabs: the magazine covers from the stub server, by year; the More and personal tabs made again. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started before any test, because the grid and the More tab load from it.
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void magazineGridShowsTheListByYearWithoutWithdrawnIssues() throws Exception {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.magazine_grid_view);
		// Allows twenty seconds, twice Wait's limit. Having children means the grid was laid out
		// after its adapter was set.
		assertTrue(Screens.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 20000));
		String text = Screens.text(grid);
		// Year headers come before their issues, newest first. The message argument prints the
		// whole text when the check fails.
		assertTrue(text, text.startsWith("2014 | 2014年2期 | 2014年1期 | 2013 | 2013年12期"));
		// isdel "1" is withdrawn: not shown.
		assertFalse(text, text.contains("2013年11期"));
		// The list is kept for the recommendations' look-ups.
		assertNotNull(HomeManager.getInstance(main).getMagazineByID("2014年2期"));
	}

	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Executing pending transactions at once means the fragment's view exists when host
		// returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/** Has the fragment's view made again on the same instance. */
	private static void remake(FragmentActivity a, Fragment f) {
		// Detach drops the view but keeps the instance. Attach then runs view creation again on
		// that same instance.
		a.getSupportFragmentManager().beginTransaction().detach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void aRemadeMoreTabListsEachRecommendedAppOnce() throws Exception {
		MoreFragment more = new MoreFragment();
		FragmentActivity a = host(more);
		// The first load must finish before the remake; otherwise only one load would be tested.
		Wait.until(() -> ((GridView) more.getView().findViewById(R.id.gridview_hot)).getAdapter() != null);
		remake(a, more);
		GridView hot = (GridView) more.getView().findViewById(R.id.gridview_hot);
		Wait.until(() -> hot.getAdapter() != null);
		// Exactly two apps after the view's second creation means each appears once.
		assertEquals(2, hot.getAdapter().getCount());
	}

	@Test
	public void aRemadePersonalTabOffersTheTwoPortraitSources() throws Exception {
		// The personal tab reads a signed-in user from SharedTools, so one is set before the
		// fragment is created.
		SharedTools.setString("userName", "wo");
		SharedTools.setString("loginTag", "wo@example.com");
		PersonalCenterFragment pc = new PersonalCenterFragment();
		remake(host(pc), pc);
		// Tapping the portrait opens a dialog whose list offers the sources.
		pc.getView().findViewById(R.id.photo).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_preview);
		assertEquals(2, rows.getAdapter().getCount());
	}
}
