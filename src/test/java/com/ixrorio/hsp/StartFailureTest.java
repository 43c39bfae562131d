/*
 * Checks that a guest login fails with code 4110 and leaves the SDK in HSP_STATE_UNAVAILABLE when
 * the launching address points at a loopback port where nothing listens.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class StartFailureTest extends GameTest {

	@Test
	public void loginWithoutLaunchingServerEndsInItsError() throws Exception {
		Activity activity = game();
		// Port 0 lets the system pick a free loopback port, and closing the socket at once leaves
		// that port without a listener, so a connection to it is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		HSPConfiguration.getInstance(activity).setAddressLaunching("http://127.0.0.1:" + closed.getLocalPort() + "/lnc");
		assertTrue(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));

		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (r, playable) -> result.set(r));
		assertEquals(4110, await(result).getCode());
		assertEquals(HSPState.HSP_STATE_UNAVAILABLE, HSPCore.getInstance().getState());
	}
}
