/*
 * Stores members' game play dates as rows of the HSPGameLog table and reads them back for
 * HSPGameLog.loadGameLogs. Dates are kept as epoch milliseconds, with null for a missing date, and
 * lookups match on both game and member number. Each method holds the HSPCacheManager class lock
 * while the database is open and closes it before releasing the lock.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cache of when members played games (table HSPGameLog). Rows older than the cache TTL count as
 * not cached.
 */
final class HSPGameLogCache {
	private static final String TAG = "HSPGameLogCache";

	private static final String TABLE = "HSPGameLog";

	/**
	 * Index 3 is modifiedDate in Unix seconds from SQLite strftime; select multiplies it by 1000
	 * before the freshness check.
	 */
	private static final String[] COLUMNS = { "gameNo", "firstPlayedDate", "lastPlayedDate", "strftime('%s', modifiedDate)" };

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

	/**
	 * Writes the member's logs in one transaction, replacing earlier rows of the same games.
	 */
	boolean insert(long memberNo, List<HSPGameLog> logs) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					for (HSPGameLog log : logs) {
						ContentValues values = new ContentValues();
						values.put("gameNo", log.mGameNo);
						values.put("memberNo", memberNo);
						values.put("firstPlayedDate", log.mFirstPlayedDate != null ? log.mFirstPlayedDate.getTime() : null);
						values.put("lastPlayedDate", log.mLastPlayedDate != null ? log.mLastPlayedDate.getTime() : null);
						// A failed row returns before setTransactionSuccessful, so endTransaction
						// rolls back every row of this call and the caller sees false. An empty
						// list commits nothing and returns true.
						if (db.insert(TABLE, null, values) == -1) {
							return false;
						}
					}
					db.setTransactionSuccessful();
					return true;
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return false;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * Returns the member's cached logs of the given games, in the order asked; games not cached
	 * are left out. Null on a database error.
	 */
	List<HSPGameLog> select(long memberNo, List<Integer> gameNos) {
		synchronized (HSPCacheManager.class) {
			List<HSPGameLog> logs = new ArrayList<HSPGameLog>();
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				// One query per game keeps the result in the order of gameNos. A game with no
				// fresh row for this member is skipped, and a null gameNos list throws inside the
				// try and yields null.
				for (Integer gameNo : gameNos) {
					Cursor cursor = db.query(TABLE, COLUMNS, "gameNo = ? AND memberNo = ?",
							new String[] { String.valueOf(gameNo), String.valueOf(memberNo) }, null, null, null);
					try {
						if (cursor.moveToFirst() && HSPCacheManager.useCacheData(cursor.getLong(3) * 1000)) {
							HSPGameLog log = new HSPGameLog();
							log.mGameNo = cursor.getInt(0);
							// isNull is checked first so that a date stored as NULL by insert
							// comes back as null rather than as a Date built from getLong.
							log.mFirstPlayedDate = cursor.isNull(1) ? null : new Date(cursor.getLong(1));
							log.mLastPlayedDate = cursor.isNull(2) ? null : new Date(cursor.getLong(2));
							logs.add(log);
						}
					} finally {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return null;
			} finally {
				HSPCacheManager.dbClose(db);
			}
			return logs;
		}
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
