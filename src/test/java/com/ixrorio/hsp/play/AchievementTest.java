/*
 * Checks achievements for the logged-in member. Totals start at 0 and 0, and reporting score_100
 * succeeds while an unknown id fails with 458763. The member's totals then read 20 and 1, and the
 * full list gives game totals of 60 and 3 beside them. Both icons of score_100 load as
 * 32-pixel-wide bitmaps from their image paths.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AchievementTest extends PlayTest {

	@Test
	public void reportsAnAchievementThenLoadsItsTotalsListAndIcons() {
		loggedIn();
		int game = HSPCore.getInstance().getGameNo();
		long me = HSPCore.getInstance().getMemberNo();
		assertEquals(Arrays.asList(0, 0), info(game, me));

		ok(call(r -> HSPAchievement.reportAchievement("score_100", r::set)));
		assertEquals(458763, call((AtomicReference<HSPResult> r) -> HSPAchievement.reportAchievement("no_such", r::set)).getCode());
		assertEquals(Arrays.asList(20, 1), info(game, me));

		// The six listener arguments are packed into one array so a single reference can carry
		// them; indexes 1 to 4 hold total score, total count, member score and member count, and
		// index 5 holds the result.
		Object[] loaded = call(r -> HSPAchievement.loadAchievements(game, me,
				(list, totalScore, totalCount, score, count, res) -> r.set(new Object[] { list, totalScore, totalCount, score, count, res })));
		ok((HSPResult) loaded[5]);
		assertEquals(Arrays.asList(60, 3, 20, 1), Arrays.asList(loaded).subList(1, 5));
		@SuppressWarnings("unchecked")
		HSPAchievement done = ((List<HSPAchievement>) loaded[0]).get(1);
		assertEquals("score_100", done.getAchievementID());
		assertTrue(done.isAchieved());

		Object[] on = call(r -> done.downloadAchievedIcon((bitmap, res) -> r.set(new Object[] { bitmap, res })));
		Object[] off = call(r -> done.downloadUnachievedIcon((bitmap, res) -> r.set(new Object[] { bitmap, res })));
		for (Object[] icon : Arrays.asList(on, off)) {
			ok((HSPResult) icon[1]);
			assertEquals(32, ((Bitmap) icon[0]).getWidth());
		}
		assertTrue(server.httpLog.contains("GET /image/achievement/" + game + "/score_100_on.png"));
		assertTrue(server.httpLog.contains("GET /image/achievement/" + game + "/score_100_off.png"));
	}

	/**
	 * Returns the member's achieved score and count, first asserting the result is ok and the
	 * score is non-null.
	 */
	private static List<Integer> info(int game, long memberNo) {
		Object[] info = call(r -> HSPAchievement.loadAchievedInfo(game, memberNo, (score, count, res) -> r.set(new Object[] { score, count, res })));
		ok((HSPResult) info[2]);
		assertNotNull(info[0]);
		return Arrays.asList((Integer) info[0], (Integer) info[1]);
	}
}
