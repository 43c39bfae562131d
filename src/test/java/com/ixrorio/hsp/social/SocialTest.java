/*
 * Exercises HSPSocial following, blocking, member searches, recommendations and IdP lookups, first
 * as a guest, then as a second guest, then as a Facebook member, all in one test with caching on.
 * Four listeners record each follow and block change with its member list. player makes server
 * members that play game 7001. relogin swaps accounts on the same Activity by logging out,
 * replacing the stored login data under "HSPLS" and logging in as a guest. The steps build on each
 * other: the counts rely on the cache filled by the queries before them, the followers query on
 * the second guest's follow, and the Facebook friend check on a follow made after ann's provider
 * changes.
 */
package com.ixrorio.hsp.social;

import static com.ixrorio.hsp.social.MyProfileTest.call;
import static com.ixrorio.hsp.social.MyProfileTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPFacebookProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Following, blocking, the member searches and recommendations, with caching on; followers seen by a second guest. */
public class SocialTest extends GameTest {

	@BeforeClass
	public static void cacheOn() {
		// Runs once before the class's tests, so the 3600-second TTL is in the launching extras
		// before loggedIn.
		server.launchingExtra.put("cacheTTLSec", 3600L);
	}

	static List<Long> list(Long... memberNos) {
		// With no arguments this gives an empty list, used to expect an empty answer.
		return Arrays.asList(memberNos);
	}

	static StandInServer.Member player(String nickname) {
		StandInServer.Member m = server.newMember();
		m.nickname = nickname;
		// Game 7001 is the one the logged-in member plays, so the searches by game below find
		// these members.
		m.gameNos.add(7001);
		return m;
	}

	/** Logs out and in again as the guest whose stored login data is given (none: a new guest). */
	static long relogin(Activity activity, Map<String, ?> guestData) {
		ok(call(r -> HSPCore.getInstance().logout(r::set)));
		// clear drops all stored login data before the given keys go in. commit writes
		// synchronously, so the data is in place before login starts.
		SharedPreferences.Editor edit = activity.getSharedPreferences("HSPLS", Context.MODE_PRIVATE).edit().clear();
		// Each value is cast to String, so the map must hold only strings.
		guestData.forEach((k, v) -> edit.putString(k, (String) v));
		edit.commit();
		// With nothing stored, the guest login creates a new member. With a saved set of data it
		// logs in as that guest again.
		ok(call(r -> HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (res, playable) -> r.set(res))));
		return HSPCore.getInstance().getMemberNo();
	}

	@Test
	public void followsBlocksSearchesAndSeesFollowers() {
		Activity activity = loggedIn();
		long me = HSPCore.getInstance().getMemberNo();
		long ann = player("ann").memberNo, bob = player("bob").memberNo, cid = player("cid").memberNo;
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		HSPSocial.addFollowingAddListener(nos -> events.add("follow" + nos));
		HSPSocial.addFollowingRemoveListener(nos -> events.add("unfollow" + nos));
		HSPSocial.addBlockingAddListener(nos -> events.add("block" + nos));
		HSPSocial.addBlockingRemoveListener(nos -> events.add("unblock" + nos));

		assertEquals(list(ann, bob), call(r -> HSPSocial.followMembers(list(ann, bob), (nos, res) -> r.set(nos))));
		assertEquals(list(cid), call(r -> HSPSocial.blockMembers(list(cid), (nos, res) -> r.set(nos))));
		// The lists were not cached: the first queries fill the cache from the server, and the counts come from it.
		assertEquals(list(bob), call(r -> HSPSocial.queryFollowingMembers(1, 5, (nos, res) -> r.set(nos))));
		assertEquals(list(cid), call(r -> HSPSocial.queryBlockingMembers(0, 5, (nos, res) -> r.set(nos))));
		// Both counts are answered from the lists the two queries just cached, and the unchanged
		// request count proves it.
		int requests = server.lighthouseLog.size();
		assertEquals(2, (int) call(r -> HSPSocial.queryFollowingMemberCount((n, res) -> r.set(n))));
		assertEquals(1, (int) call(r -> HSPSocial.queryBlockingMemberCount((n, res) -> r.set(n))));
		assertEquals(requests, server.lighthouseLog.size());
		// The server's own lists.
		assertEquals(list(ann, bob), call(r -> HSPSocial.queryFollowingMembersPlayedGame(7001, 0, 5, (nos, res) -> r.set(nos))));
		Object[] ids = call(r -> HSPSocial.queryFollowingMemberIDs(HSPIDPCode.HSP_IDP_FACEBOOK, 0, 5, (nos, idp, res) -> r.set(new Object[] { nos, idp })));
		assertEquals(list(ann, bob), ids[0]);
		// Neither followed member has a Facebook id yet, so the id list holds a null for each.
		assertEquals(Arrays.asList(null, null), ids[1]);

		ok(call(r -> HSPSocial.unfollowMembers(list(ann), r::set)));
		ok(call(r -> HSPSocial.unblockMembers(list(cid), r::set)));
		assertEquals(list(bob), call(r -> HSPSocial.queryFollowingMembers(0, 5, (nos, res) -> r.set(nos))));
		assertEquals(list(), call(r -> HSPSocial.queryBlockingMembers(0, 5, (nos, res) -> r.set(nos))));
		// Each listener fires once per call, with the same member list the call was given.
		assertEquals(Arrays.asList("follow" + list(ann, bob), "block" + list(cid), "unfollow" + list(ann), "unblock" + list(cid)), events);

		assertEquals(list(ann, bob, cid), call(r -> HSPSocial.queryMembersPlayedGame(7001, 0, 5, (nos, res) -> r.set(nos))));
		// The recommendations for game 7001 leave out bob, whom this member follows.
		assertEquals(list(ann, cid), call(r -> HSPSocial.queryMembersRecommended(7001, 0, 5, (nos, res) -> r.set(nos))));
		assertEquals(list(bob), call(r -> HSPSocial.queryMembersWithNickname("bo", 0, 5, (nos, res) -> r.set(nos))));
		// The server keeps the number without hyphens. The query matches the hyphenated form, keys
		// the answer by the number as it was asked, and drops the number no member has.
		server.member(cid).data.put("phoneNo", "01055556666");
		assertEquals(Collections.singletonMap("010-5555-6666", cid), call(r -> HSPSocial.queryMembersWithPhoneNo(
				Arrays.asList("010-5555-6666", "01011112222"), list(ann, cid), (map, res) -> r.set(map))));
		server.member(ann).oAuthUserID = "ann-uuid";
		// The IdP id returned is the member's oAuthUserID on the server.
		assertEquals(Collections.singletonMap(ann, "ann-uuid"), call(r -> HSPSocial.queryIdpIds(list(ann), (map, res) -> r.set(map))));
		// A guest has no IdP to look members up in: refused without a request.
		requests = server.lighthouseLog.size();
		assertEquals(4105, call((AtomicReference<HSPResult> r) -> HSPSocial.queryHSPMemberNos(Arrays.asList("ann-uuid"), (map, res) -> r.set(res))).getCode());
		assertEquals(4105, call((AtomicReference<HSPResult> r) -> HSPSocial.loadFriends(HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK, 0, 5, (f, res) -> r.set(res))).getCode());
		assertEquals(requests, server.lighthouseLog.size());
		ok(call(r -> HSPSocial.sendRecommendingEmail("me@example.com", "ann@example.com", r::set)));
		ok(call(r -> HSPSocial.sendRecommendingSMS("01012345678", "01098765432", "Ann", r::set)));
		// With the recipient "123", the same send that succeeded above is refused with 61444.
		assertEquals(61444, call((AtomicReference<HSPResult> r) -> HSPSocial.sendRecommendingSMS("01012345678", "123", "Ann", r::set)).getCode());

		// A member the server does not know: nothing followed, the server's error.
		Object[] error = call(r -> HSPSocial.followMembers(list(99999L), (nos, res) -> r.set(new Object[] { nos, res })));
		// No member was followed, so the list is null and the result carries the server's error.
		assertNull(error[0]);
		assertEquals("MASHUP", ((HSPResult) error[1]).getDomain());
		assertEquals(0x70001, ((HSPResult) error[1]).getCode());

		// A second guest follows this member, who then sees it among its followers.
		Map<String, ?> mine = activity.getSharedPreferences("HSPLS", Context.MODE_PRIVATE).getAll();
		// An empty map means nothing is stored, so the login creates a different guest.
		long other = relogin(activity, Collections.<String, Object> emptyMap());
		assertNotEquals(me, other);
		assertEquals(list(me), call(r -> HSPSocial.followMembers(list(me), (nos, res) -> r.set(nos))));
		// Logging in with the saved data brings back the first member's number.
		assertEquals(me, relogin(activity, mine));
		assertEquals(list(other), call(r -> HSPSocial.queryFollowers(0, 5, (nos, res) -> r.set(nos))));
		// The logins emptied the cache: a member followed now joins the server's list, which is asked for.
		long dan = player("dan").memberNo;
		assertEquals(list(dan), call(r -> HSPSocial.followMembers(list(dan), (nos, res) -> r.set(nos))));
		// The count is two, bob from the server's list and dan just followed, now that the cache
		// was emptied.
		assertEquals(2, (int) call(r -> HSPSocial.queryFollowingMemberCount((n, res) -> r.set(n))));
		assertEquals(list(bob, dan), call(r -> HSPSocial.queryFollowingMembers(0, 5, (nos, res) -> r.set(nos))));

		// Logged in with Facebook: members are found by their Facebook ids; friends of another IdP are refused.
		ok(call(r -> HSPCore.getInstance().logout(r::set)));
		Map<String, String> token = new HashMap<String, String>();
		token.put("accessToken", "fb-me");
		// This login passes the provider name and a token map instead of the GUEST provider, so
		// the member has a Facebook id of "fb-me".
		ok(call(r -> HSPCore.getInstance().login(activity, "facebook", token, (res, playable) -> r.set(res))));
		long fb = HSPCore.getInstance().getMemberNo();
		// Ids with no member, such as "x", are left out of the map.
		assertEquals(Collections.singletonMap("fb-me", fb), call(r -> HSPSocial.queryHSPMemberNos(Arrays.asList("fb-me", "x"), (map, res) -> r.set(map))));
		// Asking for friends of an IdP other than the one logged in with is refused with 61440.
		assertEquals(61440, call((AtomicReference<HSPResult> r) -> HSPSocial.loadFriends(HSPSocial.GlobalIdp.FRIEND_IDP_GOOGLEPLUS, 0, 5, (f, res) -> r.set(res))).getCode());
		// The Facebook API finds them too; a member this member follows is its friend.
		server.member(ann).oAuthProvider = "facebook";
		server.member(ann).oAuthUserID = "ann-fb";
		// ann was unfollowed earlier, so this follow is what makes her a friend below.
		assertEquals(list(ann), call(r -> HSPSocial.followMembers(list(ann), (nos, res) -> r.set(nos))));
		// Only known Facebook ids come back, in request order: the member's own profile first,
		// then ann's. The member is not its own friend, and ann is a friend because she is
		// followed.
		List<HSPFacebookProfile> found = call(r -> HSPFacebook.queryHSPMemberNos(Arrays.asList("fb-me", "ann-fb", "x"), (p, res) -> r.set(p)));
		assertEquals(2, found.size());
		assertEquals(fb, found.get(0).getMemberNo());
		assertFalse(found.get(0).isMyFriend());
		assertEquals("ann-fb", found.get(1).getFacebookId());
		assertTrue(found.get(1).isMyFriend());
	}
}
