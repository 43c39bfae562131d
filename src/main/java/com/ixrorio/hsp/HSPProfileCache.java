/*
 * Stores member profiles in SQLite and hands them back only while they are fresh. Each read takes
 * modifiedDate as Unix seconds through strftime, turns it into milliseconds, and asks
 * HSPCacheManager.useCacheData whether the row is still usable. The single-profile insert wraps
 * its argument in a list and calls the batch insert. selectMemberNos is built on selectProfiles.
 * All database work holds the HSPCacheManager.class lock that the other caches share.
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
 * Cache of member profiles (table HSPProfile). Rows older than the cache TTL count as not cached.
 */
final class HSPProfileCache {
	private static final String TAG = "HSPProfileCache";

	private static final String TABLE = "HSPProfile";

	/**
	 * The eighth column, index 7, yields modifiedDate in seconds since the epoch. For example,
	 * 1700 seconds becomes 1700000 milliseconds after the multiply at the read.
	 */
	private static final String[] COLUMNS = { "memberNo", "isValid", "nickname", "exposeOnline", "lastLoginDate",
			"recentPlayedGameNo", "reservedData", "strftime('%s', modifiedDate)" };

	private static HSPProfileCache sInstance;

	private final Context mContext;

	private HSPProfileCache(Context context) {
		mContext = context;
	}

	static synchronized HSPProfileCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPProfileCache(context);
		}
		return sInstance;
	}

	boolean insert(HSPProfile profile) {
		List<HSPProfile> profiles = new ArrayList<HSPProfile>();
		profiles.add(profile);
		return insert(profiles);
	}

	/**
	 * Writes all profiles in one transaction, replacing earlier rows of the same members.
	 */
	boolean insert(List<HSPProfile> profiles) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					for (HSPProfile profile : profiles) {
						ContentValues values = new ContentValues();
						values.put("memberNo", profile.mMemberNo);
						values.put("isValid", profile.mIsValid);
						values.put("nickname", profile.mNickname);
						values.put("exposeOnline", profile.mExposeOnline);
						// Stored as epoch milliseconds, or NULL. The isNull check on read restores
						// the null.
						values.put("lastLoginDate", profile.mLastLoginDate != null ? profile.mLastLoginDate.getTime() : null);
						values.put("recentPlayedGameNo", profile.mRecentPlayedGameNo);
						values.put("reservedData", profile.mReserved);
						// A failed row returns before setTransactionSuccessful, so every row of
						// the batch is rolled back, even those already written.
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
	 * Returns the cached profiles of the given members, in the order asked; members not cached are
	 * left out. Null on a database error.
	 */
	List<HSPProfile> selectProfiles(List<Long> memberNos) {
		synchronized (HSPCacheManager.class) {
			// Created outside the try so it can be returned after the finally.
			List<HSPProfile> profiles = new ArrayList<HSPProfile>();
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				// One query per member. A null element becomes the text "null", which matches no
				// row, so it is skipped.
				for (Long memberNo : memberNos) {
					Cursor cursor = db.query(TABLE, COLUMNS, "memberNo = ?", new String[] { String.valueOf(memberNo) },
							null, null, null);
					try {
						// A missing row and a stale row are both skipped. The stale row stays in
						// the table.
						if (cursor.moveToFirst() && HSPCacheManager.useCacheData(cursor.getLong(7) * 1000)) {
							HSPProfile profile = new HSPProfile();
							profile.mMemberNo = cursor.getLong(0);
							// The booleans are stored as integers, and any nonzero value reads as
							// true.
							profile.mIsValid = cursor.getInt(1) != 0;
							profile.mNickname = cursor.getString(2);
							profile.mExposeOnline = cursor.getInt(3) != 0;
							profile.mLastLoginDate = cursor.isNull(4) ? null : new Date(cursor.getLong(4));
							profile.mRecentPlayedGameNo = cursor.getInt(5);
							profile.mReserved = cursor.getString(6);
							profiles.add(profile);
						}
					} finally {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Any exception throws away the profiles already gathered.
				return null;
			} finally {
				HSPCacheManager.dbClose(db);
			}
			return profiles;
		}
	}

	/**
	 * Returns those of the given members whose profile is cached, in the order asked.
	 */
	List<Long> selectMemberNos(List<Long> memberNos) {
		List<Long> result = new ArrayList<Long>();
		List<HSPProfile> profiles = selectProfiles(memberNos);
		// A database error is handled like nothing cached, so callers get an empty list in both
		// cases.
		if (profiles != null) {
			for (HSPProfile profile : profiles) {
				result.add(profile.mMemberNo);
			}
		}
		return result;
	}

	void delete(long memberNo) {
		CacheInfo.delete(mContext, TABLE, "memberNo = ?", new String[] { String.valueOf(memberNo) });
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
