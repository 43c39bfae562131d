/*
 * Collects SDK stability events and posts each one as a JSON object to a log-collector URL read
 * from the launching-info tree. Events that are not sent live are appended as one JSON line each
 * to a dump file in the app's files directory, and are re-sent later. The public static entry
 * points go through a lazily created singleton. initialize fills the static default map once, and
 * each report copies that map, adds per-event fields and hands the copy to the thread pool for
 * sendHTTPPost. A shared lock guards initialization, the building of the map, and appending to or
 * deleting the dump file.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the dump-file name, its size cap and the collector URL; the default and
 * per-event key maps are static.
 */
public class HSPInternalReport {

    private static final String TAG = "HSPInternalReport";

    /**
     * JSON keys sent with every report; initialize fills most of them into defaultKeyDataMap.
     */
    private static final String PARAM_PROJECTNAME = "projectName";
    private static final String PARAM_PROJECTVERSION = "projectVersion";
    private static final String PARAM_UUID = "UUID";
    private static final String PARAM_LOGTYPE = "logType";

    /**
     * Always sent as "v2", set in initialize.
     */
    private static final String PARAM_LOGVERSION = "logVersion";

    private static final String PARAM_UNIQUEDEVICEID = "UniqueDeviceId";
    private static final String PARAM_HSPVERSION = "HSPVersion";
    private static final String PARAM_SERVICEDOMAIN = "ServiceDomain";
    private static final String PARAM_LAUNCHINGZONE = "LaunchingZone";
    private static final String PARAM_DEVICEMODEL = "DeviceModel";
    private static final String PARAM_DEVICECOUNTRY = "DeviceCountry";

    private static final String PARAM_LANGUAGECODE = "LanguageCode";
    private static final String PARAM_PLATFORM = "Platform";
    private static final String PARAM_NETWORKTYPE = "NetworkType";

    private static final String PARAM_CLIENTLOGTIME = "ClientLogTime";

    private static final String PARAM_LOGSOURCE = "logSource";

    private static final String PARAM_CARRIER = "Carrier";
    private static final String PARAM_LOGLEVEL = "logLevel";

    private static final String PARAM_ERRORCODE = "ErrorCode";
    private static final String PARAM_ERRORHEXCODE = "ErrorHexCode";
    private static final String PARAM_USERID = "UserId";

    /**
     * Set to "Y" on entries that go through the dump file: by saveLogDump, and by sendHTTPPost
     * when a live send fails.
     */
    private static final String PARAM_ISDELAYEDREPORT = "IsDelayedReport";

    private static final String PARAM_TRANSACTIONID = "TransactionId";
    
    // USIM 국가 코드
    private static final String PARAM_USIMCOUNTRY = "UsimCountry";

    private static final String PARAM_ADID = "ADID";

    private static final String PARAM_STORE_ID = "StoreID";


    /**
     * Public keys that callers may use in the customkey map of reportIndex; caller values are put
     * last, so they replace computed ones.
     */
    public static final String PARAM_DETAIL_MESSAGE = "DetailMessage";

    public static final String PARAM_PUSH_APPKEY = "TCPushAppKey";

    public static final String PARAM_PUSH_DEBUG = "txtTCPushOptions";

    public static final String PARAM_LOGIN_IDP = "IDP";

    public static final String PARAM_PURCHASE_PRODUCTID = "ProductId";

    public static final String PARAM_PURCHASE_DEBUGDATA = "txtDebugPurchaseData";


    /**
     * HSP Login Profiling 동작 시간을 위한 추가 인자 시작
     */
    public static final String PARAM_LOGIN_PROFILING = "Profiling";

    public static final String PARAM_LOGIN_PROFILING_TOASTWEB = "ProfilingToastWeb";

    public static final String PARAM_LOGIN_PROFILING_IDPLOGIN = "ProfilingIDPLogin";
    
    public static final String PARAM_LOGIN_PROFILING_LNC = "ProfilingLNC";

    public static final String PARAM_LOGIN_PROFILING_LOGIN = "ProfilingLogin";

    public static final String PARAM_LOGIN_PROFILING_LH = "ProfilingLH";

    public static final String PARAM_LOGIN_PROFILING_LAST_SECTION = "ProfilingLastSection";

    public static final String PARAM_LOGIN_PROFILING_COMPLETE = "ProfilingComplete";
    /**
     * HSP Login Profiling 동작 시간을 위한 추가 인자 끝
     */
    ;

    private static final String PARAM_LOGIN_DEBUG_MESSAGE = "txtDebugMessage";

    /**
     * Same key as PARAM_DETAIL_MESSAGE, so both names address one JSON field.
     */
    private static final String PARAM_LOGIN_DETAIL_MESSAGE = PARAM_DETAIL_MESSAGE;


    /**
     * StabilityCode and body both receive the INDEX code string of the event.
     */
    private static final String PARAM_STABILITY_CODE = "StabilityCode";
    private static final String PARAM_BODY = "body";


    /**
     * Log levels; canReport compares them case-insensitively with the configured level.
     */
    public static final String DEBUG = "DEBUG";
    public static final String ERROR = "ERROR";

    /**
     * Dump file inside getFilesDir(); writeFile appends to it, reportDelayedLog reads it and
     * deleteLogDump removes it.
     */
    private String mLogFileName = "hspdebug.dump";

    /**
     * 500 * 1024 = 512000 bytes; writeFile stops appending once the file is longer than this, so
     * the file can exceed it by at most the last appended line.
     */
    private final int mMaxDumpFileSize = 500 * 1024;

    /**
     * 실패 로그를 쓰기 위한 lock
     */
    private static final Object lock = new Object[0];

    /**
     * 반드시 수집해야하는 로그
     */
    public enum INDEX {

        LOGIN_START("HSP_LOGIN_START", DEBUG),

        LOGIN_COMPLETE("HSP_LOGIN_COMPLETE", DEBUG),

        LOGIN_CANCELED("HSP_LOGIN_CANCELED", DEBUG),

        LOGIN_FAILED("HSP_LOGIN_FAILED", ERROR),

        LNC_FAILED("HSP_LNC_FAILED", ERROR),

        PURCHASE_START("HSP_PURCHASE_START", DEBUG),

        PURCHASE_FAILED("HSP_PURCHASE_FAILED", ERROR),

        PURCHASE_COMPLETE("HSP_PURCHASE_COMPLETE", DEBUG), 

        WEBVIEW_ERROR("HSP_WEBVIEW_ERROR", ERROR),
                
        GET_ADID("HSP_GET_ADID", DEBUG),
        
        USERAUTH_VALIDURL_FAILED("HSP_USERAUTH_VALIDURL_FAILED", ERROR),

        PUSH_REGISTER_SUCCESS("HSP_PUSH_REGISTER_SUCCESS", DEBUG),
        
        PUSH_REGISTER_FAILED("HSP_PUSH_REGISTER_FAILED", ERROR),

        AUTOLOGIN_FAILED("HSP_AUTOLOGIN_FAILED", DEBUG);

        private final String mLogIndex;
        private final String mLogLevel;

        INDEX(String logindex, String loglevel) {
            mLogIndex = logindex;
            mLogLevel = loglevel;
        }

        public String getLogIndex() {
            return mLogIndex;
        }

        public String getLogLevel() {
            return mLogLevel;
        }
    }

    /**
     * Becomes true only after all four launching-info values are present; until then initialize
     * retries on every report.
     */
    private static boolean initialized = false;

    /**
     * Values common to every event; each live report and each delayed resend starts from a copy of
     * this map.
     */
    private static Map<String, String> defaultKeyDataMap = new HashMap<String, String>();

    /**
     * Set once by initialize and read by the pool tasks that send reports.
     */
    private String mLogCollectorUrl = null;

    private HSPInternalReport() {

    }

    private static HSPInternalReport sInstance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    private static synchronized HSPInternalReport getInstance() {
        if (sInstance == null) {
            try {
                sInstance = new HSPInternalReport();
            } catch (Exception e) {
                Log.w(TAG, e.toString(), e);
            }
        }

        return sInstance;
    }

    /**
     * Reads useFlag and logLevel on every call, so a change in launching info applies without
     * re-initializing. Example: configured level ERROR and a LOGIN_START event (DEBUG) gives
     * false; with configured level DEBUG, any event passes unless useFlag is "N".
     */
    private boolean canReport(String logLevel) {
        String useFlag = getLncInfoString("hspClient.stability.useFlag");

        boolean ret = true;

        if (useFlag.equalsIgnoreCase("N")) {
            /**
             * useFlag가 N인 경우, 리포팅 되지 않는다.
             */
            Log.d(TAG, "The report is ignored because the useFlag is N.");
            ret = false;
        } else {

            String reportLevel = getLncInfoString("hspClient.stability.logLevel");

            if (reportLevel.equalsIgnoreCase(ERROR) && logLevel.equalsIgnoreCase(DEBUG)) {
                /**
                 * 설정 파일의 로그레벨과 리포팅 로그 레벨이 일치하지 않으면 리포팅 되지 않는다. (설정 파일 ERROR 인 경우 이면서 로그 레벨이
                 * DEBUG인 경우 로그를 리포팅 하지 않는다.)
                 */
                Log.d(TAG, "The report is ignored because the logLevel is not qualified.");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns false and leaves initialized false when any of url, appKey, logLevel or useFlag is
     * empty; otherwise it fills defaultKeyDataMap once under the lock and returns true.
     */
    private boolean initialize() {

        boolean ret = true;
        synchronized (lock) {

            if (initialized == false) {

                String url = getLncInfoString("hspClient.stability.url");
                String appKey = getLncInfoString("hspClient.stability.appKey");
                String logLevel = getLncInfoString("hspClient.stability.logLevel");
                String useFlag = getLncInfoString("hspClient.stability.useFlag");

                Log.d(TAG, "initialize = hspClient.stability.url: " + url + ", hspClient.stability.appKey: " + appKey
                        + ", hspClient.stability.logLevel: " + logLevel + ", hspClient.stability.useFlag: " + useFlag);

                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(logLevel)
                        || TextUtils.isEmpty(useFlag)) {

                    Log.d(TAG, "LncInfo is null for HSPInternalReport. ");
                    ret = false; // lnc 정보가 없어서 초기화 실패
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        mLogCollectorUrl = url;
                    }

                    String gameVersion = HSPCore.getInstance().getGameVersion();

                    defaultKeyDataMap.put(PARAM_PROJECTNAME, appKey);
                    defaultKeyDataMap.put(PARAM_PROJECTVERSION, gameVersion);
                    defaultKeyDataMap.put(PARAM_LOGTYPE, String.valueOf(HSPCore.getInstance().getGameNo()));
                    defaultKeyDataMap.put(PARAM_LOGSOURCE, "hsp-Android");
                    defaultKeyDataMap.put(PARAM_LOGVERSION, "v2");
                    defaultKeyDataMap.put(PARAM_PLATFORM, "Android " + Build.VERSION.RELEASE);
                    defaultKeyDataMap.put(PARAM_DEVICEMODEL, Build.MODEL);
                    defaultKeyDataMap.put(PARAM_DEVICECOUNTRY, LocaleUtil.getLocale().getCountry());

                    defaultKeyDataMap.put(PARAM_LANGUAGECODE, LocaleUtil.getLanguage());
                    defaultKeyDataMap.put(PARAM_SERVICEDOMAIN, HSPServiceDomain.getServiceDomain());
                    defaultKeyDataMap.put(PARAM_HSPVERSION, HSPUtil.getHSPVersion());
                    defaultKeyDataMap.put(PARAM_LAUNCHINGZONE, HSPCore.getInstance().getConfiguration().getLaunchingZone());

                    // Runs inside the lock before initialized is set, so no report sees a partly
                    // filled default map.
                    setAdditionCustomKeys();

                    initialized = true;
                }
            }
        }

        return ret;
    }

    /**
     * Stability 출력시 설정 추가하는 함수 입니다.
     */
    private void setAdditionCustomKeys() {

        // 현재 설정된 Carriar 를 설정
        TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (!TextUtils.isEmpty(tm.getNetworkOperatorName())) {
            defaultKeyDataMap.put(PARAM_CARRIER, tm.getNetworkOperatorName());
        }
        
        // 현재 시스템에 설정된 USIM 국가 코드 설정
        String usimCountry = LocaleUtil.getSimCountry();
        
        // An empty SIM country or the literal text "null" becomes "NoUSIM".
        if (TextUtils.isEmpty(usimCountry) || usimCountry.equalsIgnoreCase("null")) {
            usimCountry = "NoUSIM";
        }

        defaultKeyDataMap.put(PARAM_USIMCOUNTRY, usimCountry);

        // 고유 디바이스 아이디
        String uniqueDeviceId = DeviceInfoUtil.getAndroidID();

        if (!TextUtils.isEmpty(uniqueDeviceId)) {
            defaultKeyDataMap.put(PARAM_UNIQUEDEVICEID, uniqueDeviceId);
        }
        
        // Store id를 입력한다.
        String storeId = HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID");

        if (!TextUtils.isEmpty(storeId)) {
            defaultKeyDataMap.put(PARAM_STORE_ID, storeId);
        }
    }

    /**
     * lnc 정보를 읽어오는 함수 입니다.
     */

    private Map<String, Object> getLncInfoMap(String nameString, Map<String, Object> mapTree) {
        Map<String, Object> ret = null;

        if (mapTree != null) {
            ret = (Map<String, Object>) mapTree.get(nameString);
        }

        return ret;
    }

    /**
     * Walks a dotted path. For "hspClient.stability.url" it splits into three keys, descends into
     * "hspClient" and then "stability", and reads "url" as a String. It returns null when the root
     * or any intermediate map is missing.
     */
    private String getLncInfoString(String nameString) {

        String ret = null;
        // 루트 트리의 맵을 받아온다.
        Map<String, Object> mapTree = LncInfoManager.getLaunchingInfoMap();

        if (mapTree != null) {

            if (nameString.contains(".")) {
                String[] keys = nameString.split("\\.");

                for (int i = 0; i < keys.length - 1; i++) {
                    mapTree = getLncInfoMap(keys[i], mapTree);
                }
                nameString = keys[keys.length - 1];

                ret = mapTree != null ? (String) mapTree.get(nameString) : null;
            } else {
                ret = (String) mapTree.get(nameString);
            }
        }

        return ret;
    }

    /**
     * 10진수 값과 16진수 값을 함께 표시한 문자열로 변환하는 함수입니다.
     */
    private String convertIncludeHexString(int value) {
        // For 255 this gives "255(0xff)"; for -1 it gives "-1(0xffffffff)", because toHexString
        // prints the two's-complement bits.
        return String.valueOf(value).concat("(" + convertToHexString(value) + ")");
    }

    private String convertToHexString(int value) {
        return "0x" + Integer.toHexString(value);
    }

    /**
     * Replaced by a fresh copy of the defaults under the lock for each event; the sender keeps its
     * own reference, so a later replacement does not change a queued send.
     */
    private static Map<String, String> customKeyDataMap = new HashMap<String, String>();

    /**
     * 지정된 로그 로그 레벨 별로 로그를 수집한다.
     * 
     * @param level
     * @param index
     */
    private void reportInternalIndex(final String level, final String index, Map<String, String> addCustomKeys,
            HSPResult hspResult) {

        Log.d(TAG, "reportIndex (level:" + level + ", index:" + index + ", addCustormKeys:" + addCustomKeys
                + ", result:" + hspResult + ")");

        if (!initialize()) {
            Log.w(TAG, "LognCrash is not intialized");
        } else {

            String logCollectorUrl = getLncInfoString("hspClient.stability.url");
            String appKey = getLncInfoString("hspClient.stability.appKey");

            Log.d(TAG, "hspClient.stability.url: " + logCollectorUrl + ", hspClient.stability.appKey: " + appKey);

            if (TextUtils.isEmpty(logCollectorUrl) || TextUtils.isEmpty(appKey)) {
                Log.d(TAG, "The report is ignored because lnc info is null. ");
            } else {

                if (!canReport(level)) {
                    // 리포팅 조건을 만족하지 않으면 아무것도 하지 않는다.
                } else {

                    synchronized (lock) {
                        String userId = Long.toString(HSPCore.getInstance().getMemberNo());

                        // Starts from the defaults; the per-event values below overwrite any
                        // default with the same key.
                        customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
                        customKeyDataMap.put(PARAM_USERID, userId);
                        customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
                        customKeyDataMap.put(PARAM_BODY, index);
                        customKeyDataMap.put(PARAM_STABILITY_CODE, index);
                        customKeyDataMap.put("UUID",  getUdid());
                        customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
                        customKeyDataMap.put(PARAM_LOGLEVEL, level);
                        customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());

                        // With no result, ErrorCode is "0(0x0)" and ErrorHexCode is "0x0".
                        if (hspResult == null) {
                            customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
                            customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(0));
                        } else {
                            customKeyDataMap.put(PARAM_ERRORCODE, "" + convertIncludeHexString(hspResult.getCode()));
                            customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(hspResult.getCode()));
                            customKeyDataMap.put(PARAM_LOGIN_DEBUG_MESSAGE, ""+ hspResult);
                            customKeyDataMap.put(PARAM_DETAIL_MESSAGE, hspResult.getDetail());
                        }

                        // Caller keys go in last, so they override defaults and computed values
                        // alike; for example, passing DetailMessage replaces hspResult's detail.
                        if (addCustomKeys != null) {
                            Set<String> keys = addCustomKeys.keySet();
                            for (String key : keys) {
                                customKeyDataMap.put(key, String.valueOf(addCustomKeys.get(key)));
                                Log.d(TAG, "customKeyDataMap , key:" + key + ", value:" + String.valueOf(addCustomKeys.get(key)));
                            }
                        }

                        // Only LOGIN_COMPLETE triggers the resend of dumped logs and adds ADID,
                        // taken from the stored preference, when that preference is non-empty.
                        if (index.equalsIgnoreCase(INDEX.LOGIN_COMPLETE.getLogIndex())) {
                            // 성공하면 저장된 로그 전송
                            reportDelayedLog();
                            
                            String androidID = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
                            if(!TextUtils.isEmpty(androidID)) {
                                customKeyDataMap.put(PARAM_ADID, androidID);
                            }
                        }
                        if (TextUtils.isEmpty(mLogCollectorUrl)) {
                            Log.d(TAG, "The report is ignored because logCollectorUrl is null. ");
                        } else {

                            // The same map goes to sendHTTPPost with saveWhenFailed true, so a
                            // failed send adds IsDelayedReport to it and appends it to the dump
                            // file.
                            final Map<String, String> postData = customKeyDataMap;
                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    sendHTTPPost(mLogCollectorUrl, postData, true);
                                }
                            });

                        }
                    }

                }
            }
        }

    }


    /**
     * 지정된 로그를 나중에 전송하기 위해 파일에 저장한다.
     * @param level
     * @param index
     */
    private void saveLogDump(final String level, final String index, String detailMessage) {

        String userId = Long.toString(HSPCore.getInstance().getMemberNo());

        final Map<String, String> dumpData;
        synchronized (lock) {
            customKeyDataMap = new HashMap<String, String>(defaultKeyDataMap);
            customKeyDataMap.put(PARAM_USERID, userId);
            customKeyDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getNetworkType());
            customKeyDataMap.put(PARAM_BODY, index);
            customKeyDataMap.put(PARAM_STABILITY_CODE, index);
            customKeyDataMap.put("UUID", getUdid());
            customKeyDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));
            customKeyDataMap.put(PARAM_LOGLEVEL, level);
            customKeyDataMap.put(PARAM_DETAIL_MESSAGE, detailMessage);
            customKeyDataMap.put(PARAM_ERRORCODE, convertIncludeHexString(0));
            customKeyDataMap.put(PARAM_ERRORHEXCODE, convertToHexString(0));
            customKeyDataMap.put(PARAM_CLIENTLOGTIME, getCurrentTime());
            customKeyDataMap.put(PARAM_ISDELAYEDREPORT, "Y");
            dumpData = customKeyDataMap;
        }

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // sInstance is set, because reportLogDump calls getInstance first; writeFile
                // queues one more pool task for the append itself.
                sInstance.writeFile(makeJsonString(dumpData));
            }
        });
    }

    /**
     * 파일로 저장된 실패 로그 전송
     */
    private void reportDelayedLog() {
        
        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {

                List<String> readDataList = new ArrayList<String>();
                if (TextUtils.isEmpty(mLogCollectorUrl)) {
                    Log.d(TAG, "The report is ignored because logCollectorUrl is null. ");
                } else {
                    try {
                        File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);

                        // check file
                        if (file.isFile() == false) {
                            Log.d(TAG, file.getCanonicalPath() + " is not existed");
                        } else {
                            BufferedReader br = new BufferedReader(new FileReader(file));
                            String line = br.readLine();

                            while (line != null) {
                                readDataList.add(line);
                                line = br.readLine();
                            }

                            br.close();

                            // Safe to queue the deletion here because every line is already held
                            // in readDataList.
                            deleteLogDump();

                            for (String jsonReadData : readDataList) {
                                
                                // Saved values are laid over the current defaults, so a field
                                // recorded at save time replaces the current value.
                                Map<String, String> convertData = new HashMap<String, String>(defaultKeyDataMap);
                                JSONObject json = new JSONObject(jsonReadData);

                                Iterator<String> keys = json.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = (String) json.get(key);

                                    convertData.put(key, value);
                                }

                                sendHTTPPost(mLogCollectorUrl, convertData, false);

                                // Spaces the resends 500 ms apart.
                                Thread.sleep(500);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 저장된 로그 파일 지우기
     */
    private void deleteLogDump() {

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);
                    boolean isDeleted = file.delete();
                    Log.d(TAG, "file path:" + file.getAbsolutePath() + ", isDeleted : " + isDeleted);
                }
            }
        });
    }

    /**
     * 로깅크래시의 저장된 로그를 전송해야 할 때 호출하는 함수 입니다. HSPMashup 로그인 성공 후 호출하면 됩니다.
     */
    public static void reportDelayedLogEvent() {
        getInstance().reportDelayedLog();
    }

    /**
     * 로그 리포트 함수
     * 
     * @param index
     *            로그 인덱스
     * @param customkey
     *            변경할 필드값과 변경할 데이터
     */
    public static void reportIndex(INDEX index, Map<String, String> customkey, HSPResult hspResult) {
        getInstance().reportInternalIndex(index.getLogLevel(), index.getLogIndex(), customkey,
                hspResult);
    }

    /**
     * 로그를 파일에 저장하는 함수
     * 
     * @param index
     *            로그 인덱스
     * @param detailMessage
     *            상세 메시지
     */
    public static void reportLogDump(INDEX index, String detailMessage) {
        getInstance().saveLogDump(index.getLogLevel(), index.getLogIndex(), detailMessage);
    }

    /**
     * Serializes the map and POSTs it as JSON. A 200 response is logged with its body. Any other
     * status or an exception, when saveWhenFailed is true, marks the map IsDelayedReport "Y" and
     * appends it to the dump file; the streams and connection are closed in finally.
     */
    private static void sendHTTPPost(String url, Map<String, String> postData, boolean saveWhenFailed) {

        Log.i(TAG, "sendHTTPPost: url=" + url);

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {

            String data = makeJsonString(postData);
            // An empty or null serialization returns early and is not saved, even when
            // saveWhenFailed is true.
            if (TextUtils.isEmpty(data)) {
                Log.w(TAG, "json data is null");
                return;
            }

            Log.i(TAG, "sendHTTPPost: data=" + data);

            URL u = new URL(url);

            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"");
            conn.setDoOutput(true);

            // open connection before next method
            os = conn.getOutputStream();
            os.write(data.getBytes());
            os.flush();

            int resCode = conn.getResponseCode();
            // Only 200 counts as success; any other code, including another 2xx, takes the failure
            // path.
            if (resCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                Log.i(TAG, "sendHTTPPost result => " + StringUtil.toString(is));
                is.close();
                conn.disconnect();
            } else {
                Log.w(TAG, "sendHTTPPost error => " + resCode);
                if (saveWhenFailed) {
                    // 실시간 리포팅 실패 시 로그를 다시 저장한다. 
                    postData.put(PARAM_ISDELAYEDREPORT, "Y");
                    sInstance.writeFile(makeJsonString(postData));
                }
            }

        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
            if (saveWhenFailed) {
                // 실시간 리포팅 실패 시 로그를 다시 저장한다. 
                postData.put(PARAM_ISDELAYEDREPORT, "Y");
                sInstance.writeFile(makeJsonString(postData));
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies every entry into a JSONObject; returns null if building it throws.
     */
    private static String makeJsonString(Map<String, String> data) {

        try {
            JSONObject logJsonObject = new JSONObject();

            Set<Entry<String, String>> entries = data.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                logJsonObject.put(entry.getKey(), entry.getValue());
            }

            return logJsonObject.toString();
        } catch (JSONException e) {
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns an empty string if the device util throws.
     */
    private static String getUdid() {
        String udid = "";
        try {
            udid = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
        } catch (Exception e) {
        }
        return udid;
    }

    
    /**
     * 현재 시간
     */
    private String getCurrentTime() {

        // Hour without a leading zero, milliseconds and the time-zone name, in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss.SSS zzz");
        java.util.Date date = new java.util.Date(System.currentTimeMillis());

        return sdf.format(date);
    }

    /**
     * 실패한 로그 저장
     * 
     * @param logJsonString
     */
    private void writeFile(final String logJsonString) {

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {

                File file = new File(ResourceUtil.getContext().getFilesDir(), mLogFileName);

                // check file size
                Log.d(TAG, "file path:" + file.getAbsolutePath() + ", file size : " + file.length());
                // The size check runs outside the lock, so two pending writes can both pass it
                // before either one appends.
                if (file.length() > mMaxDumpFileSize) {
                    return;
                }
                String msg = logJsonString + "\n";
                Log.d(TAG, "save log:" + msg);
                synchronized (lock) {

                    try {
                        FileOutputStream fos = ResourceUtil.getContext().openFileOutput(mLogFileName,
                                Context.MODE_APPEND);
                        fos.write(msg.getBytes());
                        fos.close();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString(), e);
                    }

                }
            }
        });
    }
}
