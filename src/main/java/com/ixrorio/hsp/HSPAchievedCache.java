/*
 * Caches whether a member achieved a game's achievement, one row per call in the HSPAchieved
 * table, and can empty the table. Each write opens the shared database under the HSPCacheManager
 * class lock and closes it in the same block, as CacheInfo's writes do.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.Log;

/**
 * Cache of which members achieved which achievements (table HSPAchieved).
 */
final class HSPAchievedCache {
	private static final String TAG = "HSPAchievedCache";

	private static final String TABLE = "HSPAchieved";

	private static HSPAchievedCache sInstance;

	private final Context mContext;

	private HSPAchievedCache(Context context) {
		mContext = context;
	}

	/**
	 * Only the context of the first call is kept; later calls get the same instance with that
	 * context.
	 */
	static synchronized HSPAchievedCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPAchievedCache(context);
		}
		return sInstance;
	}

	/**
	 * Writes whether the member achieved the game's achievement, replacing the earlier row.
	 */
	boolean insert(String achievementID, int gameNo, long memberNo, boolean achieved) {
		ContentValues values = new ContentValues();
		values.put("achievementID", achievementID);
		values.put("gameNo", gameNo);
		values.put("memberNo", memberNo);
		values.put("isAchieved", achieved);

		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				// SQLiteDatabase.insert gives -1 when the row is not written, which becomes false
				// here.
				return db.insert(TABLE, null, values) != -1;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return false;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
