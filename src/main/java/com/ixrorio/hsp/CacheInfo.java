package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.Log;

/**
 * The cache database's name and the plain writes its caches share. Every access to the database
 * holds the HSPCacheManager lock, since each one closes the shared database when it is done.
 */
final class CacheInfo {
	private static final String TAG = "CacheInfo";

	/** File name of the SQLite database that HSPCacheManager's DatabaseHelper opens. */
	static final String CACHE_DB_NAME = "hspcache.db";

	private CacheInfo() {
	}

	/**
	 * Deletes the rows of the table that match (all rows when whereClause is null).
	 * 
	 * @return the number of rows deleted, -1 on a database error
	 */
	static int delete(Context context, String table, String whereClause, String[] whereArgs) {
		// The class lock is shared with every cache, so no other cache can open or close the
		// database while this call runs.
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(context).getWritableDatabase();
				// With a null whereClause every row is deleted, and the count covers all of them.
				return db.delete(table, whereClause, whereArgs);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// -1 keeps a failure apart from a match of no rows, which returns 0.
				return -1;
			} finally {
				// Runs after the return value is computed, so the count is read before the
				// database is closed.
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * @return the number of rows updated, -1 on a database error
	 */
	static int update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(context).getWritableDatabase();
				return db.update(table, values, whereClause, whereArgs);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return -1;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}
}
