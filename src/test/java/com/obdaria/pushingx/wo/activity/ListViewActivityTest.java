/*
 * Walks the more tab of MainActivity: its five items, the intents two of them start, and binding a
 * Weibo account through the sign-in activity. The sign-in result is fed back by hand, after which
 * the tab's state text changes.
 */
package com.obdaria.pushingx.wo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		OldScreens.server();
	}

	@Test
	public void moreTabListsItsButtonsOpensThemAndBindsWeibo() throws Exception {
		OldScreens.loaded();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListViewActivity screen = OldScreens.tab(main, "Tab_5", ListViewActivity.class);
		ListView list = screen.getListView();
		OldScreens.waitFor(() -> list.getChildCount() > 0);

		assertEquals(Arrays.asList("精彩链接", "图片画廊", "分类资讯", "帮助", "杂志画报"), OldScreens.texts(list));
		// On a top-level tab the return button stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.content_return).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		IntentForResult links = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LinksListViewActivity.class.getName(), links.intent.getComponent().getClassName());
		// The links item passes 24, the id that LinksListViewActivityTest opens with.
		assertEquals(24, links.intent.getIntExtra("buttonId", 0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(TittleGalleryActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		TextView state = screen.findViewById(R.id.tv_weibo_state);
		assertEquals("未绑定", state.getText().toString());
		screen.findViewById(R.id.ll_weibo).performClick();
		// The sign-in request is not started at once, so the test polls for the request with code
		// 10 before taking it.
		OldScreens.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult().requestCode == 10);
		IntentForResult auth = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(10, auth.requestCode);
		// The sign-in page comes back to its callback with the verifier; the tokens are kept.
		AuthenticationActivity signIn = Robolectric.buildActivity(AuthenticationActivity.class, auth.intent).setup().get();
		WebView page = signIn.findViewById(R.id.authorizationView);
		// Robolectric's WebView loads nothing, so the test calls the client's onPageStarted
		// itself, with the webViewUrl extra the screen passed in.
		shadowOf(page).getWebViewClient().onPageStarted(page, auth.intent.getStringExtra("webViewUrl"), null);
		OldScreens.waitFor(signIn::isFinishing);
		assertEquals(11, shadowOf(signIn).getResultCode());
		// Robolectric matches the request intent to its request code 10 and delivers result 11
		// back to the screen; the state text reads 已绑定 afterwards.
		shadowOf(screen).receiveResult(auth.intent, 11, null);
		assertEquals("已绑定", state.getText().toString());
		// The binding is stored, since a new AccountManager reads it back.
		assertTrue(new com.obdaria.pushingx.wo.weiboshare.AccountManager(screen).isBindingAccount());
	}
}
