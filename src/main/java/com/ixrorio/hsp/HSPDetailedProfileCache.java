package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.util.Log;

/**
 * Cache of the main row of detailed profiles (table HSPDetailedProfile); punishments, IDP infos and
 * played games have caches of their own. Rows older than the cache TTL count as not cached.
 */
final class HSPDetailedProfileCache {
	private static final String TAG = "HSPDetailedProfileCache";

	private static final String TABLE = "HSPDetailedProfile";

	/**
	 * The last column turns modifiedDate into Unix seconds and is read at index 12. Keep these
	 * indexes in step with the reads in select.
	 */
	private static final String[] COLUMNS = { "memberNo", "isAdmin", "relationTypeFromMe", "relationTypeToMe",
			"isNicknameChanged", "age", "gender", "todayWords", "exposeAge", "exposeGender", "gameUserData", "phoneNo",
			"strftime('%s', modifiedDate)" };

	private static HSPDetailedProfileCache sInstance;

	private final Context mContext;

	private HSPDetailedProfileCache(Context context) {
		mContext = context;
	}

	static synchronized HSPDetailedProfileCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPDetailedProfileCache(context);
		}
		return sInstance;
	}

	/**
	 * Writes the profile's main row, replacing an earlier row of the same member.
	 * 
	 * @return the number of rows written: 1, or 0 on failure or when no profile is loaded (null)
	 */
	int insert(HSPDetailedProfile profile) {
		if (profile == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("memberNo", profile.mMemberNo);
		values.put("isAdmin", profile.mIsAdmin);
		// Relation types are stored by their value, and as NULL when unset.
		values.put("relationTypeFromMe", profile.mRelationTypeFromMe != null ? profile.mRelationTypeFromMe.getValue() : null);
		values.put("relationTypeToMe", profile.mRelationTypeToMe != null ? profile.mRelationTypeToMe.getValue() : null);
		values.put("isNicknameChanged", profile.mIsNicknameChanged);
		values.put("age", profile.mAge);
		values.put("gender", profile.mGender != null ? profile.mGender.getValue() : null);
		values.put("todayWords", profile.mTodayWords);
		values.put("exposeAge", profile.mExposeAge);
		values.put("exposeGender", profile.mExposeGender);
		values.put("gameUserData", profile.mGameUserData);
		values.put("phoneNo", profile.mPhoneNo);

		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getWritableDatabase();
				// Maps insert's -1 failure to 0 and a written row to 1.
				return db.insert(TABLE, null, values) == -1 ? 0 : 1;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return 0;
			} finally {
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * Returns the cached main row of the member's detailed profile, or null when it is not cached.
	 */
	HSPDetailedProfile select(long memberNo) {
		synchronized (HSPCacheManager.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = HSPCacheManager.getDbHelper(mContext).getReadableDatabase();
				cursor = db.query(TABLE, COLUMNS, "memberNo = ?", new String[] { String.valueOf(memberNo) }, null,
						null, null);
				// Times 1000 turns strftime's seconds into the milliseconds useCacheData takes;
				// for example, 1700000000 s becomes 1700000000000 ms. A stale row is treated like
				// a missing one.
				if (!cursor.moveToFirst() || !HSPCacheManager.useCacheData(cursor.getLong(12) * 1000)) {
					return null;
				}
				HSPDetailedProfile profile = new HSPDetailedProfile();
				profile.mMemberNo = cursor.getLong(0);
				profile.mIsAdmin = cursor.getInt(1) != 0;
				profile.mRelationTypeFromMe = HSPCacheManager.getRelationType(cursor.getInt(2));
				profile.mRelationTypeToMe = HSPCacheManager.getRelationType(cursor.getInt(3));
				profile.mIsNicknameChanged = cursor.getInt(4) != 0;
				profile.mAge = cursor.getInt(5);
				// Gender is stored as its value string. Any other string, NULL included, reads
				// back as unknown.
				String gender = cursor.getString(6);
				if (HSPGender.HSP_GENDER_MALE.getValue().equals(gender)) {
					profile.mGender = HSPGender.HSP_GENDER_MALE;
				} else if (HSPGender.HSP_GENDER_FEMALE.getValue().equals(gender)) {
					profile.mGender = HSPGender.HSP_GENDER_FEMALE;
				} else {
					profile.mGender = HSPGender.HSP_GENDER_UNKNOWN;
				}
				profile.mTodayWords = cursor.getString(7);
				profile.mExposeAge = cursor.getInt(8) != 0;
				profile.mExposeGender = cursor.getInt(9) != 0;
				profile.mGameUserData = cursor.getString(10);
				profile.mPhoneNo = cursor.getString(11);
				return profile;
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return null;
			} finally {
				// The cursor is closed before the database it came from.
				if (cursor != null) {
					cursor.close();
				}
				HSPCacheManager.dbClose(db);
			}
		}
	}

	/**
	 * Sets the relation from me to the member in the cached row.
	 * 
	 * @return false when the member's row is not cached or the update fails
	 */
	boolean update(long memberNo, HSPRelationType relationType) {
		ContentValues values = new ContentValues();
		// relationType must not be null, because getValue is called on it.
		values.put("relationTypeFromMe", relationType.getValue());
		return CacheInfo.update(mContext, TABLE, values, "memberNo = ?", new String[] { String.valueOf(memberNo) }) > 0;
	}

	void delete(long memberNo) {
		CacheInfo.delete(mContext, TABLE, "memberNo = ?", new String[] { String.valueOf(memberNo) });
	}

	void deleteAll() {
		CacheInfo.delete(mContext, TABLE, null, null);
	}
}
