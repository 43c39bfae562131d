package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of games' ranking infos (table HSPRanking), one row per factor and period. Rows older than
 * the cache TTL count as not cached.
 */
final class HSPRankingInfoCache {
	private static final String TAG = "HSPRankingInfoCache";

	private static final String TABLE = "HSPRanking";

	private static final String[] COLUMNS = { "factor", "period", "name", "unit", "reservedData",
			"strftime('%s', modifiedDate)" };

	private static HSPRankingInfoCache sInstance;

	private final Context mContext;

	private HSPRankingInfoCache(Context context) {
		mContext = context;
	}

	static synchronized HSPRankingInfoCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPRankingInfoCache(context);
		}
		return sInstance;
	}

	/**
	 * Writes the ranking info of the game, replacing the earlier row of the same factor and period.
	 * 
	 * @param isDefault whether it is the game's representative (default) ranking
	 */
	boolean insert(RankingInfo info, int gameNo, boolean isDefault) {
		ContentValues values = new ContentValues();
		values.put("factor", info.rankingFactor);
		values.put("period", info.rankingPeriod);
		values.put("name", info.rankingName);
		values.put("unit", info.unitTxt);
		values.put("reservedData", info.reserved);
		values.put("gameNo", gameNo);
		// A true flag is stored as 1, which is what selectRepRanking's "repRanking = 1" matches.
		values.put("repRanking", isDefault);

		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				return db.insert(TABLE, null, values) != -1;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return false;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * @return the game's cached ranking infos, null when none is cached
	 */
	List<RankingInfo> select(int gameNo) {
		List<RankingInfo> list = query("gameNo = ?", new String[] { String.valueOf(gameNo) });
		// Unlike the two-argument select, this folds both nothing cached and a database error into
		// null.
		return (list == null || list.isEmpty()) ? null : list;
	}

	/**
	 * @return the cached ranking infos of the game's factor (empty when none), null on a database error
	 */
	List<RankingInfo> select(int gameNo, int rankingFactor) {
		// Stale rows are filtered out, so an empty list can also mean every matching row expired.
		return query("gameNo = ? AND factor = ?", new String[] { String.valueOf(gameNo), String.valueOf(rankingFactor) });
	}

	/**
	 * @return the game's cached representative ranking info, or null
	 */
	RankingInfo selectRepRanking(int gameNo) {
		List<RankingInfo> list = query("gameNo = ? AND repRanking = 1", new String[] { String.valueOf(gameNo) });
		// If several rows are marked representative, the earliest written wins because query
		// orders by rowid.
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	/**
	 * Reads the matching rows in the order written, leaving out rows older than the cache TTL.
	 */
	private List<RankingInfo> query(String selection, String[] selectionArgs) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				// Ordering by rowid returns rows in the order they were written.
				cursor = db.query(TABLE, COLUMNS, selection, selectionArgs, null, null, "rowid");
				List<RankingInfo> list = new ArrayList<RankingInfo>();
				while (cursor.moveToNext()) {
					// modifiedDate comes back in seconds; e.g. 1700000000 becomes 1700000000000 ms
					// for the TTL check.
					if (HSPCacheManager.useCacheData(cursor.getLong(5) * 1000)) {
						RankingInfo info = new RankingInfo();
						info.rankingFactor = cursor.getInt(0);
						// RankingInfo keeps the period as a byte; the cast takes the low 8 bits of
						// the stored int.
						info.rankingPeriod = (byte) cursor.getInt(1);
						info.rankingName = cursor.getString(2);
						info.unitTxt = cursor.getString(3);
						info.reserved = cursor.getString(4);
						list.add(info);
					}
				}
				return list;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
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
