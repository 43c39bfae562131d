package com.ixrorio.hsp;

import static com.ixrorio.hsp.LoginViewsTest.done;
import static com.ixrorio.hsp.LoginViewsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ScreensTest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Logins that run here only in part: Naver and Payco have no login module in this build, and the SNS pages of
 * HSPFacebook / HSPTwitter (and their feeds) are on the SNS's own hosts, fixed in the SDK; the feed screen runs up to its send.
 */
public class LoginSnsTest extends GameTest {

	/**
	 * First WebView in the screen's view tree.
	 */
	private static WebView page(HSPUiActivity ui) {
		return ScreensTest.find(ui.getWindow().getDecorView(), WebView.class);
	}

	@Test
	public void naverPaycoAndSnsLogins() throws Exception {
		Activity game = game();
		assertTrue(HSPCore.createInstance(game, 7001, "standin.game", "1.0.0"));
		LoginViewsTest.watchScreens();

		// Naver opens the generic login page, which has no page for Naver: leaving it cancels the login.
		AtomicReference<HSPResult> naver = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(game, HSPOAuthProvider.NAVER, (r, playable) -> naver.set(r));
		HSPUiActivity ui = screen();
		// Only a query is loaded, with no address, because there is no login page for Naver.
		assertTrue(shadowOf(page(ui)).getLastLoadedUrl().startsWith("?"));
		ui.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Back asks for confirmation; the positive button confirms leaving the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving a screen before it finishes ends with this code, as for the Facebook denial and
		// the unsent feed below.
		assertEquals(16389, done(naver).getCode());
		// Payco has no login view at all.
		AtomicReference<HSPResult> payco = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(game, HSPOAuthProvider.PAYCO, (r, playable) -> payco.set(r));
		// Payco and the unauthenticated posts below are refused with the same code.
		assertEquals(4105, await(payco).getCode());

		// Without an SNS login, posts that may not authenticate are refused.
		AtomicReference<HSPResult> feed = new AtomicReference<HSPResult>();
		HSPFacebook.feed(false, "hello", null, null, null, null, null, r -> feed.set(r));
		assertEquals(4105, await(feed).getCode());
		AtomicReference<HSPResult> tweet = new AtomicReference<HSPResult>();
		HSPTwitter.feed(false, "hello", r -> tweet.set(r));
		assertEquals(4105, await(tweet).getCode());

		// Facebook's OAuth page, with the app and redirect URL of the launching answer; a denial comes back without a token.
		String callback = server.getHttpBase() + "sns/facebook/callback";
		AtomicReference<HSPResult> denied = new AtomicReference<HSPResult>();
		HSPFacebook.login(false, r -> denied.set(r));
		WebView page = page(screen());
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("client_id=facebook-app") && url.contains("redirect_uri=" + URLEncoder.encode(callback, StandardCharsets.UTF_8.name())));
		// Calls the WebView client directly with the redirect. Nothing is loaded; the SDK only
		// sees the page start.
		shadowOf(page).getWebViewClient().onPageStarted(page, callback + "?error=access_denied", null);
		assertEquals(16389, done(denied).getCode());

		// The page's redirect with a token logs in; the token is kept for the next calls.
		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPFacebook.login(false, r -> login.set(r));
		page = page(screen());
		// The token comes in the URL fragment after "#", as a browser redirect gives it.
		shadowOf(page).getWebViewClient().onPageStarted(page, callback + "#access_token=fb-user-token&expires_in=5183999", null);
		assertTrue(String.valueOf(done(login)), login.get().isSuccess());
		AtomicReference<HSPResult> again = new AtomicReference<HSPResult>();
		HSPFacebook.login(false, r -> again.set(r));
		// Uses the kept token: no screen opens, so a plain await is enough.
		assertTrue(await(again).isSuccess());

		// feedByUI opens the feed screen with the message; leaving it without sending cancels.
		AtomicReference<HSPResult> byUi = new AtomicReference<HSPResult>();
		HSPFacebook.feedByUI(false, "hello from the game", null, "Stand-in", null, null, null, r -> byUi.set(r));
		HSPUiActivity feedUi = screen();
		// The message given to feedByUI is prefilled in the feed screen's text field.
		assertEquals("hello from the game", ScreensTest.find(feedUi.getWindow().getDecorView(), EditText.class).getText().toString());
		feedUi.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(16389, done(byUi).getCode());
	}
}
