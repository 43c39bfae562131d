/*
 * Stores HSPGame objects as rows of the HSPGame table and reads them back for HSPGame.loadGames.
 * insert writes a whole list in one transaction, so a failing row leaves none of that list
 * written. select runs one query per requested number and keeps the request's order, skipping
 * numbers with no row or with a row too old for HSPCacheManager.useCacheData. Each method holds
 * the HSPCacheManager class lock for all of its database use and closes the database before
 * releasing it.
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
 * Cache of games (table HSPGame). Rows older than the cache TTL count as not cached.
 */
final class HSPGameCache {
	private static final String TAG = "HSPGameCache";

	private static final String TABLE = "HSPGame";

	/**
	 * The last column reads modifiedDate as Unix seconds through SQLite strftime('%s'); select
	 * reads it at index 10 and multiplies by 1000 to get milliseconds for the freshness check.
	 */
	private static final String[] COLUMNS = { "gameNo", "gameId", "name", "iconURL", "statusCode", "adminMemberNo",
			"redirectionURL", "bundleId", "customURL", "marketURL", "strftime('%s', modifiedDate)" };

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

	/**
	 * Writes all games in one transaction, replacing earlier rows of the same games.
	 */
	boolean insert(List<HSPGame> games) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					for (HSPGame game : games) {
						ContentValues values = new ContentValues();
						values.put("gameNo", game.mGameNo);
						values.put("gameId", game.mGameID);
						values.put("name", game.mGameName);
						values.put("iconURL", game.mGameIconURL);
						values.put("statusCode", game.mStatusCode);
						values.put("adminMemberNo", game.mAdminMemberNo);
						values.put("redirectionURL", game.mRedirectionURL);
						values.put("bundleId", game.mBundleID);
						values.put("customURL", game.mCustomURL);
						values.put("marketURL", game.mMarketURL);
						// Returning here skips setTransactionSuccessful, so the endTransaction in
						// the finally block rolls back every row this call already wrote. An empty
						// list writes nothing and returns true.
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
	 * Returns the cached games of the given numbers, in the order asked; games not cached are
	 * left out. Null on a database error.
	 */
	List<HSPGame> select(List<Integer> gameNos) {
		synchronized (HSPCacheManager.class) {
			List<HSPGame> games = new ArrayList<HSPGame>();
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				// Example: for gameNos [7, 3] with only game 3 cached and fresh, the result is
				// [game 3]; with both cached it is [game 7, game 3]. A number asked twice gives
				// its game twice.
				for (Integer gameNo : gameNos) {
					Cursor cursor = db.query(TABLE, COLUMNS, "gameNo = ?", new String[] { String.valueOf(gameNo) }, null,
							null, null);
					try {
						if (cursor.moveToFirst() && HSPCacheManager.useCacheData(cursor.getLong(10) * 1000)) {
							HSPGame game = new HSPGame();
							game.mGameNo = cursor.getInt(0);
							game.mGameID = cursor.getString(1);
							game.mGameName = cursor.getString(2);
							game.mGameIconURL = cursor.getString(3);
							game.mStatusCode = cursor.getString(4);
							game.mAdminMemberNo = cursor.getLong(5);
							game.mRedirectionURL = cursor.getString(6);
							game.mBundleID = cursor.getString(7);
							game.mCustomURL = cursor.getString(8);
							game.mMarketURL = cursor.getString(9);
							games.add(game);
						}
					} finally {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Any exception, including one from a null gameNos list, drops the partial list
				// and yields null.
				return null;
			} finally {
				HSPCacheManager.dbClose(db);
			}
			return games;
		}
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
