/*
 * Checks that when the launching answer carries an empty serverInfos object, a guest login fails
 * in the LAUNCHINGSERVICE domain with code 61446 and nothing reaches the lighthouse log.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.json.simple.JSONObject;
import org.junit.Test;

public class StartWithoutLighthouseTest extends GameTest {

	@Test
	public void loginWithoutLighthouseAddressEndsInItsError() {
		// Put into the launching answer before game() and createInstance run, so no lighthouse
		// address is offered to the SDK.
		server.launchingExtra.put("serverInfos", new JSONObject());
		Activity activity = game();
		assertTrue(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));

		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (r, playable) -> result.set(r));
		assertEquals("LAUNCHINGSERVICE", await(result).getDomain());
		assertEquals(61446, result.get().getCode());
		assertTrue(server.lighthouseLog.isEmpty());
	}
}
