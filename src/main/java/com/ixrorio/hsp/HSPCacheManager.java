/*
 * Keeps one shared SQLiteOpenHelper for the profile, game, ranking, achievement and social cache
 * tables, and decides from the TTL in LncInfoManager whether cached rows may be used. A TTL of 0
 * turns caching off, -1 means entries never expire, and any other value is an age limit in
 * seconds. checkMemberNoCanged compares the member number saved in preferences with the current
 * one and clears every cache through truncateAllTables on a pool thread. The remaining helpers map
 * raw values read from the cache back to HSPDetailedProfile enums.
 */
package com.ixrorio.hsp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * Manages cache.
 * 
 */
public final class HSPCacheManager {
	private final static String TAG 					= "HSPCacheManager";
	
	/**
	 * Process-wide helper, created by the first getDbHelper call that has a non-null context and
	 * reused afterwards. It is only read and written inside the class-synchronized getDbHelper.
	 */
	private static SQLiteOpenHelper sDbHelper			= null;

	private HSPCacheManager() {
		
	}
	
	/**
	 * useCacheData gets the current time, so the elapsed age is about 0 and the check only
	 * reflects the TTL. With a TTL of 300 it runs (300 > 0), with -1 it runs, and with 0 or
	 * another negative value such as -5 it does nothing.
	 */
	static final void checkMemberNoCanged() {
		long currentTimeMilis = System.currentTimeMillis();
		if (HSPCacheManager.useCacheData(currentTimeMilis)) {
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					try {
						SharedPreferences pref 			= PreferenceUtil.getPreferences();
						// 0 is the default when no member number was ever saved, as on first
						// launch.
						long memberNo					= pref.getLong("memberNo", 0);
						
						if (memberNo != HSPCore.getInstance().getMemberNo()) {	// memberNo가 변경 된 경우
							Log.d(TAG, "All tables truncate!!!");
							SharedPreferences.Editor editor	= pref.edit();
							
							// The new member number is stored before any truncation, so the next
							// call sees it as unchanged even if truncation throws.
							if (editor != null) {
								editor.putLong("memberNo", HSPCore.getInstance().getMemberNo());
								editor.commit();
							}
							
							// A saved value of 0 means nothing was cached for an earlier member,
							// so the number is only recorded and no tables are cleared.
							if (memberNo != 0) {
								HSPCacheManager.truncateAllTables();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
					}
				}
			});
		}
	}
	
	/**
	 * Shares the class monitor with getDbHelper and truncateAllTables. Databases that are already
	 * closed or are in-memory (path ":memory:") are left alone.
	 */
	static final synchronized void dbClose(SQLiteDatabase database) {
		if(database != null) {
			if(database.isOpen() && (database.getPath().equals(":memory:") == false)) {
				Log.d(TAG, "DB Close!! " + database.getPath() + ":" + database.getVersion());
				database.close();
			}
		}		
	}
	
	/**
	 * Returns null for a null context. After the first helper is built, later contexts are ignored
	 * and the same instance is returned.
	 */
	static final synchronized SQLiteOpenHelper getDbHelper(Context context) {
		SQLiteOpenHelper dbHelper = null;
		
		if (context == null) {
			Log.d(TAG, "DatabaseHelper context is null");
		} else {
			if(sDbHelper == null) {
				Log.d(TAG, "DatabaseHelper create!!");
				sDbHelper = new DatabaseHelper(context);
			}
			
			dbHelper = sDbHelper;
		}
		
		return dbHelper;
	}
	
	/**
	 * Case-insensitive match against "twitter" and "facebook", so "Twitter" maps to
	 * HSP_IDP_TWITTER. Unknown or null input returns null.
	 */
	static final HSPDetailedProfile.HSPIDPCode getIdpCode(String idpCode) {
		HSPDetailedProfile.HSPIDPCode type = null;
		
		if (HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName().equalsIgnoreCase(idpCode)) {
			type = HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER;
		} else if (HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName().equalsIgnoreCase(idpCode)) {
			type = HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK;
		}
		
		return type;
	}
	
	/**
	 * Matches "todayWord" or "photo" ignoring case. Any other value, or null, returns null.
	 */
	static final HSPDetailedProfile.HSPPunishmentType getPunishmentType(String type) {
		HSPDetailedProfile.HSPPunishmentType punisheMentType = null;
		
		if (HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS.getValue().equalsIgnoreCase(type)) {
			punisheMentType = HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS;
		} else if (HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE.getValue().equalsIgnoreCase(type)) {
			punisheMentType = HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE;
		}
		
		return punisheMentType;
	}
	
	/**
	 * The byte constants widen to int for the comparison. Unmatched numbers such as 5 fall back to
	 * HSP_RELATIONTYPE_NONE instead of null.
	 */
	static final HSPDetailedProfile.HSPRelationType getRelationType(int relationType) {
		HSPDetailedProfile.HSPRelationType type = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;

		if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE.getValue()) {
			type = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;
		} else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue()) {
			type = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
		} else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue()) {
			type = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK;
		}

		return type;
	}	
	
	/**
     * truncates all tables.
     */	
	public final static synchronized void truncateAllTables() {
		// The steps share one try block, so an exception from any step is logged and the deletes
		// after it are not run. The in-memory profile is cleared first.
		try {
			HSPMyProfile.getInstance().clearInstance();
			HSPSocialCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPAchievedCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPAchievementCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPRankingInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPGameLogCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPGameCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPPunishmentCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPIdpInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}	
	
	static final boolean useCache() {
		int cacheTTLTimeSec	= LncInfoManager.getCacheTTLTime();
		
		// Only 0 disables caching here. -1 and any other value, including other negatives, count
		// as enabled.
		if (cacheTTLTimeSec == 0) {
			return false;
		}
		
		return true;
	}	
	
	static final boolean useCacheData(long cachedDate) {
		boolean exist 		= false;
		// Checked before any time arithmetic, so 0 and -1 never depend on cachedDate.
		int cacheTTLTimeSec	= LncInfoManager.getCacheTTLTime();
		Log.d(TAG, "cacheTTLTimeSec :: " + cacheTTLTimeSec);
		if(cacheTTLTimeSec == 0) {
			exist		= false;
		} else if(cacheTTLTimeSec == -1) {
			exist		= true;
		} else {
			long nowTime 		= System.currentTimeMillis();
			// Integer division truncates to whole seconds. With a TTL of 300, data cached 299999
			// ms ago gives 299 and is usable, while 300000 ms gives 300 and is not, since the test
			// is strictly greater.
			long afterSecTime	= (nowTime - cachedDate) / 1000;
			
			if(cacheTTLTimeSec > afterSecTime) {
				exist	= true; 
			}			
		}
		
		return exist;
	}
	
	/**
	 * Opens the cache database at schema version 1. When a version on disk differs, onUpgrade
	 * drops and rebuilds every table.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			super(context, CacheInfo.CACHE_DB_NAME, null, 1);
		}

		/**
		 * Called when no database exists in disk and the helper class needs to create a new one.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Table Create");
			// Each UNIQUE ... ON CONFLICT REPLACE key makes a plain insert of an existing key
			// overwrite the old row. The cache classes can therefore insert without checking for
			// an existing row first.
			db.execSQL("  CREATE TABLE [HSPProfile] (   [memberNo] BIGINT NOT NULL ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE,  [isValid] BOOL DEFAULT (0),    [nickname] VARCHAR(50),    [exposeOnline] BOOL DEFAULT (0),    [lastLoginDate] DATETIME,    [recentPlayedGameNo] INTEGER,    [reservedData] VARCHAR(500),    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// The REFERENCES ... ON DELETE CASCADE clauses here and below take effect only when
			// SQLite foreign-key enforcement is turned on for the connection.
			db.execSQL("CREATE TABLE [HSPDetailedProfile] (   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,    [isAdmin] BOOL DEFAULT (0),    [relationTypeFromMe] TINYINT,    [relationTypeToMe] TINYINT,    [isNicknameChanged] BOOL,    [age] SMALLINT,    [gender] VARCHAR(2),    [todayWords] NVARCHAR(50),    [exposeAge] BOOL,    [exposeGender] BOOL,    [gameUserData] VARCHAR(3000),    [phoneNo] VARCHAR(20),    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// One row per (memberNo, gameNo) pair, so a member's played games are stored as
			// separate rows.
			db.execSQL("CREATE TABLE [HSPPlayedGameNo] (   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,    [gameNo] INT NOT NULL ON CONFLICT FAIL,    UNIQUE([memberNo], [gameNo]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPIdpInfo] (   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,    [idpCode] VARCHAR(20) NOT NULL ON CONFLICT FAIL,    [idpId] VARCHAR(50),    [isExpose] BOOL,    UNIQUE([memberNo], [idpCode]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPPunishment] (   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,    [type] VARCHAR(20) NOT NULL ON CONFLICT FAIL,    [count] SMALLINT,    [endDate] DATETIME,    UNIQUE([memberNo], [type]) ON CONFLICT REPLACE)");
			
			db.execSQL("CREATE TABLE [HSPGame] (   [gameNo] INT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,    [gameId] VARCHAR(20),    [name] VARCHAR(50),    [iconURL] VARCHAR(100),    [statusCode] VARCHAR(10),    [adminMemberNo] BIGINT,    [redirectionURL] VARCHAR(100),    [bundleId] VARCHAR(50),    [customURL] VARCHAR(100),    [marketURL] VARCHAR(100),    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// Has no foreign keys, so log rows are not tied to HSPGame or HSPProfile rows.
			db.execSQL("CREATE TABLE [HSPGameLog] (   [gameNo] INT NOT NULL ON CONFLICT FAIL,    [memberNo] BIGINT NOT NULL ON CONFLICT FAIL,    [firstPlayedDate] DATETIME,    [lastPlayedDate] DATETIME,    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),    UNIQUE([gameNo], [memberNo]) ON CONFLICT REPLACE)");
			// A ranking is identified by factor, period and gameNo together. Re-inserting the same
			// triple replaces the earlier definition.
			db.execSQL("CREATE TABLE [HSPRanking] (   [factor] INT NOT NULL ON CONFLICT FAIL,    [period] TINYINT NOT NULL ON CONFLICT FAIL,    [name] VARCHAR(50),    [unit] VARCHAR(10),    [reservedData] VARCHAR(500),    [gameNo] INT NOT NULL ON CONFLICT FAIL,    [repRanking] BOOL DEFAULT (0),   [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),    UNIQUE([factor], [period], [gameNo]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPAchievement] (   [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL,    [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE,    [title] VARCHAR(50),    [detail] VARCHAR(100),    [score] INT DEFAULT (0),    [achievedIconURL] VARCHAR(100),    [unachievedIconURL] VARCHAR(100),    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),    UNIQUE([achievementID], [gameNo]) ON CONFLICT REPLACE)");
			// Links a member to an achievement of a game. The three-column unique key allows one
			// achieved state per member, achievement and game.
			db.execSQL("CREATE TABLE [HSPAchieved] (   [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL REFERENCES [HSPAchievement]([achievementID]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,    [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,    [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,    [isAchieved] BOOL DEFAULT (0),    UNIQUE([achievementID], [gameNo], [memberNo]) ON CONFLICT REPLACE)");
			
			// Keyed by memberNo alone, so each member holds a single relation type in this table.
			db.execSQL("CREATE TABLE [HSPSocial] (   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,    [relationType] TINYINT NOT NULL ON CONFLICT FAIL,    [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
		}

		/**
		 * Called when there is a database version mismatch meaning that the
		 * version of the database on disk needs to be upgraded to the current
		 * version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading db from version" + 
			oldVersion + " to" +
			newVersion + ", which will destroy all old data");
			// Tables that refer to others are dropped before the tables they refer to, such as
			// HSPAchieved before HSPAchievement and HSPGame. The drops end with HSPProfile, which
			// several tables reference.
			db.execSQL("DROP TABLE HSPSocial");
						
			db.execSQL("DROP TABLE HSPAchieved");
			db.execSQL("DROP TABLE HSPAchievement");
			
			db.execSQL("DROP TABLE HSPRanking");
		
			db.execSQL("DROP TABLE HSPGameLog");				
			db.execSQL("DROP TABLE HSPGame");
			db.execSQL("DROP TABLE HSPPunishment");
			db.execSQL("DROP TABLE HSPIdpInfo");
			db.execSQL("DROP TABLE HSPPlayedGameNo");
			db.execSQL("DROP TABLE HSPDetailedProfile");
			db.execSQL("DROP TABLE HSPProfile");
			// Rebuilds the full schema, so after an upgrade every cache starts empty.
			onCreate(db);
		}
	}
}
