/*
 * Calls the Unity bridge's static entry points while no SDK exists. A create call without an
 * object name answers "false", creates nothing and keeps the old name. Unknown codes and calls to
 * absent platform modules return null or send Unity nothing.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;

/** The bridge's calls that come before the SDK is created: bad calls, absent modules. */
public class UnityBeforeStartTest extends GameTest {

	@Before
	public void unity() {
		// The bridge reaches its Activity through UnityPlayer.currentActivity, so it is set before
		// each test.
		UnityPlayer.currentActivity = game();
	}

	@Test
	public void unknownCodeOrMalformedMessageAnswersNothing() {
		String name = HspUnity.getGameObjectName();
		assertEquals("false", HspCore.hspCoreGet(0, "7001$")); // no game object name
		assertNull(HSPCore.getInstance());
		assertEquals(name, HspUnity.getGameObjectName());
		assertNull(HspCore.hspCoreGet(99, ""));
		assertNull(HspConfiguration.hspConfigGet(99, ""));
		// With a name set, the calls below have a target, so an empty message list shows they
		// answered nothing rather than lacking an object to answer to.
		HspUnity.setGameObjectName("HspUnity");
		HspCore.hspCoreCall(99, 1, "");
		HspUtil.hspUtilCall(99, 1, "");
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());
	}

	@Test
	public void absentPlatformModuleAnswersNothing() {
		HspUnity.setGameObjectName("HspUnity");
		HspSupportPlatform.hspSupportPlatformCall(4, 1, ""); // 360's quit popup
		HspSupportPlatform.hspSupportPlatformCall(6, 2, "1$1$3$zone$");
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());
		assertNull(HspSupportPlatform.hspSupportPlatformGet(0, "")); // is Weixin installed
	}
}
