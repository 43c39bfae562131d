/*
 * Checks createInstance's rules and a first guest login: the call returns false with a null game
 * id, true on the first valid call and false on a repeat. The guest login then makes the SDK
 * online as the member the server recorded for that guest.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void createsOnceThenLogsInAsTheSameGuest() {
		Activity activity = game();
		assertFalse(HSPCore.createInstance(activity, 7001, null, "1.0.0"));
		assertTrue(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));
		assertFalse(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));

		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (r, playable) -> result.set(r));
		assertTrue(String.valueOf(await(result)), result.get().isSuccess());
		long memberNo = HSPCore.getInstance().getMemberNo();
		assertEquals(memberNo, (long) server.guests.values().iterator().next());
		assertEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
	}
}
