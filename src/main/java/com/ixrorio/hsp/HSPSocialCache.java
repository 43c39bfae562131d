package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the logged-in member's following and blocking lists (table HSPSocial). The tables are
 * truncated when the member changes, so rows carry no owner.
 */
final class HSPSocialCache {
	private static final String TAG = "HSPSocialCache";

	private static final String TABLE = "HSPSocial";

	private static HSPSocialCache sInstance;

	private final Context mContext;

	private HSPSocialCache(Context context) {
		mContext = context;
	}

	static synchronized HSPSocialCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPSocialCache(context);
		}
		return sInstance;
	}

	/**
	 * Adds the members to the list of the relation type, in one transaction. A member is in one list
	 * at most, so a member already in the other list moves.
	 */
	boolean insert(List<Long> memberNos, HSPRelationType relationType) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					for (Long memberNo : memberNos) {
						ContentValues values = new ContentValues();
						values.put("memberNo", memberNo);
						values.put("relationType", relationType.getValue());
						// Returning here skips setTransactionSuccessful, so none of this call's
						// members are added.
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
	 * Adds followed or blocked members to the list of the relation type when that list is cached.
	 * When it is not, the members only leave the other list: rows alone would pass for the whole
	 * list, so it stays not cached and the next query asks the server.
	 */
	boolean add(List<Long> memberNos, HSPRelationType relationType) {
		synchronized (HSPCacheManager.class) {
			// The check and the write run under one lock, so no other cache call can fill or drop
			// the list in between.
			if (selectList(relationType) != null) {
				return insert(memberNos, relationType);
			}
			for (Long memberNo : memberNos) {
				// Matches on memberNo only, so the member leaves whichever list holds it.
				CacheInfo.delete(mContext, TABLE, "memberNo = ?", new String[] { String.valueOf(memberNo) });
			}
			return true;
		}
	}

	/**
	 * Returns the cached list of the relation type of the logged-in member, in the order written.
	 * Returns null when it is not cached: no rows, caching off, or a row older than the cache TTL
	 * (the stale list is then dropped, so that it is fetched again as a whole).
	 * 
	 * @param memberNo the logged-in member, whose lists the table holds
	 */
	List<Long> selectList(long memberNo, HSPRelationType relationType) {
		// memberNo is ignored; the lookup is by relation type alone.
		return selectList(relationType);
	}

	private List<Long> selectList(HSPRelationType relationType) {
		String[] whereArgs = { String.valueOf(relationType.getValue()) };
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// Writable rather than readable, because a stale list is deleted right here.
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				cursor = db.query(TABLE, new String[] { "memberNo", "strftime('%s', modifiedDate)" },
						"relationType = ?", whereArgs, null, null, "rowid");
				List<Long> memberNos = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					// A single stale row is enough to drop every row of this relation type.
					if (!HSPCacheManager.useCacheData(cursor.getLong(1) * 1000)) {
						db.delete(TABLE, "relationType = ?", whereArgs);
						return null;
					}
					memberNos.add(cursor.getLong(0));
				}
				// An empty result reads as not cached, so an empty list can never be served from
				// the cache.
				return memberNos.isEmpty() ? null : memberNos;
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

	/**
	 * Returns up to count members of the cached list of the relation type, from index on (empty
	 * when none).
	 */
	List<Long> selectList(int index, int count, HSPRelationType relationType) {
		List<Long> page = new ArrayList<Long>();
		List<Long> memberNos = selectList(relationType);
		if (memberNos != null) {
			// E.g. index 8, count 5 on 10 members gives end 10 and members 8 to 9; index 12 gives
			// subList(10, 10), empty.
			int end = Math.min(index + count, memberNos.size());
			page.addAll(memberNos.subList(Math.min(index, end), end));
		}
		return page;
	}

	void delete(List<Long> memberNos, HSPRelationType relationType) {
		// The lock covers the whole loop, so other cache calls do not run between these deletions.
		synchronized (HSPCacheManager.class) {
			for (Long memberNo : memberNos) {
				CacheInfo.delete(mContext, TABLE, "memberNo = ? AND relationType = ?",
						new String[] { String.valueOf(memberNo), String.valueOf(relationType.getValue()) });
			}
		}
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
