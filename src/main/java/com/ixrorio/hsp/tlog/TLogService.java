/*
 * Collects a fixed set of device and game fields once, then on each report adds per-event fields
 * and posts them as one JSON object to a remote log endpoint on a pool thread. initialize fills
 * the static sendDataMap under lock and sets initialized only when a TLog app key is configured.
 * reportTLog retries initialization on every call and returns early until it succeeds. Each report
 * writes into the same shared map, snapshots it and hands the snapshot to sendHTTPPost, which
 * serializes it with makeJsonString and sends it with HttpURLConnection. Failures are logged and
 * never reach the caller.
 */
package com.ixrorio.hsp.tlog;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TLogService {

    private static final String TAG = "TLogService";

    /**
     * Created lazily by getInstance; its constructor stores the context in the static mContext.
     */
    private static TLogService sInstance;
    /**
     * Application context set by the constructor; initialize reads HSPConfiguration through it.
     */
    private static Context mContext;
    /**
     * Becomes true only after initialize has stored every base field; reportTLog checks it right
     * after calling initialize.
     */
    private static boolean initialized = false;

	/**
	 * Host and path are concatenated by reportTLog into the POST URL.
	 */
	private static final String LOGCRASH_COLLECT_SERVER = "https://api-logncrash.cloud.pridalio.com";
	private static final String LOGCRASH_URI = "/v2/log";

	/**
	 * Shared request fields. Base fields from initialize stay for the life of the process, and
	 * per-report fields carry over from one report to the next unless overwritten.
	 */
	private static Map<String, String> sendDataMap = new HashMap<String,String>();

	/**
	 * Guards initialization and every write to sendDataMap. The background send reads a copy
	 * taken while holding it.
	 */
	private static final Object lock = new Object[0];

	// logncrash tlog params
	private static final String PARAM_DEVICEMODEL = "DeviceModel";
	private static final String PARAM_PLATFORM = "Platform";
	private static final String PARAM_COUNTRYCODE = "CountryCode";
	private static final String PARAM_CARRIER = "Carrier";
	private static final String PARAM_NETWORKTYPE = "NetworkType";
	private static final String PARAM_GAMEDIVISIOM = "GameDivision";
	private static final String PARAM_PROJECTNAME = "projectName";
	private static final String PARAM_PROJECTVERSION = "projectVersion";
	private static final String PARAM_LOGTYPE = "logType";
	private static final String PARAM_LOGSOURCE = "logSource";
	private static final String PARAM_LOGVERSION = "logVersion";
	private static final String PARAM_BODY = "body";
	private static final String PARAM_LOGLEVEL = "logLevel";
	private static final String PARAM_HSPVERSION = "HSPVersion";
	private static final String PARAM_UUID = "UUID";
	private static final String PARAM_STABILITY_CODE = "StabilityCode";
	private static final String PARAM_TRANSACTIONID = "TransactionId";
	private static final String PARAM_LOCATION = "Location";
	private static final String PARAM_DETAIL_MESSAGE = "DetailMessage";
	private static final String PARAM_ERRORCODE = "errorCode";
	private static final String PARAM_HOST = "host";
	private static final String PARAM_USERID = "UserId";

    private TLogService(Context context) throws Exception {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static TLogService getInstance(Context context) {
        if( sInstance == null ) {
            try {
                // The application context is stored so the singleton does not keep an Activity
                // alive.
                sInstance = new TLogService(context.getApplicationContext());
            } catch(Exception e) {
                Log.w(TAG, e.toString(), e);
            }
        }
        Log.d(TAG, sInstance.toString());
        return sInstance;
    }

	/**
	 * Returns the device id from DeviceInfoUtil, or an empty string if that call throws.
	 */
	private String getUdid() {
		String udid = "";
        try {
            udid = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
        } catch (Exception e) {
        }
        return udid;
	}

    /**
     * If getTLogAppKey returns null, nothing is stored and initialized stays false, so the next
     * report tries again; once it succeeds, later calls skip the whole block.
     */
    private void initialize() {
	    synchronized (lock) {
            if(!initialized) {
                HSPConfiguration config = HSPConfiguration.getInstance(mContext);
                String appKey = config.getTLogAppKey();
                if( appKey != null ) {
                    String appVersion = HSPCore.getInstance().getGameVersion();
                    // Joins game id, game number and zone with underscores; for example, id 123
                    // and number 4 give "123_4_Real" on the real zone and "123_4_Alpha" otherwise.
                    String gameDivision = HSPCore.getInstance().getGameID() +"_"+ HSPCore.getInstance().getGameNo() + "_" + (config.isRealLaunchingZone() ? "Real" : "Alpha");

	                Log.d(TAG, "appKey: " + appKey + ", appVersion: " + appVersion +",  gameDivision: " + gameDivision);

	                String codeCountry = LocaleUtil.getCountry();

	                sendDataMap.put(PARAM_PROJECTNAME, appKey);
	                sendDataMap.put(PARAM_PROJECTVERSION, appVersion);
	                sendDataMap.put(PARAM_LOGTYPE, "TLog");
	                sendDataMap.put(PARAM_LOGSOURCE, "TLog-android-http");
	                sendDataMap.put(PARAM_LOGVERSION, "v2");
	                sendDataMap.put(PARAM_PLATFORM, "Android " + Build.VERSION.RELEASE);
	                sendDataMap.put(PARAM_DEVICEMODEL, Build.MODEL);
	                sendDataMap.put(PARAM_COUNTRYCODE, codeCountry);
	                sendDataMap.put(PARAM_GAMEDIVISIOM, gameDivision);

	                // Set only after every base field is stored, so the flag never turns true with
	                // a partial base set.
	                initialized = true;
                }
            }
	    }
    }

    /**
     * Copies every entry into a JSONObject and returns its text, or null on any exception, which
     * sendHTTPPost treats as nothing to send. Entries whose value is null, such as a null message,
     * are left out, and an empty map gives "{}", which is still sent.
     */
    private static String makeJsonString(Map<String, String> sendDataMap) {
        String dataStr = null;
        try {
            JSONObject jsonData = new JSONObject();
            Set<Entry<String,String>> ret = sendDataMap.entrySet();
            Iterator<Entry<String,String>> it = ret.iterator();

            while(it.hasNext()) {
                Entry<String,String> element = it.next();
                jsonData.put(element.getKey(), element.getValue());
            }
            dataStr = jsonData.toString();
        } catch(JSONException e) {
        } catch(Exception e) {
        }
        return dataStr;
    }

    /**
     * Posts the JSON body to urlString and logs the reply. It runs on a pool thread, so nothing is
     * returned and every exception is logged instead of thrown.
     */
    private static void sendHTTPPost(String urlString, Map<String, String> sendDataMap) {
        Log.i(TAG, "sendHTTPPost: url=" + urlString);

        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String json = makeJsonString(sendDataMap);

            if( !TextUtils.isEmpty(json) ) {
                Log.i(TAG, "sendHTTPPost: data=" + json);

                URL url = new URL(urlString);
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=\"utf-8\"");
                conn.setDoOutput(true);

                outputStream = conn.getOutputStream();
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the Content-Type header.
                outputStream.write(json.getBytes());
                outputStream.flush();

                // Only 200 counts as success; any other code, including other 2xx codes, is logged
                // and the body is left unread.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    String result = StringUtil.toString(inputStream);

                    Log.i(TAG, "sendHTTPPost result => " + result);

                    inputStream.close();
                    conn.disconnect();
                } else {
                    Log.w(TAG, "sendHTTPPost error => " + responseCode);
                }
            } else {
                Log.w(TAG, "json data is null");
            }
        } catch (IOException ie) {
            Log.w(TAG, ie.toString(), ie);
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Fills per-event fields in the shared map and queues one send, or returns without sending
     * while initialization has not succeeded. logLevel must be non-null, since equalsIgnoreCase is
     * called on it.
     */
    public void reportTLog(String logLevel, String stabilityCode, String message, String errorCode, String locationStr) {
        Log.d(TAG, "reportTLog , stabilityCode:"+stabilityCode+", message:"+message+", errorCode:"+errorCode+", location:"+locationStr);

        initialize();
        if( !initialized ) {
            Log.w(TAG, "reportTLog: Logncrash is not intialized");
            return;
        }

        // The fields are written under the lock. The send is queued with a copy of the map taken
        // under the lock, so a report that follows cannot change these values before they are sent.
        synchronized (lock) {
            Log.v(TAG, "reportTLog: " + logLevel +" : "+ stabilityCode+" : "+message+" : "+errorCode+" : "+locationStr);

            // A member number of 0, for example, is sent as "0".
            String userID = Long.toString(HSPCore.getInstance().getMemberNo());
            sendDataMap.put(PARAM_USERID, userID);

            TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Carrier is written only when the operator name is non-empty; otherwise any value
            // from an earlier report stays in the map.
            if( !TextUtils.isEmpty(telephonyManager.getNetworkOperatorName())) {
                sendDataMap.put(PARAM_CARRIER, telephonyManager.getNetworkOperatorName());
            }

            sendDataMap.put(PARAM_NETWORKTYPE, NetworkUtil.getCurrentNetwork());
            // body and StabilityCode both carry the stability code.
            sendDataMap.put(PARAM_BODY, stabilityCode);
            sendDataMap.put(PARAM_STABILITY_CODE, stabilityCode);
            sendDataMap.put(PARAM_HSPVERSION, HSPUtil.getHSPVersion());
            sendDataMap.put(PARAM_UUID, getUdid());
            sendDataMap.put(PARAM_DETAIL_MESSAGE, message);
            sendDataMap.put(PARAM_TRANSACTIONID, String.valueOf(HSPMashupService.getCurTransactionId()));

            // An empty or null location leaves the previous report's Location in place.
            if(!TextUtils.isEmpty(locationStr)) {
                sendDataMap.put(PARAM_LOCATION, locationStr);
            }
            // Level names match case-insensitively and are stored in upper case, so "warn" becomes
            // "WARN". Any other name sets neither logLevel nor errorCode, and the values from the
            // previous report are sent.
            if( logLevel.equalsIgnoreCase("DEBUG") ) {
                sendDataMap.put(PARAM_LOGLEVEL, "DEBUG");
                sendDataMap.put(PARAM_ERRORCODE, errorCode);
            } else if( logLevel.equalsIgnoreCase("INFO") ) {
                sendDataMap.put(PARAM_LOGLEVEL, "INFO");
                sendDataMap.put(PARAM_ERRORCODE, errorCode);
            } else if( logLevel.equalsIgnoreCase("WARN") ) {
                sendDataMap.put(PARAM_LOGLEVEL, "WARN");
                sendDataMap.put(PARAM_ERRORCODE, errorCode);
            } else if( logLevel.equalsIgnoreCase("ERROR") ) {
                sendDataMap.put(PARAM_LOGLEVEL, "ERROR");
                sendDataMap.put(PARAM_ERRORCODE, errorCode);
            } else if( logLevel.equalsIgnoreCase("FATAL") ) {
                sendDataMap.put(PARAM_LOGLEVEL, "FATAL");
                sendDataMap.put(PARAM_ERRORCODE, errorCode);
            }

            final Map<String, String> sendDataCopy = new HashMap<String, String>(sendDataMap);
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Passes a copy taken under the lock, so the JSON reflects the map as it was
                    // when the report was made.
                    sendHTTPPost(LOGCRASH_COLLECT_SERVER + LOGCRASH_URI, sendDataCopy);
                }
            });
        }
    }
}
