/*
 * Holds one process-wide handle to the HSPAchievement table whose only operation empties it
 * through CacheInfo.delete.
 */
package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of achievements of games (table HSPAchievement).
 */
final class HSPAchievementCache {
	private static final String TABLE = "HSPAchievement";

	private static HSPAchievementCache sInstance;

	private final Context mContext;

	private HSPAchievementCache(Context context) {
		mContext = context;
	}

	/**
	 * The first caller's context is kept for every later call.
	 */
	static synchronized HSPAchievementCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPAchievementCache(context);
		}
		return sInstance;
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
