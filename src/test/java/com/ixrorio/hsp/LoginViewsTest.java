package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.cynebex.hsp.auth.login.GoogleLoginActivity;
import com.cynebex.hsp.google.HSPGoogle;
import com.facebook.Session;
import com.google.android.gms.games.Games;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.obdano.hsp.auth.weibologin.HSPWeiboLoginActivity;
import com.ixrorio.hsp.ui.ScreensTest;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logins through the IdP screens and the login web pages, as far as they run here. */
public class LoginViewsTest extends GameTest {

	/**
	 * Starts a login through the provider's screen and returns the reference its callback fills;
	 * the caller waits on it, usually with done.
	 */
	private static AtomicReference<HSPResult> login(Activity game, HSPOAuthProvider provider) {
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(game, provider, (r, playable) -> result.set(r));
		return result;
	}

	/** Set by the close event without a view that the SDK sends once a screen activity has finished. */
	private static final AtomicReference<Boolean> gone = new AtomicReference<Boolean>();

	/**
	 * Only close events with a null URI mark a screen gone; events that carry a URI are ignored.
	 * It must be registered before the first screen login, or done waits on gone forever.
	 */
	static void watchScreens() {
		ViewEventManager.addCloseViewEventListener(uri -> {
			if (uri == null) {
				gone.set(true);
			}
		});
	}

	/**
	 * Waits for the answer of a login through a screen, then for the screen to be gone: the SDK answers before
	 * it closes the screen, and a login started before that would open its view in the closing screen.
	 */
	static <T> T done(AtomicReference<T> result) {
		await(result);
		await(gone);
		// Clears the flag so the next done waits for its own screen's close event rather than
		// passing on this one.
		gone.set(null);
		return result.get();
	}

	/** Waits for the SDK to start an activity and hands its intent. */
	static Intent started() {
		// Peeks without consuming and polls every millisecond. The intent stays queued until await
		// sees it, and only then is it taken.
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		new Thread(() -> {
			while (next.get() == null) {
				next.set(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
				LockSupport.parkNanos(1000000);
			}
		}).start();
		await(next);
		// Taking the intent removes it, so the next call to started waits for a newly started
		// activity instead of returning this one again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Shows the screen activity the SDK started. */
	static HSPUiActivity screen() {
		HSPUiActivity ui = Robolectric.buildActivity(HSPUiActivity.class, started()).setup().get();
		// Runs what the setup posted, such as the page load, before the caller inspects the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return ui;
	}

	@Test
	public void idpScreensAndTheWelcomePage() {
		Activity game = game();
		// The game's signing certificate, which the Facebook login logs as its key hash.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] { new Signature("0102") };
		// The first create succeeds; the listener below must be in place before any screen closes.
		assertTrue(HSPCore.createInstance(game, 7001, "standin.game", "1.0.0"));
		HSPCore core = HSPCore.getInstance();
		watchScreens();

		// A Facebook sign-in the user cancels fails the login.
		Session.cancel = true;
		AtomicReference<HSPResult> cancelled = login(game, HSPOAuthProvider.FACEBOOK);
		screen();
		assertFalse(done(cancelled).isSuccess());
		Session.cancel = false;

		// Manual login opens the welcome page; the page's guest choice logs in.
		AtomicReference<HSPResult> manual = new AtomicReference<HSPResult>();
		core.login(game, true, (r, playable) -> manual.set(r));
		WebView page = ScreensTest.find(screen().getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/hsp/welcome2.nhn?gid=standin.game"));
		// The page's guest choice reaches the SDK as this scheme URL through the web view client,
		// not as a page load.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hsplsp://ProcessCompletionForGuestLogin");
		assertTrue(String.valueOf(done(manual)), manual.get().isSuccess());
		long guestNo = core.getMemberNo();
		// The guest created here is the only entry in guests, so the first value is its member
		// number.
		assertEquals(guestNo, (long) server.guests.values().iterator().next());

		// Facebook through its screen: the Facebook account becomes a member of its own.
		AtomicReference<HSPResult> facebook = login(game, HSPOAuthProvider.FACEBOOK);
		screen();
		assertTrue(String.valueOf(done(facebook)), facebook.get().isSuccess());
		assertEquals("facebook", server.member(core.getMemberNo()).oAuthProvider);
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK, core.loginType());
		long facebookNo = core.getMemberNo();

		// Google through its screen and GoogleLoginActivity (Play Games sign-in, then a token of the account).
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		AtomicReference<HSPResult> google = login(game, HSPOAuthProvider.GOOGLE);
		screen();
		// The Google screen starts GoogleLoginActivity, which must be built here for the login to
		// answer.
		Robolectric.buildActivity(GoogleLoginActivity.class, started()).setup();
		assertTrue(String.valueOf(done(google)), google.get().isSuccess());
		long googleNo = core.getMemberNo();
		assertEquals("google", server.member(googleNo).oAuthProvider);

		// Play Games calls through HSPGoogle while signed in to Google.
		HSPGoogle.unlockAchievement("first-win");
		HSPGoogle.incrementAchievement("ten-wins", 3);
		HSPGoogle.submitScore("board", 42);
		HSPGoogle.showLeaderBoards("board");
		assertTrue(Games.Achievements.unlocked.contains("first-win"));
		assertEquals(3, (int) Games.Achievements.steps.get("ten-wins"));
		assertEquals(42L, (long) Games.Leaderboards.scores.get("board"));
		// The leaderboard view is started as an activity; taking its intent here keeps it from
		// being handed to the next screen().
		assertEquals("board", started().getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

		// Mapping screens: the Facebook account is another member's ("N" refuses), "Y" takes it over.
		AtomicReference<HSPResult> mapped = new AtomicReference<HSPResult>();
		core.requestMappingToAccount(HSPMappingType.FACEBOOK, r -> mapped.set(r));
		screen();
		// Without the take-over flag the mapping is refused with this code, because the Facebook
		// account already belongs to facebookNo.
		assertEquals(1310829, done(mapped).getCode());
		AtomicReference<Long> merged = new AtomicReference<Long>();
		// A success stores the number it reports and a failure stores the negated code, so one
		// Long tells both apart.
		core.requestMappingToAccount(HSPMappingType.FACEBOOK, true, (r, no) -> merged.set(r.isSuccess() ? no : -r.getCode()));
		screen();
		assertEquals(0L, (long) done(merged));
		assertEquals("facebook", server.member(googleNo).oAuthProvider);
		// The member that lost its Facebook account is left as a guest.
		assertEquals("GUEST", server.member(facebookNo).oAuthProvider);

		// Login with OAuth data is not offered by this domain's login module; then the stored token logs in again.
		AtomicReference<HSPResult> oauth = new AtomicReference<HSPResult>();
		core.login(game, HSPOAuthProvider.FACEBOOK, new HSPOAuthData(2, null, "k", "s", null, null, null, "t", "ts", null, null, 0, null),
				(r, playable) -> oauth.set(r));
		// No screen opens here, so this uses plain await; done would wait for a close event that
		// never comes.
		assertEquals(4109, await(oauth).getCode());
		AtomicReference<HSPResult> auto = new AtomicReference<HSPResult>();
		core.login(game, false, (r, playable) -> auto.set(r));
		// The stored token logs in without a screen, so gone stays unset and await is enough.
		assertTrue(String.valueOf(await(auto)), auto.get().isSuccess());
		assertEquals(googleNo, core.getMemberNo());
		assertTrue(server.lighthouseLog.contains("ReqToastAutoLogin"));

		// Weibo through its screen and HSPWeiboLoginActivity.
		AtomicReference<HSPResult> weibo = login(game, HSPOAuthProvider.WEIBO);
		screen();
		// The Weibo screen starts HSPWeiboLoginActivity, which must be built for the login to
		// answer.
		Robolectric.buildActivity(HSPWeiboLoginActivity.class, started()).setup();
		assertTrue(String.valueOf(done(weibo)), weibo.get().isSuccess());
		assertEquals("weibo", server.member(core.getMemberNo()).oAuthProvider);
	}
}
