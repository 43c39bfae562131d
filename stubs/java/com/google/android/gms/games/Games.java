// Stand-in for Google Play Games' Games (com.google.android.gms.games): achievements, leaderboards and requests kept in memory.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Games APIs the SDK calls. Achievement steps and submitted scores are kept in memory per
 * achievement and leaderboard; the show/send intents open the Play Games screens by action.
 */
public final class Games {
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final RequestsApi Requests = new RequestsApi();

	public static class AchievementsApi {
		/** Steps per achievement id, and the unlocked ids. */
		public final Map<String, Integer> steps = new HashMap<String, Integer>();
		public final Set<String> unlocked = new HashSet<String>();

		public synchronized void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
			Integer old = steps.get(id);
			// No step cap and no unlock at the total, unlike Play Games.
			steps.put(id, (old == null ? 0 : old) + numSteps);
		}

		public synchronized void unlockImmediate(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static class LeaderboardsApi {
		/** Best score per leaderboard id. */
		public final Map<String, Long> scores = new HashMap<String, Long>();

		public synchronized void submitScoreImmediate(GoogleApiClient client, String id, long score) {
			Long old = scores.get(id);
			// Always keeps the higher score; Play Games can rank lower scores as better.
			scores.put(id, old == null ? score : Math.max(old, score));
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", id);
		}
	}

	public static class RequestsApi {
		public Intent getInboxIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_REQUEST_INBOX");
		}

		public Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int lifetimeDays, Bitmap icon, String description) {
			return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type).putExtra("data", data)
					.putExtra("lifetimeDays", lifetimeDays).putExtra("description", description);
		}
	}
}
