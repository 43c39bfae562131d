/*
 * Loads the profiles of the logged-in member and of a new server member, then their current game
 * numbers, the new member's detailed profile and its missing photo, with caching on. load wraps
 * loadProfiles through MyProfileTest.call and fails the test on an unsuccessful result. Cache hits
 * are proved by counting the server's lighthouseLog entries around the repeated calls, after
 * renaming the member on the server so that stale data would show. A member number the server does
 * not know ends the test with an invalid profile and an error result.
 */
package com.ixrorio.hsp.social;

import static com.ixrorio.hsp.social.MyProfileTest.call;
import static com.ixrorio.hsp.social.MyProfileTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Other members' profiles, current games, detail and photo, with caching on; the cache and error paths. */
public class ProfileTest extends GameTest {

	@BeforeClass
	public static void cacheOn() {
		// Runs once before the class's tests, putting the 3600-second cache TTL into the server's
		// launching extras before loggedIn.
		server.launchingExtra.put("cacheTTLSec", 3600L);
	}

	static List<HSPProfile> load(Long... memberNos) {
		// The varargs become the request list. With no arguments this is an empty list, which the
		// test uses below.
		Object[] answer = call(r -> HSPProfile.loadProfiles(Arrays.asList(memberNos), (list, res) -> r.set(new Object[] { list, res })));
		ok((HSPResult) answer[1]);
		// The callback's list travels through an untyped Object[], so the cast back cannot be
		// checked.
		@SuppressWarnings("unchecked")
		List<HSPProfile> list = (List<HSPProfile>) answer[0];
		return list;
	}

	@Test
	public void loadsProfilesGamesAndDetailFromServerThenCache() {
		loggedIn();
		long me = HSPCore.getInstance().getMemberNo();
		StandInServer.Member bee = server.newMember();
		bee.nickname = "bee";
		// bee has played game 7002, which later shows in its detail and its recent game, while the
		// logged-in member plays 7001.
		bee.gameNos.add(7002);

		List<HSPProfile> profiles = load(me, bee.memberNo);
		assertEquals(2, profiles.size());
		// Profiles come back in request order, so index 1 is bee.
		HSPProfile b = profiles.get(1);
		assertEquals(bee.memberNo, b.getMemberNo());
		assertEquals("bee", b.getNickname());
		assertTrue(b.isValid());
		assertEquals(7002, b.getRecentPlayedGameNo());
		assertTrue(b.getProfileImageURL(true), b.getProfileImageURL(true).contains("/profiles/" + bee.memberNo + "/slots/1/"));

		// bee has a played game but is not in one now, so its current game number is 0, while the
		// logged-in member's is 7001.
		Map<Long, Integer> games = call(r -> HSPProfile.queryCurrentGameNos(Arrays.asList(me, bee.memberNo), (m, res) -> r.set(m)));
		Map<Long, Integer> expected = new HashMap<Long, Integer>();
		expected.put(me, 7001);
		expected.put(bee.memberNo, 0);
		assertEquals(expected, games);

		// The logged-in member has no relation to bee, and bee has no birth date, for which the
		// age is -1.
		HSPDetailedProfile detail = call((AtomicReference<HSPDetailedProfile> r) -> b.loadDetailedProfile((d, res) -> r.set(d)));
		assertEquals(HSPRelationType.HSP_RELATIONTYPE_NONE, detail.getRelationTypeFromMe());
		assertEquals(Collections.singletonList(7002), detail.getPlayedGameNoList());
		assertEquals(-1, detail.getAge());

		// No photo uploaded: no image, and no error.
		Object[] photo = call(r -> b.downloadProfileImage(false, (bmp, res) -> r.set(new Object[] { bmp, res })));
		// A member with no uploaded photo gives a successful result and a null bitmap, not an
		// error.
		ok((HSPResult) photo[1]);
		assertNull(photo[0]);

		// Asked again, everything comes from the cache; an empty list asks nothing either.
		int requests = server.lighthouseLog.size();
		// The rename happens only on the server, after the count. A reload still showing "bee"
		// proves it came from the cache.
		bee.nickname = "renamed";
		assertEquals("bee", load(bee.memberNo).get(0).getNickname());
		assertEquals(Collections.singletonList(7002),
				call((AtomicReference<HSPDetailedProfile> r) -> b.loadDetailedProfile((d, res) -> r.set(d))).getPlayedGameNoList());
		assertTrue(load().isEmpty());
		assertEquals(requests, server.lighthouseLog.size());

		// A member the server does not know: an invalid profile, and its detail is the server's error.
		HSPProfile unknown = load(99999L).get(0);
		assertFalse(unknown.isValid());
		AtomicReference<HSPResult> error = new AtomicReference<HSPResult>();
		// The error is awaited through its own reference because the callback's detail is not
		// needed.
		unknown.loadDetailedProfile((d, res) -> error.set(res));
		assertEquals("MASHUP", await(error).getDomain());
		assertEquals(0x70001, error.get().getCode());
	}
}
