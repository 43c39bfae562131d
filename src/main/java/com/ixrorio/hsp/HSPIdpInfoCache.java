/*
 * Caches each member's identity provider entries (code, ID and exposure flag) as rows of the
 * HSPIdpInfo table. The map form of insert swaps a member's whole set in one transaction, the
 * other form adds one entry, and select rebuilds the map keyed by code. All database work holds
 * the HSPCacheManager class lock and closes the database before the lock is released.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPInfo;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of members' identity provider IDs (table HSPIdpInfo).
 */
final class HSPIdpInfoCache {
	private static final String TAG = "HSPIdpInfoCache";

	private static final String TABLE = "HSPIdpInfo";

	private static HSPIdpInfoCache sInstance;

	private final Context mContext;

	private HSPIdpInfoCache(Context context) {
		mContext = context;
	}

	/**
	 * Only the first context passed is stored; later calls reuse it.
	 */
	static synchronized HSPIdpInfoCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPIdpInfoCache(context);
		}
		return sInstance;
	}

	/**
	 * Replaces the member's cached IDP infos with the given ones, in one transaction.
	 */
	boolean insert(long memberNo, Map<HSPIDPCode, HSPIDPInfo> idpInfoMap) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				db.beginTransaction();
				try {
					// The delete sits inside the transaction, so a failed insert below, or an
					// exception from a null map, rolls it back and the member's earlier entries
					// survive. An empty map leaves the member with no entries.
					db.delete(TABLE, "memberNo = ?", new String[] { String.valueOf(memberNo) });
					for (HSPIDPInfo info : idpInfoMap.values()) {
						// An entry with no code is written with a null idpCode value.
						if (db.insert(TABLE, null, makeValues(memberNo, info.mCode != null ? info.mCode.getName() : null,
								info.mIDPID, info.mExposeID)) == -1) {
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
	 * Writes one IDP info of the member, replacing the earlier one of the same IDP.
	 */
	boolean insert(long memberNo, String idpCode, String idpId, boolean expose) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				return db.insert(TABLE, null, makeValues(memberNo, idpCode, idpId, expose)) != -1;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return false;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * Both inserts build their rows here, so they use the same column names and the same storage
	 * of the isExpose flag.
	 */
	private static ContentValues makeValues(long memberNo, String idpCode, String idpId, boolean expose) {
		ContentValues values = new ContentValues();
		values.put("memberNo", memberNo);
		values.put("idpCode", idpCode);
		values.put("idpId", idpId);
		values.put("isExpose", expose);
		return values;
	}

	/**
	 * @return the member's cached IDP infos by code (empty when none), null on a database error
	 */
	Map<HSPIDPCode, HSPIDPInfo> select(long memberNo) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				cursor = db.query(TABLE, new String[] { "idpCode", "idpId", "isExpose" }, "memberNo = ?",
						new String[] { String.valueOf(memberNo) }, null, null, null);
				Map<HSPIDPCode, HSPIDPInfo> idpInfoMap = new HashMap<HSPIDPCode, HSPIDPInfo>();
				// Rows that map to the same code key overwrite each other, the last row read
				// winning, so the map can hold fewer entries than the member has rows.
				while (cursor.moveToNext()) {
					HSPIDPInfo info = new HSPIDPInfo();
					info.mCode = HSPCacheManager.getIdpCode(cursor.getString(0));
					info.mIDPID = cursor.getString(1);
					// isExpose is read back as an int, nonzero meaning true, for the boolean that
					// makeValues stored.
					info.mExposeID = cursor.getInt(2) != 0;
					idpInfoMap.put(info.mCode, info);
				}
				return idpInfoMap;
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
