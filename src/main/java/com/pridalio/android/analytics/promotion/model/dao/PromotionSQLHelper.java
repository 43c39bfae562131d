/*
 * Stores promotion data in a local SQLite database: cached resource blobs under URL-encoded keys
 * with an expiry text, and one visibility row per ad space. Each public method opens the database
 * through the helper, runs one insert, query or delete, and closes it in a finally block. Calls
 * therefore share no open connection and need no set order. Failures are logged and turned into a
 * default result (-1, null, an empty list, or visible) rather than thrown.
 */
package com.pridalio.android.analytics.promotion.model.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridalio.android.analytics.common.utils.Tracer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PromotionSQLHelper extends SQLiteOpenHelper {

	// TAG
	private static final String TAG = "PromotionSQLHelper";
	
	// DB
	private static final String DATABASE_NAME = "PROMOTION_DATA.db";
	private static final int DATABASE_VERSION = 1;
	
	// Resource Cache Table
	private static final String KEY_ID = "key";
	private static final String KEY_RESOURCE = "resource";
	private static final String KEY_EXPIRE = "expire";
	
	
	/**
	 * Formats the current time for a text comparison with the expire column. The constructor sets
	 * it to UTC, so stored expire values must use the same pattern and zone for the less-than test
	 * to order correctly.
	 */
	SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@SuppressLint("SimpleDateFormat")
	public PromotionSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		mFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// seq_id grows with each insert, which lets getResource pick the newest row for a key.
		String sql = "CREATE TABLE IF NOT EXISTS ResourceCache(" +
						"seq_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"key TEXT NOT NULL, resource BLOB, expire DATE)"; 
		
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS PromotionCache(" +
				"seq_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"promotion_id INTEGER NOT NULL, json TEXT NOT NULL, expire DATE)"; 
		
		db.execSQL(sql);
		
		// adspace_name is the primary key, so each ad space has at most one row. regdate defaults
		// to SQLite's CURRENT_TIMESTAMP, a UTC text in the same form as datetime('now') in
		// isPromotionVisible.
		sql = " create table if not exists promotion_visivility " +
				" ( adspace_name text not null primary key,  " +
				"  visible_type text not null,  " +
				"  regdate      datetime not null default CURRENT_TIMESTAMP" +
				" )";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every cached resource and visibility setting, then recreates the
		// empty schema.
		String sql = "DROP TABLE IF EXISTS ResourceCache";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS PromotionCache";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS promotion_visivility";
		db.execSQL(sql);
		
		onCreate(db);
	}
	
	/**
	 * Returns the new row id, or -1 when encoding or insertion fails. A repeated key adds another
	 * row rather than replacing the old one, and expire is stored exactly as given.
	 */
	public long setResource(byte[] resource, String key, String expire) {
		long ret = -1;
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			ContentValues value = new ContentValues();
			
			// The key is URL-encoded here and in getResource, so the same raw key matches in both.
			value.put(KEY_ID, URLEncoder.encode(key, "UTF-8"));
			value.put(KEY_RESOURCE, resource);
			value.put(KEY_EXPIRE, expire);
			ret = db.insert("ResourceCache", null, value);
		}catch(Exception e) {
			Tracer.error(TAG, "@setResource" + e.getMessage());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return ret;
	}
	
	public byte[] getResource(String key) {
		byte[] ret = null;
		
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// Only the first matching row is read; setResource inserts without replacing, so rows
			// are ordered newest first to read the latest one for a repeated key.
			String sql = "SELECT * FROM ResourceCache WHERE key='" + ""+ URLEncoder.encode(key, "UTF-8") + "' ORDER BY seq_id DESC";
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst()) {
				// Index 2 is the resource column, because SELECT * returns the seq_id, key,
				// resource, expire order from onCreate.
				ret = cursor.getBlob(2);
			}
		} catch (Exception e) {
			Tracer.error(TAG, "@getResource" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if (cursor != null)
				cursor.close();
		}

		return ret;
	}
	
	/**
	 * Deletes rows whose expire text sorts before the current UTC time. Rows with a null expire
	 * are kept, since a comparison with null is never true.
	 */
	private void cleanupExpiredResourceCache() {
		SQLiteDatabase db = null;
		String tableName = "ResourceCache";
		String whereClause = KEY_EXPIRE + " < ?";
		Date now = Calendar.getInstance().getTime() ;
		
		String[] whereArgs = { String.valueOf(mFormatter.format(now)) } ;
		
		try {
			db = getWritableDatabase();
			db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Tracer.error(TAG, e.getMessage());
		} finally {
			if (db != null)
			{
				db.close();
			}
		}
		
	}

	/**
	 * Returns the new row id, or -1 on failure. Because adspace_name is the primary key, a second
	 * add for the same name fails and keeps the earlier type and regdate, so
	 * deletePromotionVisivility must run first to change them.
	 */
	public long addPromotionVisivility(String adspaceName, String visibleType) {
		long ret = -1;
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			ContentValues value = new ContentValues();
			
			value.put("adspace_name", adspaceName);
			value.put("visible_type", visibleType);
			ret = db.insert("promotion_visivility", null, value);
		}catch(Exception e) {
			Tracer.error(TAG, "@addPromotionVisivility" + e.getMessage());
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return ret;
		
	}
	
	public void deletePromotionVisivility(String adspaceName) {

		SQLiteDatabase db = null;
		String tableName = "promotion_visivility";
		String whereClause = "adspace_name = ?";
		String[] whereArgs = { adspaceName};
		
		try {
			db = getWritableDatabase();
			db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Tracer.error(TAG, "@deletePromotionVisivility" + e.getMessage());
		} finally {
			if (db != null)
			{
				db.close();
			}
		}
		
	}
	
	/**
	 * Returns every visibility row, whatever its type or age, as one "name+type+regdate" string.
	 * The list is empty when the table is empty or the query fails.
	 */
	public List<String> getBlockedPromotionList() {

		String sql = " select adspace_name, visible_type, regdate FROM promotion_visivility ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();

		try {
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext())
			{
				StringBuffer item = new StringBuffer();
				item.append(cursor.getString(0)).append("+");
				item.append(cursor.getString(1)).append("+");
				item.append(cursor.getString(2));
				
				list.add(item.toString());
			}

		} catch (Exception e) {
			Tracer.error(TAG, "@getBlockedPromotionList" + e.getMessage());
		} finally {
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return list;

	}
	
	
	// Hidden when marked invisible forever, or invisible for 24 hours and registered within the last day
	public boolean isPromotionVisible(String adspaceName) {
		// Example: an INVISIBLE_24HR row registered 23 hours ago is counted and the ad space is
		// hidden. At 25 hours the regdate test fails, the count is 0 and the space is visible
		// again, though the row remains.
		String sql = " select count(1) FROM promotion_visivility " +
					 " where adspace_name = ? " +
					 " and ( visible_type = 'INVISIBLE_FOREVER' or " + 
					 "        (visible_type = 'INVISIBLE_24HR' and regdate > datetime('now', '-1 day'))" +
					 "       )";
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int ret = 0;

		try {
			db = getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { String.valueOf(adspaceName) });
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(0);
			}
		} catch (Exception e) {
			Tracer.error(TAG, "@isPromotionVisible" + e.getMessage());
		} finally {
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// Zero matches means visible, and a failed query also leaves ret at 0. Any match means
		// hidden.
		if (ret <= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}

	/**
	 * Public entry to the expiry cleanup.
	 */
	public void cleanupExpiredResource() {
		cleanupExpiredResourceCache();
	}

}
