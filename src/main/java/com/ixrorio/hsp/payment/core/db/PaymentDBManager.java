/*
 * Stores the client-side state of payment transactions in two local SQLite tables through one
 * shared PaymentDBHelper. One table holds client status rows and the other holds rows queued for
 * retry. Most public methods pick one table by name and pass it to a private worker, so both
 * tables share the same insert, select, update, retry-count and delete logic. Each worker creates
 * the helper if needed, opens a writable database, runs its statements and closes the database in
 * a finally block. Rows are turned back into ClientStatusData and PaymentHeader by reading fixed
 * column positions 0 to 16. SQLite exceptions are caught and logged, and the caller sees false,
 * null or an empty list instead.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and synchronized, so they lock on the class object. Database work from
 * different threads therefore runs one call at a time, and a worker that calls another worker
 * keeps the lock for the whole sequence.
 */
public class PaymentDBManager {
    private static final String TAG = "PaymentDBManager";
    /**
     * Created once by createDBHelper and reused by every later call; it stays null until the first
     * database method runs.
     */
    private static PaymentDBHelper mDBHelper = null;

    /**
     * A private constructor keeps the class from being instantiated, since it is used only through
     * its static methods.
     */
    private PaymentDBManager() {
    }

    /**
     * Only the first call's context is used to build the helper; later calls return at once. Each
     * worker calls this before getWritableDatabase, so callers do not need to call it first.
     */
    public synchronized static void createDBHelper(Context context) {
        if (null == mDBHelper) {
            mDBHelper = new PaymentDBHelper(context);
        }
    }

    /**
     * A null database or one that is already closed is left as is. Workers call this from finally,
     * after closing any cursor, so each operation releases the database it opened.
     */
    private synchronized static void closeDB(SQLiteDatabase db) {
        if (null != db) {
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 결제 결과를 이어받기 위해 로컬 이어받기 대상 테이블에 추가함.
     */
    public static synchronized boolean insertRetryTarget(Context context, ClientStatusData clientStatusData) {
        // The lookup and the write that follows both run under the class lock, so no other
        // synchronized call can insert the same txId between them. The lookup matches only tx_id,
        // but the update also requires member_no to match. If the stored row has a different
        // member number, the update changes no row and this returns false.
        ClientStatusData selectedData = selectClientStatusByTableName(context, clientStatusData.getHeader().getTxId(),
                "tbl_client_status_retry_target");

        // 값이 저장되었을 경우에는 업데이트를 하고, 그렇지 않을 경우에는 인서트 한다.
        if (null != selectedData) {
            return updateClientStatusByTableName(context, clientStatusData,
                    "tbl_client_status_retry_target");
        } else {
            return insertClientStatusByTableName(context, clientStatusData,
                    "tbl_client_status_retry_target");
        }
    }

    /**
     * 결제 결과를 관리하기 위해 로컬 결제 결과 테이블에 추가함.
     */
    public static synchronized boolean insertClientStatus(Context context, ClientStatusData clientStatusData) {
        // A plain insert into the status table with no lookup first. A duplicate that raises a
        // constraint exception is still reported as true by the worker.
        return insertClientStatusByTableName(context, clientStatusData, "tbl_client_status");
    }

    /**
     * Copies every header and data field into one ContentValues row and inserts it into the named
     * table. Returns true when the insert succeeds or when a constraint exception is raised, and
     * false when insert reports -1 or another SQLite error occurs.
     */
    private synchronized static boolean insertClientStatusByTableName(Context context,
            ClientStatusData clientStatusData, String tableName) {

        boolean result = false;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("client_tx_no", clientStatusData.getHeader().getClientTxNo());
            values.put("event_no", clientStatusData.getHeader().getEventNo());
            values.put("tx_id", clientStatusData.getHeader().getTxId());
            values.put("request_time", clientStatusData.getHeader().getRequestTime());
            // The stored time is the device clock at the moment of writing, not the header's
            // request time; request_time keeps that value separately.
            values.put("current_time ", System.currentTimeMillis());
            values.put("member_no", clientStatusData.getHeader().getMemberNo());
            values.put("game_no", clientStatusData.getHeader().getGameNo());
            values.put("product_id", clientStatusData.getHeader().getProductId());
            values.put("store_id", clientStatusData.getHeader().getStoreId());
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("retry", clientStatusData.getRetry());
            values.put("op", clientStatusData.getHeader().getPhoneOperator());
            values.put("reserved", clientStatusData.getReserved());

            // insert returns the new row id, or -1 when nothing was written; the empty second
            // argument is the null-column hack SQLite uses when values is empty.
            long count = db.insert(tableName, "", values);

            // The early return still goes through finally, so the database is closed on this path
            // as well.
            if (count == -1) {
                return result;
            }

            Log.d(TAG,
                    "PaymentDB - insertClientStatus - txId:" + clientStatusData.getHeader().getTxId()
                            + ", status:" + clientStatusData.getHeader().getStatus() + ", code:"
                            + clientStatusData.getHeader().getCode());

            result = true;
        } catch (SQLiteConstraintException e) {
            Log.d(TAG, "PaymentDB - insertClientStatus already exists");
            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "insertClientStatus exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }

    /**
     * txId로 해당되는 상태 정보를 조회함.
     */
    public static synchronized ClientStatusData selectClientStatus(Context context, long txId) {
        // Returns the first status-table row whose tx_id equals txId, or null when there is none
        // or a SQLite error occurs.
        return selectClientStatusByTableName(context, txId, "tbl_client_status");
    }

    /**
     * Looks up rows by tx_id in the named table and maps the first one to a ClientStatusData. The
     * id is written into the WHERE text as a number, not as a bound argument; for example, txId
     * 1234 gives "tx_id = 1234".
     */
    private synchronized static ClientStatusData selectClientStatusByTableName(Context context, long txIdValue,
            String tableName) {
        ClientStatusData clientStatusData = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer condition = new StringBuffer();
            condition.append("tx_id").append(" = ").append(txIdValue);

            // A null column list selects every column in table order, and the positional reads
            // below depend on that order.
            cursor = db.query(tableName, // table
                    null, // column
                    condition.toString(), // where
                    null, // selection
                    null, // group by
                    null, // having
                    null); // order by

            // An empty result returns null here. The finally block still closes the cursor and the
            // database.
            if (null == cursor || 0 == cursor.getCount()) {
                Log.d(TAG, "Not exists any data.");

                return clientStatusData;
            }

            int selectedCount = cursor.getCount();

            Log.d(TAG, "selected count : " + selectedCount);

            // Only the first row is used, even if several rows share the txId; selectedCount is
            // only logged.
            cursor.moveToFirst();

            // Index 0 to 16 follow the same order as the keys written by
            // insertClientStatusByTableName (client_tx_no first, reserved last). Adding or
            // reordering a column in the table shifts every index below.
            long clientTxNoValue = cursor.getLong(0);
            int eventNo = cursor.getInt(1);
            long txId = cursor.getLong(2);
            long requestTime = cursor.getLong(3);
            long currentTime = cursor.getLong(4);
            long memberNo = cursor.getLong(5);
            int gameNo = cursor.getInt(6);
            String productId = cursor.getString(7);
            String storeId = cursor.getString(8);
            String status = cursor.getString(9);
            int code = cursor.getInt(10);
            String message = cursor.getString(11);
            String data = cursor.getString(12);
            String receipt = cursor.getString(13);
            int retry = cursor.getInt(14);
            String phoneOperator = cursor.getString(15);
            String reserved = cursor.getString(16);

            // The client name and the last constructor argument are fixed values here, because the
            // table has no columns for them.
            PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, memberNo, gameNo,
                    productId, storeId, status, code, "PaymentAndroidClient", clientTxNoValue, "");
            // The phone operator and reserved value are not constructor arguments, so they are set
            // on the objects after construction.
            header.setPhoneOperator(phoneOperator);

            clientStatusData = new ClientStatusData(header, message, data, receipt, retry);
            clientStatusData.setReserved(reserved);

        } catch (SQLiteException e) {
            Log.e(TAG, "selectClientStatus exception", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDB(db);
        }

        return clientStatusData;
    }
    
    
    /**
     * amazonRequestId(reserved)로 해당되는 상태 정보를 조회함.
     */
    public static synchronized ClientStatusData selectClientStatusForAmazon(Context context, String amazonRequestId) {
        // Looks up a status-table row by the value stored in its reserved column, not by tx_id.
        return selectClientStatusByTableNameForAmazon(context, amazonRequestId, "tbl_client_status");
    }
    
    
    /**
     * Runs two queries on the named table. The first reads every row only to log it. The second
     * selects rows where reserved equals the given id, passed as a bound argument, and maps the
     * first match. When nothing matches, the method returns null.
     */
    private synchronized static ClientStatusData selectClientStatusByTableNameForAmazon(Context context, String amazonRequestId,
            String tableName) {
        ClientStatusData clientStatusData = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();
            
            StringBuffer condition = new StringBuffer();
            // The condition is built here but is used only by the second query; the first query
            // has no WHERE clause.
            condition.append("reserved").append(" = ?");

            // 테이블 전체 데이터를 로그로 출력함.
            cursor = db.query(tableName, // table
                    null, // column
                    null, // where
                    null, // selection
                    null, // group by
                    null, // having
                    null); // order by
            
            int selectedCount;

            if (null == cursor || 0 == cursor.getCount()) {
                Log.d(TAG, "Not exists any data.");
            } else {
                selectedCount = cursor.getCount();
                Log.d(TAG, "selected count : " + selectedCount);

                cursor.moveToFirst();

                // Each row of the whole table is mapped and logged. clientStatusData is
                // overwritten on every pass, so the loop leaves the last row's data in it.
                for (int i = 0; i < selectedCount; i++){
                    long clientTxNoValue = cursor.getLong(0);
                    int eventNo = cursor.getInt(1);
                    long txId = cursor.getLong(2);
                    long requestTime = cursor.getLong(3);
                    long currentTime = cursor.getLong(4);
                    long memberNo = cursor.getLong(5);
                    int gameNo = cursor.getInt(6);
                    String productId = cursor.getString(7);
                    String storeId = cursor.getString(8);
                    String status = cursor.getString(9);
                    int code = cursor.getInt(10);
                    String message = cursor.getString(11);
                    String data = cursor.getString(12);
                    String receipt = cursor.getString(13);
                    int retry = cursor.getInt(14);
                    String phoneOperator = cursor.getString(15);
                    String reserved = cursor.getString(16);

                    PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, memberNo, gameNo,
                            productId, storeId, status, code, "PaymentAndroidClient", clientTxNoValue, "");
                    header.setPhoneOperator(phoneOperator);

                    clientStatusData = new ClientStatusData(header, message, data, receipt, retry);
                    clientStatusData.setReserved(reserved);  
                    
                    Log.d(TAG, "============================ : ");
                    Log.d(TAG, "clientStatusData : " + clientStatusData);         
                    cursor.moveToNext();
                }
            }

            // The first cursor must be closed here because the variable is about to be reused. The
            // finally block sees only the second cursor, so without this the first would stay
            // open.
            if (null != cursor) {
                cursor.close();
            }

            // String.valueOf turns a null id into the text "null", so a null argument matches only
            // rows whose reserved column holds that text.
            cursor = db.query(tableName, // table
                    null, // column
                    condition.toString(), // where
                    new String[] { String.valueOf(amazonRequestId) }, // selection
                    null, // group by
                    null, // having
                    null); // order by

            if (null == cursor || 0 == cursor.getCount()) {
                Log.d(TAG, "Not exists any data.");

                // If no row matches, null is returned, whatever the logging pass left.
                return null;
            }

            selectedCount = cursor.getCount();

            Log.d(TAG, "selected count : " + selectedCount);

            // As in the tx_id lookup, only the first matching row is returned.
            cursor.moveToFirst();

            long clientTxNoValue = cursor.getLong(0);
            int eventNo = cursor.getInt(1);
            long txId = cursor.getLong(2);
            long requestTime = cursor.getLong(3);
            long currentTime = cursor.getLong(4);
            long memberNo = cursor.getLong(5);
            int gameNo = cursor.getInt(6);
            String productId = cursor.getString(7);
            String storeId = cursor.getString(8);
            String status = cursor.getString(9);
            int code = cursor.getInt(10);
            String message = cursor.getString(11);
            String data = cursor.getString(12);
            String receipt = cursor.getString(13);
            int retry = cursor.getInt(14);
            String phoneOperator = cursor.getString(15);
            String reserved = cursor.getString(16);

            PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, memberNo, gameNo,
                    productId, storeId, status, code, "PaymentAndroidClient", clientTxNoValue, "");
            header.setPhoneOperator(phoneOperator);

            clientStatusData = new ClientStatusData(header, message, data, receipt, retry);
            clientStatusData.setReserved(reserved);

        } catch (SQLiteException e) {
            Log.e(TAG, "selectClientStatus exception", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDB(db);
        }

        return clientStatusData;
    }

    /**
     * 이어받기 대상 테이블 정보를 조회함.
     */
    public static synchronized List<ClientStatusData> selectRetryTargetList(Context context, long memberNo,
            String[] statusList) {
        // Reads retry-table rows filtered by member number and status; see the worker for how the
        // filters combine.
        return selectClientStatusListByTableName(context, memberNo, statusList,
                "tbl_client_status_retry_target");
    }

    /**
     * memberNo와 status 목록으로 로컬 결제 결과 테이블을 조회함.
     */
    public static synchronized List<ClientStatusData> selectClientStatusList(Context context, long memberNo,
            String[] statusList) {
        // The same filtered read as for the retry table, but on the status table.
        return selectClientStatusListByTableName(context, memberNo, statusList, "tbl_client_status");
    }

    /**
     * Builds an optional WHERE clause and returns every matching row in cursor order, since no
     * ORDER BY is given. A memberNo of zero or less drops the member filter, and a null or empty
     * statusList drops the status filter. With neither filter, every row is returned. No rows or a
     * SQLite error gives an empty list, never null. For example, memberNo 42 and statuses {"A",
     * "B"} give "member_no = 42 AND (status = ? OR status = ?)" with arguments ["A", "B"].
     */
    private synchronized static List<ClientStatusData> selectClientStatusListByTableName(Context context,
            long memberNo, String[] statusList, String tableName) {
        List<ClientStatusData> result = new ArrayList<ClientStatusData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer condition = new StringBuffer();
            List<String> conditionArgs = new ArrayList<String>();

            if (memberNo > 0) {
                condition.append("member_no").append(" = ").append(memberNo);
            }

            if (statusList != null && statusList.length > 0) {
                // AND is added only when a member clause was written first; otherwise the status
                // group starts the condition.
                if (condition.length() > 0) {
                    condition.append(" AND ");
                }
                // The parentheses keep the ORs together, so the member filter applies to every
                // status in the list.
                condition.append("(");
                condition.append("status").append(" = ?");
                conditionArgs.add(String.valueOf(statusList[0]));
                for (int i = 1; i < statusList.length; i++) {
                    condition.append(" OR ");
                    condition.append("status").append(" = ?");
                    conditionArgs.add(String.valueOf(statusList[i]));
                }
                condition.append(")");
            }

            String conditionValue = condition.toString();

            Log.d(TAG, "selectClientStatusList Condition : " + conditionValue);

            // Empty conditions and arguments are passed as null, which query treats as no filter
            // and no bound values.
            cursor = db.query(tableName, // table
                    null, // column
                    conditionValue.length() == 0 ? null : conditionValue, // where
                    conditionArgs.isEmpty() ? null : conditionArgs.toArray(new String[conditionArgs.size()]), // selection
                    null, // group by
                    null, // having
                    null); // order by

            if (null == cursor || 0 == cursor.getCount()) {
                Log.d(TAG, "Not exists any data.");
            } else {
                int selectedCount = cursor.getCount();

                Log.d(TAG, "selected count : " + selectedCount);

                cursor.moveToFirst();

                for (int i = 0; i < selectedCount; i++) {
                    long clientTxNo = cursor.getLong(0);
                    int eventNo = cursor.getInt(1);
                    long txId = cursor.getLong(2);
                    long requestTime = cursor.getLong(3);
                    long currentTime = cursor.getLong(4);
                    // A separate name keeps the stored member number apart from the memberNo
                    // parameter used for filtering.
                    long dbMemberNo = cursor.getLong(5);
                    int gameNo = cursor.getInt(6);
                    String productId = cursor.getString(7);
                    String storeId = cursor.getString(8);
                    String status = cursor.getString(9);
                    int code = cursor.getInt(10);
                    String message = cursor.getString(11);
                    String data = cursor.getString(12);
                    String receipt = cursor.getString(13);
                    int retry = cursor.getInt(14);
                    String phoneOperator = cursor.getString(15);
                    String reserved = cursor.getString(16);

                    PaymentHeader header = new PaymentHeader(eventNo, txId, requestTime, currentTime, dbMemberNo,
                            gameNo, productId, storeId, status, code, "PaymentAndroidClient", clientTxNo, "");
                    header.setPhoneOperator(phoneOperator);

                    ClientStatusData clientStatusData = new ClientStatusData(header, message, data, receipt, retry);
                    clientStatusData.setReserved(reserved);

                    result.add(clientStatusData);

                    cursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "selectClientStatusList exception", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDB(db);
        }

        return result;
    }

    /**
     * Updates the status-table row that matches the header's txId and memberNo. Returns false when
     * no row matches.
     */
    public synchronized static boolean updateClientStatus(Context context, ClientStatusData clientStatusData) {
        return updateClientStatusByTableName(context, clientStatusData, "tbl_client_status");
    }

    /**
     * 로컬 트렌젝션 번호로 데이터를 업데이트함.
     */
    public synchronized static boolean updateClientStatusByClientTxNo(Context context, ClientStatusData clientStatusData) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("tx_id", clientStatusData.getHeader().getTxId());
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("current_time ", System.currentTimeMillis());
            // The reserved column is overwritten only with a non-empty value; a null or empty
            // reserved leaves the stored value as it was.
            if(TextUtils.isEmpty(clientStatusData.getReserved()) == false){
                values.put("reserved", clientStatusData.getReserved());
            }

            StringBuffer condition = new StringBuffer();
            // Both numbers are written into the WHERE text as literals, which is why update gets
            // no argument array.
            condition.append("client_tx_no").append("=").append(clientStatusData.getHeader().getClientTxNo());
            condition.append(" AND ");
            condition.append("member_no").append("=").append(clientStatusData.getHeader().getMemberNo());

            // update returns the number of rows changed. Zero means no row matched, and the method
            // then returns false.
            int count = db.update("tbl_client_status", values, condition.toString(), null);
            if (count <= 0) {
                return result;
            }

            Log.d(TAG, "PaymentDB - updateClientStatus - clientTxNo:" + clientStatusData.getHeader().getClientTxNo()
                            + ", status:" + clientStatusData.getHeader().getStatus() + ", code:"
                            + clientStatusData.getHeader().getCode() + ", detail:" + clientStatusData.getDetailMessage() + ", data:"
                            + clientStatusData.getData() + ", receipt:" + clientStatusData.getReceipt()
                            + ", count:" + count + ", reserved:" + clientStatusData.getReserved());

            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }
    
    /**
     * Overwrites status, code, detail, data, receipt, the write time and (when non-empty) reserved
     * on rows of the named table that match the header's tx_id and member_no. tx_id itself is not
     * changed. Returns true when at least one row changed, and false on no match or a SQLite
     * error.
     */
    private synchronized static boolean updateClientStatusByTableName(Context context, ClientStatusData clientStatusData,
            String tableName) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("status", clientStatusData.getHeader().getStatus());
            values.put("code", clientStatusData.getHeader().getCode());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("data", clientStatusData.getData());
            values.put("receipt", clientStatusData.getReceipt());
            values.put("detail", clientStatusData.getDetailMessage());
            values.put("current_time ", System.currentTimeMillis());
            if(TextUtils.isEmpty(clientStatusData.getReserved()) == false){
                values.put("reserved", clientStatusData.getReserved());
            }

            StringBuffer condition = new StringBuffer();
            condition.append("tx_id").append("=").append(clientStatusData.getHeader().getTxId());
            condition.append(" AND ");
            condition.append("member_no").append("=").append(clientStatusData.getHeader().getMemberNo());

            int count = db.update(tableName, values, condition.toString(), null);
            if (count <= 0) {
                return result;
            }

            Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + clientStatusData.getHeader().getTxId()
                            + ", status:" + clientStatusData.getHeader().getStatus() + ", code:"
                            + clientStatusData.getHeader().getCode() + ", detail:" + clientStatusData.getDetailMessage() + ", data:"
                            + clientStatusData.getData() + ", receipt:" + clientStatusData.getReceipt()
                            + ", count:" + count + ", reserved:" + clientStatusData.getReserved());

            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "PaymentDB - updateClientStatus exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }

    /**
     * Adds one to the retry count of the retry-table row that matches txId and memberNo, and
     * status when status is not null.
     */
    public synchronized static boolean updateRetryTargetRetryCount(Context context, long txId, long memberNo, String status) {
        return updateClientStatusRetryCountByTableName(context, txId, memberNo, status,
                "tbl_client_status_retry_target");
    }

    /**
     * The same retry-count increment, applied to the status table.
     */
    public synchronized static boolean updateClientStatusRetryCount(Context context, long txId, long memberNo, String status) {
        return updateClientStatusRetryCountByTableName(context, txId, memberNo, status,
                "tbl_client_status");
    }

    /**
     * Reads the row's current retry count and writes that count plus one; for example, a stored
     * retry of 2 becomes 3. The read matches only tx_id and uses the first row. The update also
     * requires member_no, and status when given, so a mismatch there changes nothing and returns
     * false. The read and the write open the database separately, but the class lock is held
     * across both.
     */
    private synchronized static boolean updateClientStatusRetryCountByTableName(Context context, long txId,
            long memberNo, String status, String tableName) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            // The lookup opens and closes its own database, so db is still null here; on the early
            // return, closeDB receives null and does nothing.
            ClientStatusData clientStatusData = selectClientStatusByTableName(context, txId, tableName);
            if (clientStatusData == null) {
                Log.e(TAG, "Not found clientStatusData");
                return result;
            }

            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("retry", clientStatusData.getRetry() + 1);
            values.put("current_time ", System.currentTimeMillis());

            StringBuffer condition = new StringBuffer();
            String[] conditionArgs = null;
            condition.append("tx_id").append("=").append(txId);
            condition.append(" AND ");
            condition.append("member_no").append("=").append(memberNo);
            // A null status leaves the status filter out, so only tx_id and member_no decide which
            // rows are updated.
            if (status != null) {
                condition.append(" AND ").append("status").append("= ? ");
                conditionArgs = new String[] { status };
            }

            int count = db.update(tableName, values, condition.toString(), conditionArgs);
            if (count <= 0) {
                return result;
            }

            Log.d(TAG, "PaymentDB - updateClientStatus - txId:" + txId + ", status:" + status + ", count:"
                    + count);

            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "PaymentDB - updateClientStatusRetryCount exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }

    /**
     * Removes retry-table rows for txId, limited to the given status when status is not null.
     */
    public synchronized static boolean deleteRetryTarget(Context context, long txId, String status) {
        return deleteClientStatusByTableName(context, txId, status,
                "tbl_client_status_retry_target");
    }

    /**
     * Removes status-table rows for txId, limited to the given status when status is not null.
     */
    public synchronized static boolean deleteClientStatus(Context context, long txId, String status) {
        return deleteClientStatusByTableName(context, txId, status, "tbl_client_status");
    }

    /**
     * txId와 status에 해당되는 데이터를 DB 테이블에서 삭제함.
     */
    private synchronized static boolean deleteClientStatusByTableName(Context context, long txId, String status,
            String tableName) {
        // Returns true when at least one row was deleted, and false when none matched or a SQLite
        // error occurred. Unlike the update methods, the member number plays no part in which rows
        // are removed.
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            StringBuffer condition = new StringBuffer();
            String[] conditionArgs = null;
            condition.append("tx_id").append("= '").append(txId).append("' ");

            // A non-null status is passed as a bound argument, so its text is never written into
            // the condition.
            if (status != null) {
                condition.append(" AND ").append("status").append("= ? ");
                conditionArgs = new String[] { status };
            }

            int count = db.delete(tableName, condition.toString(), conditionArgs);
            if (count <= 0) {
                return result;
            }

            Log.d(TAG, "PaymentDB - deleteClientStatus - txId:" + txId + ", status:" + status + ", count:"
                    + count);

            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "deleteClientStatus exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }

    /**
     * Removes every row from the retry table.
     */
    public synchronized static boolean deleteAllRetryTarget(Context context) {
        return deleteAllClientStatusByTableName(context, "tbl_client_status_retry_target");
    }

    /**
     * Removes every row from the status table.
     */
    public synchronized static boolean deleteAllClientStatus(Context context) {
        return deleteAllClientStatusByTableName(context, "tbl_client_status");
    }

    /**
     * A null WHERE clause deletes every row, and delete returns how many rows it removed. An
     * already-empty table therefore returns false, the same result as a SQLite error.
     */
    private synchronized static boolean deleteAllClientStatusByTableName(Context context, String tableName) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            createDBHelper(context);
            db = mDBHelper.getWritableDatabase();

            int count = db.delete(tableName, null, null);
            if (count <= 0) {
                return result;
            }

            result = true;
        } catch (SQLiteException e) {
            Log.e(TAG, "PaymentDB - deleteClientStatus exception", e);
        } finally {
            closeDB(db);
        }

        return result;
    }
}
