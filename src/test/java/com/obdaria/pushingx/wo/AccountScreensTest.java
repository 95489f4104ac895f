/*
 * Drives the account screens through Robolectric against the stub JSON API. Each test types into
 * fields and clicks, then reads the outcome from the latest dialog, a toast, the activity
 * finishing, or values stored through SharedTools. Each test checks a failing request first, whose
 * desc appears in an alert, then a passing one. Wait.until is used wherever the outcome comes
 * after the click.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaria.pushingx.wo.util.SharedTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Signing in, registering, a forgotten password, points and feedback against the stub JSON API. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start(StubServer.PORT);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the error dialog that the request ends in. */
	private static String errorShown() throws Exception {
		// ProgressDialog extends AlertDialog, so the second check skips the loading dialog and
		// waits for the real error alert.
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog is read again after the wait, and the wait has made sure it is an
		// AlertDialog.
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	@Test
	public void loginStoresTheUserAndAWrongPasswordShowsTheDesc() throws Exception {
		PersonalLoginAty a = Robolectric.buildActivity(PersonalLoginAty.class).setup().get();
		type(a, R.id.loginUserMail, "wo@example.com");
		type(a, R.id.loginUserPsw, "654321");
		a.findViewById(R.id.login).performClick();
		// A wrong password makes the server's desc text the alert message.
		assertEquals("密码错误", errorShown());

		type(a, R.id.loginUserPsw, "123456");
		a.findViewById(R.id.login).performClick();
		// A successful login finishes the activity, and only then are the stored values checked.
		Wait.until(a::isFinishing);
		assertEquals("wo", SharedTools.getString("userName", ""));
		assertEquals("wo@example.com", SharedTools.getString("loginTag", ""));
		// Points are stored as a string.
		assertEquals("10", SharedTools.getString("point", ""));
	}

	@Test
	public void aSinaSignInIsAThirdPartyLogin() throws Exception {
		PersonalLoginAty a = Robolectric.buildActivity(PersonalLoginAty.class).setup().get();
		// The Sina button signs in without typed credentials. The stored user name gets a sina_
		// prefix, and loginTag is written as an empty string: with null as the default, an absent
		// key would fail the check.
		a.findViewById(R.id.btnSina).performClick();
		Wait.until(a::isFinishing);
		assertTrue(SharedTools.getString("userName", "").startsWith("sina_"));
		assertEquals("", SharedTools.getString("loginTag", null));
	}

	@Test
	public void registeredUserCanSignInAndAnEmptyFieldShowsTheDesc() throws Exception {
		PersonalLoginAty a = Robolectric.buildActivity(PersonalLoginAty.class).setup().get();
		// Register switches to the registration fields within the same activity.
		a.findViewById(R.id.register).performClick();
		type(a, R.id.regUserName, "reader");
		a.findViewById(R.id.regBack).performClick();
		// Only the user name is filled, so the request ends in the empty-field desc.
		assertEquals("用户名、邮箱和密码不能为空", errorShown());

		type(a, R.id.regUserMail, "reader@example.com");
		type(a, R.id.regPswOne, "pw1");
		type(a, R.id.regPswTwo, "pw1");
		a.findViewById(R.id.regBack).performClick();
		// After registering, the login layout is back and the email has been carried over into its
		// field.
		Wait.until(() -> a.findViewById(R.id.login) != null);
		assertEquals("reader@example.com", ((TextView) a.findViewById(R.id.loginUserMail)).getText().toString());
		type(a, R.id.loginUserPsw, "pw1");
		a.findViewById(R.id.login).performClick();
		Wait.until(a::isFinishing);
		assertEquals("reader", SharedTools.getString("userName", ""));
	}

	@Test
	public void forgottenPasswordOfAKnownEmailAndTheDescOfAnUnknownOne() throws Exception {
		PersonalFetchPswAty a = Robolectric.buildActivity(PersonalFetchPswAty.class).setup().get();
		type(a, R.id.UserMailForget, "nobody@example.com");
		a.findViewById(R.id.find_foregt).performClick();
		// An unknown email ends in an error alert; the known one finishes the screen with a reset
		// toast.
		assertEquals("该邮箱未注册", errorShown());

		type(a, R.id.UserMailForget, "wo@example.com");
		a.findViewById(R.id.find_foregt).performClick();
		Wait.until(a::isFinishing);
		assertEquals("密码已经重置!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointsAreAddedForTheUserAndWithoutOneTheDescShows() throws Exception {
		// An empty user name makes marking fail with an alert.
		SharedTools.setString("userName", "");
		PointMarkAty a = Robolectric.buildActivity(PointMarkAty.class).setup().get();
		a.findViewById(R.id.mark11).performClick();
		assertEquals("用户名不能为空", errorShown());

		SharedTools.setString("userName", "wo");
		SharedTools.setString("point", "10");
		// A new activity is built so it reads the user name and the 10 points set just before.
		a = Robolectric.buildActivity(PointMarkAty.class).setup().get();
		final TextView point = (TextView) a.findViewById(R.id.point);
		assertEquals("积分:10", point.getText().toString());
		a.findViewById(R.id.mark31).performClick();
		// Clicking mark31 adds 10 points: the label goes from 10 to 20, and the stored value
		// follows.
		Wait.until(() -> "积分:20".equals(point.getText().toString()));
		assertEquals("20", SharedTools.getString("point", ""));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneShowsTheDesc() throws Exception {
		SuggestAty a = Robolectric.buildActivity(SuggestAty.class).setup().get();
		// Publishing with no content shows the empty-content alert.
		a.findViewById(R.id.btn_publish).performClick();
		assertEquals("反馈内容不能为空", errorShown());

		type(a, R.id.edit_content, "字再大一点就好了");
		type(a, R.id.edit_phone, "13800000000");
		a.findViewById(R.id.btn_publish).performClick();
		Wait.until(a::isFinishing);
		// showedToast matches any toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("感谢您的反馈"));
	}
}
