/*
 * Checks that ranking and achievement reports made while the connection is down are held and
 * delivered after the next login. The server is set to fail taking the member back online and
 * connections are dropped, so the reports call back with success but reach no server. A later
 * login sends them, with the scores in one list request. A second part makes the achievement
 * handler fail twice and then pass requests to the earlier handler, and uses repeated logins until
 * the kept achievement lands.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPRanking.HSPRankingKey;
import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import XDR.IMessage;
import standin.StandInServer;

public class ResendTest extends PlayTest {

	@Test
	public void reportsThatFailedAreKeptAndSentAfterTheNextLogin() throws Exception {
		Activity activity = loggedIn();
		int game = HSPCore.getInstance().getGameNo();
		long me = HSPCore.getInstance().getMemberNo();
		// the lighthouse drops, and the server fails to take the member back online
		server.on(ReqToastSetOnline.class, AnsToastSetOnline.class, (req, ans, from) -> {
			throw new IllegalStateException("unavailable");
		});
		server.dropConnections();
		// A null callback is accepted here; this report is checked later under factor 2.
		HSPRanking.reportRankingScore(55, 2, "kept too", null);
		ok(call(r -> HSPRanking.reportRankingScore(77, 1, "kept", r::set)));
		ok(call(r -> HSPAchievement.reportAchievement("all_clear", r::set)));
		// The successful callbacks above came without either request reaching the lighthouse,
		// which shows the reports were held.
		assertFalse(server.lighthouseLog.contains("ReqSetRankingScore"));
		assertFalse(server.lighthouseLog.contains("ReqSetAchieved"));

		ok(call(r -> HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (res, playable) -> r.set(res))));
		// Resends run off the main thread after login, so the test polls the log for the batched
		// score list and the achievement.
		until(() -> server.lighthouseLog.contains("ReqSetRankingScoreList") && server.lighthouseLog.contains("ReqSetAchieved"));
		Object[] scores = call(r -> HSPRanking.queryScores(me, game,
				Collections.singletonList(HSPRankingKey.getRankingKey(1, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL)), (s, res) -> r.set(new Object[] { s, res })));
		ok((HSPResult) scores[1]);
		@SuppressWarnings("unchecked")
		HSPScore score = ((List<HSPScore>) scores[0]).get(0);
		assertEquals("77.0 kept", score.getScore() + " " + score.getExtraData());
		Object[] quiet = call(r -> HSPRanking.queryScores(me, game,
				Collections.singletonList(HSPRankingKey.getRankingKey(2, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL)), (s, res) -> r.set(new Object[] { s, res })));
		ok((HSPResult) quiet[1]);
		// The report made with no callback was resent too.
		assertEquals(55.0, ((List<HSPScore>) quiet[0]).get(0).getScore(), 0);
		Object[] info = call(r -> HSPAchievement.loadAchievedInfo(game, me, (total, count, res) -> r.set(new Object[] { total, count, res })));
		assertEquals(1, info[1]);
		assertTrue(((HSPResult) info[2]).isSuccess());

		// An achievement the server fails to take (4098) is kept; its resend fails too, and the next login sends it again.
		AtomicInteger failures = new AtomicInteger(2);
		AtomicReference<StandInServer.Answerer<IMessage, IMessage>> real = new AtomicReference<>();
		// The answerer that on returns is kept in real and called once the failures are used up,
		// so the third attempt is answered normally.
		real.set(server.on(ReqSetAchieved.class, AnsSetAchieved.class, (req, ans, from) -> {
			// getAndDecrement lets the first two attempts fail (at 2 and 1) and the third pass (at
			// 0), leaving failures at -1.
			if (failures.getAndDecrement() > 0) {
				throw new IllegalStateException("unavailable");
			}
			real.get().answer(req, ans, from);
		}));
		ok(call(r -> HSPAchievement.reportAchievement("first_play", r::set)));
		ok(call(r -> HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (res, playable) -> r.set(res))));
		// failures at 0 means the report and the first resend both failed.
		until(() -> failures.get() == 0);
		ok(call(r -> HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (res, playable) -> r.set(res))));
		// failures goes below 0 only once the third attempt has run and been passed on, so the
		// count can then be 2.
		until(() -> failures.get() < 0);
		assertEquals(2, call((AtomicReference<Integer> r) -> HSPAchievement.loadAchievedInfo(game, me, (total, count, res) -> r.set(count))).intValue());
	}
}
