package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of when members played games (table HSPGameLog).
 */
final class HSPGameLogCache {
	private static final String TABLE = "HSPGameLog";

	private static HSPGameLogCache sInstance;

	private final Context mContext;

	private HSPGameLogCache(Context context) {
		mContext = context;
	}

	static synchronized HSPGameLogCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPGameLogCache(context);
		}
		return sInstance;
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
