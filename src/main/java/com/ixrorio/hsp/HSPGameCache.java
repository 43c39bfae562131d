package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of games (table HSPGame).
 */
final class HSPGameCache {
	private static final String TABLE = "HSPGame";

	private static HSPGameCache sInstance;

	private final Context mContext;

	private HSPGameCache(Context context) {
		mContext = context;
	}

	static synchronized HSPGameCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPGameCache(context);
		}
		return sInstance;
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
