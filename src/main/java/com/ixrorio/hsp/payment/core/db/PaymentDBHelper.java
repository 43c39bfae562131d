/*
 * Keeps the client's payment state in the SQLite file payment.db, at schema version 29. Two tables
 * with the same columns and key are built by one shared method. On any version change, in either
 * direction, both tables are dropped and rebuilt empty, so stored rows do not survive.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

/** 
 * 클라이언트의 결제 현황을 기록하기 위한 DB Helper Class 입니다 <br>
 * </ul><ul>
 * 주요 테이블은 아래와 같이 2개가 있습니다<br>
 * </ul><ul>
 * 1. {@code tbl_client_status} : 결제 상태를 기록하기 위한 테이블 <br>
 * </ul>
 * <ul>
 * 2.  {@code tbl_client_status_retry_target} : {@code ClientStatus} 에 정의된 {@code RTRY} 인 경우 해당 테이블에
 * 기록합니다 
 * </ul>
 * <p>
 *
 */
public class PaymentDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "PaymentDBHelper";
	
	public PaymentDBHelper(Context context) {
		// Changing this version number on a device with an existing database runs onUpgrade or
		// onDowngrade, which wipes both tables.
		super(context, "payment.db", null, 29);
	}
 
	/**
	 * Returns true only if the DDL ran. A SQLException is logged and not rethrown. Because of "if
	 * not exists", calling it on a table that is already there does nothing and still returns
	 * true.
	 */
	private boolean createClientStatusTable(SQLiteDatabase db, String table) {
		boolean bSuccess = false;
		try {
			StringBuilder ddl = new StringBuilder();

			ddl.append("create table if not exists ").append(table);
			ddl.append(" (");
			ddl.append("client_tx_no").append(" integer, ");
			ddl.append("event_no").append(" integer, ");
			ddl.append("tx_id").append(" integer, ");
			ddl.append("request_time").append(" integer, ");
			ddl.append("current_time ").append(" integer, ");
			ddl.append("member_no").append(" integer, ");
			ddl.append("game_no").append(" integer, ");
			ddl.append("product_id").append(" text, ");			
			ddl.append("store_id").append(" text, ");
			ddl.append("status").append(" text, ");
			ddl.append("code").append(" integer, ");
			ddl.append("detail").append(" text, ");
			ddl.append("data").append(" text, ");
			ddl.append("receipt").append(" text, ");
			ddl.append("retry").append(" integer, ");
			ddl.append("op").append(" text, ");
			ddl.append("reserved").append(" text, ");
			// The composite key lets one transaction hold one row per status value. A second
			// insert with the same tx_id, client_tx_no and status breaks the key.
			ddl.append("PRIMARY KEY(");
			ddl.append("tx_id");
			ddl.append(", ").append("client_tx_no");
			ddl.append(", ").append("status").append("))");
			db.execSQL(ddl.toString());
			Log.d(TAG, ddl.toString());
			bSuccess = true;
		} catch(SQLException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return bSuccess;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The return values are ignored, so a failed create shows only in the log.
		createClientStatusTable(db, "tbl_client_status");
		createClientStatusTable(db, "tbl_client_status_retry_target");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade :: " + oldVersion + " ==> " + newVersion);
		// Nothing is migrated, so every recorded payment state is lost on upgrade.
		db.execSQL("drop table if exists tbl_client_status");
		db.execSQL("drop table if exists tbl_client_status_retry_target");
		onCreate(db);
		
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onDowngrade :: " + newVersion + " ==> " + oldVersion);
		db.execSQL("drop table if exists tbl_client_status");
		db.execSQL("drop table if exists tbl_client_status_retry_target");
		onCreate(db);
	}
}
