package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Logins with an auth type and token map, mapping by token, transfer keys, tickets and server time, logout. */
public class LoginTokenTest extends GameTest {

	private static Map<String, String> token(String accessToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		return params;
	}

	@Test
	public void tokenLoginMappingTransferAndLogout() {
		Activity activity = loggedIn();
		HSPCore core = HSPCore.getInstance();
		long guestNo = core.getMemberNo();
		// Listener callbacks append here. The order is checked at the end of the test.
		StringBuffer events = new StringBuffer();
		core.addBeforeLoginListener(() -> events.append("beforeLogin,"));
		core.addAfterLoginListener(() -> events.append("afterLogin,"));
		core.addBeforeMappingToAccountListener(() -> events.append("beforeMapping,"));
		core.addAfterMappingToAccountListener(() -> events.append("afterMapping,"));
		core.addBeforeLogoutListener(() -> events.append("beforeLogout,"));
		core.addAfterLogoutListener(() -> events.append("afterLogout,"));

		// An auth type AuthTypes does not name is refused before anything is sent.
		try {
			// The callback must never run: the refusal is a thrown exception, not a result.
			core.login(activity, "myspace", token("x"), (r, p) -> fail());
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// Map the guest to a Google account by token: same member, now a Google one.
		AtomicReference<HSPResult> mapped = new AtomicReference<HSPResult>();
		AtomicReference<Long> mergeNo = new AtomicReference<Long>();
		core.requestMappingToAccount("google", false, token("gg-user-1"), (r, no) -> mapped.set(r));
		assertTrue(String.valueOf(await(mapped)), mapped.get().isSuccess());
		assertEquals(guestNo, core.getMemberNo());
		assertEquals("google", server.member(guestNo).oAuthProvider);
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE, core.loginType());

		// A Facebook login by token makes a new member; a second login is refused while it runs.
		AtomicReference<HSPResult> fb = new AtomicReference<HSPResult>();
		AtomicReference<HSPResult> second = new AtomicReference<HSPResult>();
		core.login(activity, "facebook", token("fb-user-1"), (r, playable) -> fb.set(r));
		// Sent before the first login answers. This call is refused at once while the first one
		// goes on, so its answer is awaited first.
		core.login(activity, "facebook", token("fb-user-1"), (r, playable) -> second.set(r));
		assertEquals(61442, await(second).getCode());
		assertTrue(String.valueOf(await(fb)), fb.get().isSuccess());
		long fbNo = core.getMemberNo();
		assertNotEquals(guestNo, fbNo);
		assertEquals("fb-user-1", server.member(fbNo).oAuthUserID);
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK, core.loginType());

		// The Google account of the first member: refused with that member's number, then taken over with "Y".
		mapped.set(null);
		core.requestMappingToAccount("google", false, token("gg-user-1"), (r, no) -> {
			mergeNo.set(no);
			mapped.set(r);
		});
		assertEquals(1310829, await(mapped).getCode());
		// The refusal names the member that already holds the Google account.
		assertEquals(guestNo, (long) mergeNo.get());
		mapped.set(null);
		// Passing true takes the account over. After this the Facebook member is Google and the
		// first member is a guest again.
		core.requestMappingToAccount("google", true, token("gg-user-1"), (r, no) -> mapped.set(r));
		assertTrue(String.valueOf(await(mapped)), mapped.get().isSuccess());
		assertEquals("google", server.member(fbNo).oAuthProvider);
		assertEquals("GUEST", server.member(guestNo).oAuthProvider);
		assertTrue(server.lighthouseLog.contains("ReqNotifySyncMemberInfo"));

		// Transfer key: issued for this member, used once, refused the second time.
		AtomicReference<String> key = new AtomicReference<String>();
		// A failure is turned into text, so await() returns instead of timing out.
		core.getTransferkey((r, k) -> key.set(r.isSuccess() ? k : "failed " + r));
		assertNotNull(await(key));
		AtomicReference<HSPResult> transfer = new AtomicReference<HSPResult>();
		core.transferAccount((r, k) -> transfer.set(r), key.get());
		assertTrue(String.valueOf(await(transfer)), transfer.get().isSuccess());
		assertEquals(fbNo, core.getMemberNo());
		transfer.set(null);
		core.transferAccount((r, k) -> transfer.set(r), key.get());
		// A second use of the same key is refused.
		assertEquals(1310840, await(transfer).getCode());

		// Short-term ticket, server time and service properties.
		AtomicReference<String> ticket = new AtomicReference<String>();
		core.getShortTermTicket((r, t, reserved) -> ticket.set(r.isSuccess() ? t : "failed " + r));
		assertTrue(await(ticket), ticket.get().startsWith("ticket-" + fbNo));
		AtomicReference<Date> utc = new AtomicReference<Date>();
		// A null date becomes the epoch, so await() returns and the 60 s check fails instead of
		// timing out.
		core.requestServerUTC((date, r) -> utc.set(date != null ? date : new Date(0)));
		assertTrue(Math.abs(await(utc).getTime() - System.currentTimeMillis()) < 60000);
		AtomicReference<HSPResult> props = new AtomicReference<HSPResult>();
		core.getServiceProperties().loadServiceProperties(r -> props.set(r));
		assertTrue(await(props).isSuccess());

		// Logout: the server forgets the token, the SDK goes back to its first state.
		AtomicReference<HSPResult> out = new AtomicReference<HSPResult>();
		core.logout(r -> out.set(r));
		assertTrue(String.valueOf(await(out)), out.get().isSuccess());
		// Logout clears the token on the server side as well.
		assertNull(server.member(fbNo).token);
		assertEquals(HSPState.HSP_STATE_INIT, core.getState());
		// Both logins fire beforeLogin, but only the accepted one fires afterLogin. The refused
		// mapping fires only beforeMapping, and transfer fires no listener.
		assertEquals("beforeMapping,afterMapping,beforeLogin,beforeLogin,afterLogin,beforeMapping,beforeMapping,afterMapping,"
				+ "beforeLogout,afterLogout,", events.toString());
	}
}
