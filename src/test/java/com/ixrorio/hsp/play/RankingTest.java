/*
 * Exercises rankings for three members. Two others get weekly factor-1 scores of 100 and 300 by
 * raw request, and the logged-in member adds friend to its relation list of type 1, then reports
 * 50, 150 and 120. Ranking metadata is loaded first, then the member's own scores by key, the
 * scores around the member, and pages by scope (all, friend, game mates, given members), for the
 * current and the previous week. The server's closeRankingPeriod then moves the weekly scores into
 * the previous period, and the same queries are checked again. The scope, scores, members, grades
 * and text helpers turn callback arrays into comparable lists and strings.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPRanking.HSPRankingKey;
import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPRanking.HSPRankingScope;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RankingTest extends PlayTest {

	private static final HSPRankingPeriod WEEKLY = HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;

	@Test
	public void reportsScoresAndRanksThemByKeyMemberAndScope() throws Exception {
		loggedIn();
		int game = HSPCore.getInstance().getGameNo();
		long me = HSPCore.getInstance().getMemberNo();
		long friend = server.newMember().memberNo;
		long other = server.newMember().memberNo;
		score(game, friend, 100);
		score(game, other, 300);
		ReqAddInRelationList follow = new ReqAddInRelationList();
		follow.memberNo = me;
		follow.relationType = 1;
		follow.memberNoList.add(friend);
		// This relation entry is what places friend, and not other, in the friend scope below.
		send(follow, new AnsAddInRelationList());

		Object[] all = call(r -> HSPRanking.loadRankings(game, (list, factor, period, res) -> r.set(new Object[] { list, factor, period, res })));
		ok((HSPResult) all[3]);
		assertEquals(Arrays.asList(1, WEEKLY), Arrays.asList(all[1], all[2]));
		HSPRanking first = ((List<HSPRanking>) all[0]).get(0);
		assertEquals(2, ((List<?>) all[0]).size());
		assertEquals(Arrays.asList(HSPRankingPeriod.values()), first.getPeriods());
		assertNotNull(first.getResetDate(WEEKLY));
		assertNull(first.getResetDate(HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL));
		Object[] one = call(r -> HSPRanking.loadRanking(game, 2, (ranking, res) -> r.set(new Object[] { ranking, res })));
		assertEquals("Level", ((HSPRanking) one[0]).getName());
		HSPRanking ranking = first;

		// Of the three reports only the highest, 150, is kept with its extra text "best"; the
		// later 120 does not replace it.
		ok(call(r -> HSPRanking.reportRankingScore(50, 1, "first", r::set)));
		ok(call(r -> HSPRanking.reportRankingScore(150, 1, "best", r::set)));
		ok(call(r -> HSPRanking.reportRankingScore(120, 1, "lower", r::set)));

		List<HSPRankingKey> keys = Arrays.asList(HSPRankingKey.getRankingKey(1, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL),
				HSPRankingKey.getRankingKey(2, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL));
		List<HSPScore> mine = scores(call(r -> HSPRanking.queryScores(me, game, keys, (s, res) -> r.set(new Object[] { s, res }))));
		// text gives score, grade, grade change and extra data: 150 ranks second behind other's
		// 300, and the grade change is 1.
		assertEquals("150.0 2 1 best", text(mine.get(0)));
		// Factor 2 has no score for me, yet its entry still comes back, with grade 0, rather than
		// being dropped.
		assertEquals(0, mine.get(1).getGrade());

		// One above and one below me: other (300), me (150), friend (100), graded 1 to 3.
		Object[] around = call(r -> ranking.queryScoresAroundMemberNo(me, WEEKLY, 1, 1, (s, res) -> r.set(new Object[] { s, res })));
		assertEquals(Arrays.asList(other, me, friend), members(scores(around)));
		assertEquals(Arrays.asList(1, 2, 3), grades(scores(around)));

		// byAll[0] is my own score; the list is the first two of the all scope, so friend at 100
		// is cut off.
		Object[] byAll = scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_ALL, false, 0, 2);
		assertEquals("150.0 2 1 best", text((HSPScore) byAll[0]));
		assertEquals(Arrays.asList(other, me), members(scores(byAll)));
		Object[] byFriend = scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_FRIEND, false, 0, 10);
		// Among friends, my 150 comes ahead of friend's 100, so my grade there is 1, though it is
		// 2 overall.
		assertEquals(1, ((HSPScore) byFriend[0]).getGrade());
		assertEquals(Arrays.asList(me, friend), members(scores(byFriend)));
		// The game-mate scope lists all three members here.
		assertEquals(Arrays.asList(other, me, friend), members(scores(scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE, false, 0, 10))));
		Object[] inMembers = call(r -> ranking.queryScoresByScopeInMembers(Collections.singletonList(other), WEEKLY, 0, 10,
				(my, s, res) -> r.set(new Object[] { my, s, res })));
		// In the members given as [other], the list holds other and me, with my grade 2 behind
		// other.
		assertEquals(2, ((HSPScore) inMembers[0]).getGrade());
		assertEquals(Arrays.asList(other, me), members(scores(inMembers)));

		// nothing was scored in the previous week; a page past the end is empty
		Object[] before = call(r -> ranking.queryPreviousScoresAroundMemberNo(me, WEEKLY, 1, 1, (s, res) -> r.set(new Object[] { s, res })));
		assertTrue(scores(before).isEmpty());
		for (HSPRankingScope scope : HSPRankingScope.values()) {
			assertTrue(scores(scope(ranking, scope, true, 0, 10)).isEmpty());
		}
		Object[] beforeInMembers = call(r -> ranking.queryPreviousScoresByScopeInMembers(Collections.singletonList(other), WEEKLY, 0, 10,
				(my, s, res) -> r.set(new Object[] { my, s, res })));
		// With no previous scores my own entry still comes back, with grade 0.
		assertEquals(0, ((HSPScore) beforeInMembers[0]).getGrade());
		assertTrue(scores(beforeInMembers).isEmpty());
		// Offset 10 is past the three scores, so the page is empty.
		assertTrue(scores(scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_ALL, false, 10, 5)).isEmpty());

		// the week ends: its scores become the previous week's, and the new week starts empty
		server.closeRankingPeriod('W');
		Object[] lastWeek = call(r -> ranking.queryPreviousScoresAroundMemberNo(me, WEEKLY, 1, 1, (s, res) -> r.set(new Object[] { s, res })));
		assertEquals(Arrays.asList(other, me, friend), members(scores(lastWeek)));
		// After the close, the previous friend list holds the same members the current week held
		// before.
		assertEquals(Arrays.asList(me, friend), members(scores(scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_FRIEND, true, 0, 10))));
		Object[] lastInMembers = call(r -> ranking.queryPreviousScoresByScopeInMembers(Collections.singletonList(other), WEEKLY, 0, 10,
				(my, s, res) -> r.set(new Object[] { my, s, res })));
		assertEquals("150.0 2 1 best", text((HSPScore) lastInMembers[0]));
		assertTrue(scores(scope(ranking, HSPRankingScope.HSP_RANKINGSCOPE_ALL, false, 0, 10)).isEmpty());
	}

	private static void score(int game, long memberNo, double score) throws Exception {
		ReqSetRankingScore req = new ReqSetRankingScore();
		req.gameNo = game;
		req.memberNo = memberNo;
		// Factor 1 is the factor the member's own reports use, so these scores share a ranking
		// with them.
		req.rankingFactor = 1;
		req.rankingScore = score;
		assertEquals(0, send(req, new AnsSetRankingScore()).header.status);
	}

	private static Object[] scope(HSPRanking ranking, HSPRankingScope scope, boolean previous, int offset, int count) {
		return call(r -> {
			HSPRanking.HSPQueryScoresByScopeCB cb = (my, s, res) -> r.set(new Object[] { my, s, res });
			if (previous) {
				ranking.queryPreviousScoresByScope(scope, WEEKLY, offset, count, cb);
			} else {
				ranking.queryScoresByScope(scope, WEEKLY, offset, count, cb);
			}
		});
	}

	/** The scores of an answer {scores, result} or {myScore, scores, result}, checking the result. */
	@SuppressWarnings("unchecked")
	private static List<HSPScore> scores(Object[] answer) {
		ok((HSPResult) answer[answer.length - 1]);
		return (List<HSPScore>) answer[answer.length - 2];
	}

	private static List<Long> members(List<HSPScore> scores) {
		List<Long> list = new ArrayList<Long>();
		scores.forEach(s -> list.add(s.getMemberNo()));
		return list;
	}

	private static List<Integer> grades(List<HSPScore> scores) {
		List<Integer> list = new ArrayList<Integer>();
		scores.forEach(s -> list.add(s.getGrade()));
		return list;
	}

	private static String text(HSPScore s) {
		return s.getScore() + " " + s.getGrade() + " " + s.getChangeGrade() + " " + s.getExtraData();
	}
}
