package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obdaria.pushingx.wo.db.HomeManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** MainAty's first tab: the magazine covers from the stub server, by year. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	@Test
	public void magazineGridShowsTheListByYearWithoutWithdrawnIssues() throws Exception {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.magazine_grid_view);
		assertTrue(Screens.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 20000));
		String text = Screens.text(grid);
		assertTrue(text, text.startsWith("2014 | 2014年2期 | 2014年1期 | 2013 | 2013年12期"));
		// isdel "1" is withdrawn: not shown.
		assertFalse(text, text.contains("2013年11期"));
		// The list is kept for the recommendations' look-ups.
		assertNotNull(HomeManager.getInstance(main).getMagazineByID("2014年2期"));
	}
}
