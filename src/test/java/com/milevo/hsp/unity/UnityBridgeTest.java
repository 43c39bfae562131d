/*
 * Exercises the Unity bridge through the static entry points and `$`-separated argument strings
 * that Unity's C# uses. online logs in a guest only when no HSPCore exists, so the login, and the
 * SDK state it leaves, carries over between tests. Each call takes a fresh number from the shared
 * handle counter. reply then polls UnityPlayer.messages for the answer to that handle and returns
 * a UnityMessage that the test reads field by field, ending with code.
 */
package com.milevo.hsp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.milevo.hsp.deprecated.HspGame;
import com.milevo.hsp.deprecated.HspGameLog;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Unity bridge as Unity's C# calls it, on a game logged in as a guest through the bridge. */
public class UnityBridgeTest extends GameTest {

	static final String OBJ = "HspUnity";
	/**
	 * The counter starts at 100 and is raised before each use, so the first call gets 101. No two
	 * calls share a handle, which keeps reply from picking up an earlier call's answer.
	 */
	static int handle = 100;

	/** A string field of a Unity message. */
	static String s(String value) {
		// The length is the Java char count, so s("HspUnity") gives "8$HspUnity$". Numbers go
		// without a length, as in "7001$".
		return value.length() + "$" + value + "$";
	}

	/** The answer UnitySendMessage delivered to OBJ.method for this handle, waited for, opened after the handle. */
	static UnityMessage reply(String method, int handle) throws Exception {
		// The `$` after the handle stops handle 10 from matching an answer for 101:
		// "HspUnity.onLogin(10$" is not a prefix of "HspUnity.onLogin(101$".
		String prefix = OBJ + "." + method + "(" + handle + "$";
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (UnityPlayer.messages) {
				for (String m : UnityPlayer.messages) {
					if (m.startsWith(prefix)) {
						UnityMessage message = new UnityMessage();
						// The last character is cut off along with the prefix, so the reader sees
						// only the fields after the handle.
						message.setMessage(m.substring(prefix.length(), m.length() - 1));
						return message;
					}
				}
			}
			screens(); // the SDK's own screens (payment) and the store's
			Thread.sleep(5);
		}
		throw new AssertionError("no " + prefix + " in " + UnityPlayer.messages);
	}

	/** Reads the HSPResult that ends every answer: domain, code, detail code, detail. */
	static int code(UnityMessage m) {
		// The reader is sequential, so code must come after all of a reply's other fields have
		// been read. The domain, detail code and detail are read only to move past them.
		m.getStringValue();
		int code = m.getIntValue();
		m.getIntValue();
		m.getStringValue();
		return code;
	}

	/** onLogin: playable, login type, member number, ticket, success. */
	static void assertLoggedIn(int h) throws Exception {
		UnityMessage login = reply("onLogin", h);
		assertTrue(login.getBoolValue());
		assertEquals(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()), login.getIntValue());
		assertEquals(HSPCore.getInstance().getMemberNo(), login.getLongValue());
		assertEquals(HSPCore.getInstance().getTicket(), login.getStringValue());
		assertEquals(0, code(login));
	}

	@BeforeClass
	public static void cacheOn() {
		// Adds a cache time of 3600 seconds to what the server sends, before any test creates the
		// SDK. gamesAndGameLogs relies on game 7001 being cached.
		server.launchingExtra.put("cacheTTLSec", 3600L);
	}

	@Before
	public void online() throws Exception {
		UnityPlayer.currentActivity = game();
		// An SDK left by an earlier test is reused as it stands. Only when none exists is it
		// configured, created and logged in.
		if (HSPCore.getInstance() != null) {
			return;
		}
		// A delay of 1 lets queuedWhileSuspendedDeliveredOnResume see the state turn offline
		// within its 10-second wait.
		HSPConfiguration.getInstance(UnityPlayer.currentActivity).setSuspendDelayTime(1);
		HspConfiguration.hspConfigCall(10, s("HSP_PAYMENT_STORE_ID") + s("GG"));
		HspConfiguration.hspConfigCall(10, s("HSP_PAYMENT_USE_CONFIRM_POPUP") + s("false"));
		// The argument is "7001$" followed by the length-prefixed game id and version, then
		// "8$HspUnity$". The answer "true" means the SDK was created.
		assertEquals("true", HspCore.hspCoreGet(0, "7001$" + s("standin.game") + s("1.0.0") + s(OBJ)));
		int h = ++handle;
		HspCore.hspCoreCall(1, h, "14$"); // guest
		assertLoggedIn(h);
		// Takes the first guest the server holds, which can be this member only while there is a
		// single guest.
		assertEquals(HSPCore.getInstance().getMemberNo(), (long) server.guests.values().iterator().next());
	}

	/**
	 * The test suspends and waits for the answer, then polls until hspCoreGet(1) reports "2". It
	 * makes a second suspend call while offline, then call 17. The second answer must arrive after
	 * the resume's onLogin.
	 */
	@Test
	public void queuedWhileSuspendedDeliveredOnResume() throws Exception {
		int suspend = ++handle;
		HspCore.hspCoreCall(3, suspend, "");
		assertEquals(0, code(reply("onSuspend", suspend)));
		// Checks every 20 ms for up to 10 seconds; the assert after the loop reports a timeout.
		for (long end = System.currentTimeMillis() + 10000; !"2".equals(HspCore.hspCoreGet(1, "")) && System.currentTimeMillis() < end;) {
			Thread.sleep(20); // offline once the suspend delay has passed
		}
		assertEquals("2", HspCore.hspCoreGet(1, "")); // offline
		int refused = ++handle;
		HspCore.hspCoreCall(3, refused, ""); // answered while offline: waits in CallbackManager
		int resume = ++handle;
		HspCore.hspCoreCall(17, resume, "");
		assertLoggedIn(resume);
		assertEquals(61442, code(reply("onSuspend", refused)));
		String all = UnityPlayer.messages.toString();
		// Positions in the list's string form follow list order, so this shows onLogin for resume
		// was added before the held-back onSuspend.
		assertTrue(all, all.indexOf("onLogin(" + resume) < all.indexOf("onSuspend(" + refused));
	}

	@Test
	public void myProfileByHandle() throws Exception {
		int load = ++handle;
		HspMyProfile.loadMyProfile(load);
		UnityMessage loaded = reply("onMyProfileLoad", load);
		// The first field is an int that HspProfile and HspMyProfile take to reach the loaded
		// profile.
		int profile = loaded.getIntValue();
		assertEquals(0, code(loaded));
		assertEquals(HSPCore.getInstance().getMemberNo(), new HspProfile(profile).getMemberNo());
		int words = ++handle;
		new HspMyProfile(profile).reportTodayWords("played from Unity", words);
		assertEquals(0, code(reply("onTodayWordsReport", words)));
		int detail = ++handle;
		new HspProfile(profile).loadDetailedProfile(detail);
		UnityMessage detailed = reply("onDetailedProfileLoad", detail);
		// The words reported above come back in the detailed profile, so the report has to reach
		// the server before this load.
		assertEquals("played from Unity", new HspDetailedProfile(detailed.getIntValue()).getTodayWords());
	}

	@Test
	public void rankingScoreReportedThenQueried() throws Exception {
		int report = ++handle;
		// s("boss") gives "4$boss$"; the score and the factor go as plain numbers.
		HspRanking.hspRankingCall(3, report, "1500.0$1$" + s("boss")); // score, ranking factor, extra data
		assertEquals(0, code(reply("onRankingReport", report)));
		int query = ++handle;
		HspRanking.hspRankingCall(2, query, HSPCore.getInstance().getMemberNo() + "$1$1$1$3$"); // factor 1, total
		UnityMessage scores = reply("onRankingScoresLoad", query);
		// One score comes back. The next int identifies it, and hspRankingScoreGet takes that int
		// plus `$`; codes 0 and 4 give the score and the extra data.
		assertEquals(1, scores.getIntValue());
		String score = scores.getIntValue() + "$";
		assertEquals(0, code(scores));
		assertEquals("1500.0", HspRanking.hspRankingScoreGet(0, score));
		assertEquals("boss", HspRanking.hspRankingScoreGet(4, score));
	}

	@Test
	public void serverUtcAnsweredInUtcWhateverTheZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Seoul is nine hours from UTC, so an answer formatted in local time would parse nine
		// hours off and miss the 60-second window. The finally restores the zone for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			int utc = ++handle;
			HspCore.hspCoreCall(9, utc, "");
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			long at = format.parse(reply("onServerUtcReceive", utc).getStringValue()).getTime();
			assertTrue(new Date(at).toString(), Math.abs(at - System.currentTimeMillis()) < 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void emptyPermissionListAnswered() throws Exception {
		int request = ++handle;
		HspUtil.hspUtilCall(29, request, "0$");
		assertEquals(16401, code(reply("onCompleted", request)));
	}

	@Test
	public void purchaseAnsweredUnpaid() throws Exception {
		int buy = ++handle;
		HspPurchase.hspPurchaseCall(0, buy, s("gem10"));
		assertNotEquals(0, code(reply("onPurchase", buy)));
	}

	@Test
	public void gamesAndGameLogs() throws Exception {
		int page = ++handle;
		HspGame.hspLoadGames(1, 10, page);
		UnityMessage games = reply("onGamesLoad", page);
		assertEquals(2, games.getIntValue());
		// Java initializes the two declarations left to right, so played takes the first int after
		// the count and other the second.
		HspGame played = new HspGame(games.getIntValue()), other = new HspGame(games.getIntValue());
		assertEquals(0, code(games));
		assertEquals("standin.game", played.getGameID());
		assertTrue(played.isSupported()); // an Android client in the game's market
		assertFalse(other.isSupported()); // iOS only
		int byNo = ++handle;
		HspGame.hspLoadGames2(new int[] { 7002 }, byNo);
		UnityMessage one = reply("onGamesLoad", byNo);
		assertEquals(1, one.getIntValue());
		assertEquals("Stand-in Puzzle", new HspGame(one.getIntValue()).getGameName());
		int unknown = ++handle;
		// Only 7001 comes back, so an unknown game number is dropped rather than failing the whole
		// load.
		HspGame.hspLoadGames2(new int[] { 7001, 7999 }, unknown); // 7001 cached, 7999 known to no one
		UnityMessage kept = reply("onGamesLoad", unknown);
		assertEquals(1, kept.getIntValue());
		assertEquals("standin.game", new HspGame(kept.getIntValue()).getGameID());
		int none = ++handle;
		HspGame.hspLoadGames2(new int[0], none);
		UnityMessage refused = reply("onGamesLoad", none);
		assertEquals(0, refused.getIntValue());
		assertEquals(4099, code(refused));

		// This member's login to 7001 and an earlier play of 7002; none of 7003.
		server.member(HSPCore.getInstance().getMemberNo()).plays.put(7002, new long[] { 1000000000000L, 1500000000000L });
		int logs = ++handle;
		HspGameLog.hspLoadGameLogs(new int[] { 7001, 7002, 7003 }, 0, logs);
		UnityMessage loaded = reply("onGameLogsLoad", logs);
		// Two logs come back, 7001's first. The second, held in log, is 7002's and carries the
		// times put above.
		assertEquals(2, loaded.getIntValue());
		assertEquals(7001, HspGameLog.hspGetGameLogGameNo(loaded.getIntValue()));
		int log = loaded.getIntValue();
		assertEquals(Util.convertDateToString(new Date(1000000000000L)), HspGameLog.hspGetGameLogFirstPlayedDate(log));
		assertEquals(Util.convertDateToString(new Date(1500000000000L)), HspGameLog.hspGetGameLogLastPlayedDate(log));
		int recent = ++handle;
		// 7002 was last played at 1500000000000, before 1600000000000, so only 7001's log remains.
		HspGameLog.hspLoadGameLogs(new int[] { 7001, 7002 }, 1600000000000L, recent); // last played since then
		UnityMessage since = reply("onGameLogsLoad", recent);
		assertEquals(1, since.getIntValue());
		assertEquals(7001, HspGameLog.hspGetGameLogGameNo(since.getIntValue()));
	}
}
