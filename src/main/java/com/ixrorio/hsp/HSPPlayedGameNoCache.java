/*
 * Keeps each member's list of played game numbers in a SQLite table, using the helper from
 * HSPCacheManager. insert replaces a member's rows inside one transaction, and select reads them
 * back in the order they were written. Both hold the HSPCacheManager.class lock, which the other
 * cache classes also take around the same helper, so their database work runs one at a time.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the games members played (table HSPPlayedGameNo).
 */
final class HSPPlayedGameNoCache {
	private static final String TAG = "HSPPlayedGameNoCache";

	private static final String TABLE = "HSPPlayedGameNo";

	private static HSPPlayedGameNoCache sInstance;

	private final Context mContext;

	private HSPPlayedGameNoCache(Context context) {
		mContext = context;
	}

	static synchronized HSPPlayedGameNoCache getInstance(Context context) {
		if (sInstance == null) {
			// The Context from the first call is kept, and later callers' contexts are ignored.
			sInstance = new HSPPlayedGameNoCache(context);
		}
		return sInstance;
	}

	/**
	 * Replaces the member's cached game numbers with the given ones, in one transaction.
	 */
	boolean insert(long memberNo, List<Integer> playedGameNoList) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					// Deleting first makes insert a replace. An empty list just clears the
					// member's rows and returns true.
					db.delete(TABLE, "memberNo = ?", new String[] { String.valueOf(memberNo) });
					// A null list throws here. The catch below turns that into false after the
					// rollback.
					for (Integer gameNo : playedGameNoList) {
						ContentValues values = new ContentValues();
						values.put("memberNo", memberNo);
						values.put("gameNo", gameNo);
						if (db.insert(TABLE, null, values) == -1) {
							// Returning before setTransactionSuccessful makes endTransaction roll
							// back the delete too, so the old rows survive.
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
	 * @return the member's cached game numbers in the order written (empty when none), null on a
	 *         database error
	 */
	List<Integer> select(long memberNo) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				cursor = db.query(TABLE, new String[] { "gameNo" }, "memberNo = ?",
						new String[] { String.valueOf(memberNo) }, null, null, "rowid");
				List<Integer> playedGameNoList = new ArrayList<Integer>();
				while (cursor.moveToNext()) {
					playedGameNoList.add(cursor.getInt(0));
				}
				return playedGameNoList;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Null tells a database error apart from a member with no rows.
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				HSPCacheManager.dbClose(db);
			}
		}
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
