/*
 * Tests Weibo sharing from sign-in to posting. signIn uses AccountManager from a bare activity to
 * start AuthenticationActivity. The tests then stand in for the browser by calling the page's
 * WebViewClient.onPageStarted themselves. On success the sign-in screen starts SharePageActivity,
 * whose send is checked through Weibo.POSTED. On failure the test checks the result code and that
 * no binding was stored.
 */
package com.obdaria.pushingx.wo.activity;

import static com.obdaria.pushingx.wo.activity.OldScreens.next;
import static com.obdaria.pushingx.wo.activity.OldScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weibo4android.Weibo;

/** Sharing by Weibo: signing in (AuthenticationActivity), then the composer (SharePageActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The sign-in page that AccountManager opens for an account not yet bound, with these extras. */
	private static AuthenticationActivity signIn(Intent intent) throws Exception {
		// A plain Activity is enough as the starting context. next(from) picks up the intent that
		// authorizeAccount started from it.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		new AccountManager(from).authorizeAccount(intent);
		return Robolectric.buildActivity(AuthenticationActivity.class, next(from)).setup().get();
	}

	@Test
	public void aShareReachesWeiboAfterSigningIn() throws Exception {
		// What MyBooksActivity's recommend button does for an account not yet bound.
		String content = "推荐：2012年第1期";
		AuthenticationActivity auth = signIn(new Intent().putExtra("content", content));

		// The sign-in page sends the browser to the callback with the verifier.
		WebView page = (WebView) auth.findViewById(R.id.authorizationView);
		// Passes the URL the page last loaded to onPageStarted, so the client handles it as if the
		// browser had navigated there, with no real page load.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		// The sign-in screen finishes once it has handled the callback, and only then is its
		// started intent taken.
		waitFor(auth::isFinishing);
		SharePageActivity share = Robolectric.buildActivity(SharePageActivity.class, next(auth)).setup().get();
		assertEquals(content, ((TextView) share.findViewById(R.id.et_content_share_mblog_view)).getText().toString());
		// txt_limit shows the content's length as text. "推荐：2012年第1期" has 11 characters, so the
		// label must read "11".
		assertEquals(String.valueOf(content.length()), ((TextView) share.findViewById(R.id.txt_limit)).getText().toString());

		share.findViewById(R.id.btn_send_share_mblog_view).performClick();
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// POSTED keeps every post sent, and this test's post is the last one.
		assertEquals(content, Weibo.POSTED.get(Weibo.POSTED.size() - 1).getText());
		assertTrue(share.isFinishing());
	}

	/** Access not granted: the callback comes without a verifier, and nothing is shared or bound. */
	@Test
	public void aSignInWithoutVerifierSharesNothing() throws Exception {
		AuthenticationActivity auth = signIn(new Intent().putExtra("source", "bindingAccount"));
		WebView page = (WebView) auth.findViewById(R.id.authorizationView);
		// This callback URL carries no verifier, so the client must finish without completing the
		// binding.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.magazine-client.example/product/client/view_wo.asp", null);
		waitFor(auth::isFinishing);
		assertNotEquals(11, shadowOf(auth).getResultCode());
		// A new AccountManager reads the stored binding state, which confirms nothing was saved by
		// the failed sign-in.
		assertFalse(new AccountManager(auth).isBindingAccount());
	}
}
