/*
 * Drives the links list that the more tab opens and the web page a link opens, against the local
 * server that OldScreens.server brings up once for the class. The second test builds the web
 * page's intent by hand, without the list.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinksListViewActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	/** The links list of the "more" tab, and the web page a link opens. */
	@Test
	public void linksOpenTheirPages() throws Exception {
		OldScreens.loaded();
		// 24 is the id that the more tab's first item passes on, as ListViewActivityTest checks,
		// so the list shows that item's links.
		Intent intent = new Intent().putExtra(IntentKey.buttonId, 24);
		LinksListViewActivity links = Robolectric.buildActivity(LinksListViewActivity.class, intent).setup().get();
		ListView list = links.getListView();
		// Rows arrive after the activity is set up, so the test polls until the list has children
		// before it reads them.
		OldScreens.waitFor(() -> list.getChildCount() > 0);
		assertEquals(Arrays.asList("沃门户", "关于我们"), OldScreens.texts(list));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(links).getNextStartedActivityForResult().intent;
		WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		assertEquals("沃门户", ((TextView) web.findViewById(R.id.web_channel)).getText().toString());
		WebView page = web.findViewById(R.id.web);
		assertEquals("http://127.0.0.1:18080/mobileserver/web/portal", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aSecureLinkOpensItsPage() throws Exception {
		Intent open = new Intent().putExtra(IntentKey.buttonUrl, "https://127.0.0.1:18080/mobileserver/web/portal")
				.putExtra(IntentKey.buttonText, "沃门户");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		assertEquals("https://127.0.0.1:18080/mobileserver/web/portal",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
