package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Reset and guest number change (refused in this domain), suspend and resume, withdrawal. */
public class LoginAccountTest extends GameTest {

	@Test
	public void resetSuspendResumeAndWithdraw() {
		// Set before loggedIn(), so the SDK created there reads the delay.
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setSuspendDelayTime(1);
		Activity activity = loggedIn();
		HSPCore core = HSPCore.getInstance();
		long member = core.getMemberNo();
		assertTrue(core.isGuestLogin());
		// Listeners append to this string, so the final check covers both the events and their
		// order.
		AtomicReference<String> events = new AtomicReference<String>("");
		core.addBeforeWithdrawAccountListener(() -> events.set(events.get() + "beforeWithdraw,"));
		core.addAfterWithdrawAccountListener(() -> events.set(events.get() + "afterWithdraw,"));

		// Reset and a change of the guest member number are Ixrorio-domain jobs: refused in this domain.
		AtomicReference<HSPResult> reset = new AtomicReference<HSPResult>();
		core.resetAccount(r -> reset.set(r));
		assertEquals(4109, await(reset).getCode());
		AtomicReference<HSPResult> changed = new AtomicReference<HSPResult>();
		core.requestChangeGuestMemberNo(r -> changed.set(r));
		// Reset and guest number change are both refused with the same code.
		assertEquals(4109, await(changed).getCode());

		// Suspend goes offline after the configured delay; resume brings the same session back.
		AtomicReference<HSPResult> suspended = new AtomicReference<HSPResult>();
		core.suspend(r -> suspended.set(r));
		assertTrue(await(suspended).isSuccess());
		AtomicReference<HSPState> offline = new AtomicReference<HSPState>();
		// The state is polled on another thread, because await() keeps this thread running the
		// main looper. The poller fills offline once the state turns offline.
		new Thread(() -> {
			while (core.getState() != HSPState.HSP_STATE_OFFLINE) {
				Thread.yield();
			}
			offline.set(core.getState());
		}).start();
		await(offline);
		AtomicReference<HSPResult> resumed = new AtomicReference<HSPResult>();
		core.resume(activity, (r, playable) -> resumed.set(r));
		assertTrue(String.valueOf(await(resumed)), resumed.get().isSuccess());
		assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
		// Resume keeps the same member number; it does not log in anew.
		assertEquals(member, core.getMemberNo());
		// Resume reports the login status to the lighthouse server.
		assertTrue(server.lighthouseLog.contains("ReqToastUpdateLoginStatus"));

		// Logout keeps the device's guest key: the next guest login is the same member.
		AtomicReference<HSPResult> out = new AtomicReference<HSPResult>();
		core.logout(r -> out.set(r));
		assertTrue(String.valueOf(await(out)), out.get().isSuccess());
		AtomicReference<HSPResult> again = new AtomicReference<HSPResult>();
		core.login(activity, HSPOAuthProvider.GUEST, (r, playable) -> again.set(r));
		assertTrue(String.valueOf(await(again)), again.get().isSuccess());
		// The same member comes back after logout, because the guest key stays on the device.
		assertEquals(member, core.getMemberNo());

		// Withdraw: the server drops the member.
		AtomicReference<HSPResult> withdrawn = new AtomicReference<HSPResult>();
		core.withdrawAccount(r -> withdrawn.set(r));
		assertTrue(String.valueOf(await(withdrawn)), withdrawn.get().isSuccess());
		assertNull(server.member(member));
		// Each withdraw listener runs once, before ones first.
		assertEquals("beforeWithdraw,afterWithdraw,", events.get());
	}
}
