/*
 * Stores each member's punishments, one row per punishment, and rebuilds them as a map keyed by
 * type. insert swaps the member's rows inside one transaction, and select reads them back with no
 * freshness check. The type is stored through getValue and read back through
 * HSPCacheManager.getPunishmentType. The release date is stored as epoch milliseconds, or NULL.
 * Both methods hold the HSPCacheManager.class lock shared with the other caches.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentType;
import com.ixrorio.hsp.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of members' punishments (table HSPPunishment).
 */
final class HSPPunishmentCache {
	private static final String TAG = "HSPPunishmentCache";

	private static final String TABLE = "HSPPunishment";

	private static HSPPunishmentCache sInstance;

	private final Context mContext;

	private HSPPunishmentCache(Context context) {
		mContext = context;
	}

	static synchronized HSPPunishmentCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPPunishmentCache(context);
		}
		return sInstance;
	}

	/**
	 * Replaces the member's cached punishments with the given ones, in one transaction.
	 */
	boolean insert(long memberNo, Map<HSPPunishmentType, HSPPunishmentInfo> punishmentInfoMap) {
		// Built before taking the lock. Only the delete uses it.
		String[] whereArgs = { String.valueOf(memberNo) };
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					// Deleting first makes insert a replace. An empty map leaves the member with
					// no rows and returns true.
					db.delete(TABLE, "memberNo = ?", whereArgs);
					// The map's keys are not written. Each row's type comes from the info's own
					// mType.
					for (HSPPunishmentInfo info : punishmentInfoMap.values()) {
						ContentValues values = new ContentValues();
						values.put("memberNo", memberNo);
						// A null type is stored as NULL.
						values.put("type", info.mType != null ? info.mType.getValue() : null);
						values.put("count", info.mCount);
						values.put("endDate", info.mReleaseDate != null ? info.mReleaseDate.getTime() : null);
						if (db.insert(TABLE, null, values) == -1) {
							// Returning here skips setTransactionSuccessful, so the delete is
							// rolled back as well and the old rows stay.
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
	 * @return the member's cached punishments by type (empty when none), null on a database error
	 */
	Map<HSPPunishmentType, HSPPunishmentInfo> select(long memberNo) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				cursor = db.query(TABLE, new String[] { "type", "count", "endDate" }, "memberNo = ?",
						new String[] { String.valueOf(memberNo) }, null, null, null);
				// A HashMap, so the row order is not kept.
				Map<HSPPunishmentType, HSPPunishmentInfo> punishmentInfoMap = new HashMap<HSPPunishmentType, HSPPunishmentInfo>();
				while (cursor.moveToNext()) {
					HSPPunishmentInfo info = new HSPPunishmentInfo();
					info.mType = HSPCacheManager.getPunishmentType(cursor.getString(0));
					info.mCount = cursor.getInt(1);
					info.mReleaseDate = cursor.isNull(2) ? null : new Date(cursor.getLong(2));
					// Rows that resolve to the same type overwrite each other, so the map can hold
					// fewer entries than there are rows.
					punishmentInfoMap.put(info.mType, info);
				}
				return punishmentInfoMap;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Null tells a database error apart from a member with no punishments.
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
