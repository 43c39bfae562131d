/*
 * Keeps one process-wide connection manager in static state and routes requests, per-service
 * response hooks, online/offline transitions and a periodic heartbeat through it. initialize must
 * run first. It creates a WebSocket-based connection manager when a lighthouse URL is known or the
 * caller supplies a URL, and it sets the default timeout that the overloads without a timeout use.
 * request runs on the thread pool and reconnects through resume when the socket is down. It then
 * hands the result to the handler through HandlerDelegator. resume and requestOffline start and
 * stop the heartbeat timer. The timer's task sends a heartbeat with BI data, or disconnects when
 * the client is no longer online.
 */
package com.ixrorio.hsp.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.lighthouse.koush.WebSocketConnectionManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HSPMashupService {

    private static final String TAG = "HSPMashupService";

    /**
     * Null until initialize creates it. getCurTransactionId, resume and suspend test it for null,
     * but several other methods use it directly and so depend on a successful initialize.
     */
    private static ConnectionManager sConnectionManager;

    /**
     * Decides whether makeHeader leaves out the auth ticket and whether request may resume a
     * dropped connection first.
     */
    private static boolean sIsLighthouse = false;

    /**
     * In milliseconds; every initialize call sets it from a timeout given in seconds.
     */
    private static long sDefaultTimeout;

    private static TimerTask sHeartBeatTask;

    private static Timer sHeartBeatTimer;

    /**
     * Maps a service id to a hook that takes that service's raw response; all access synchronizes
     * on the map itself.
     */
    private static final Map<Integer, ResponseHooker> sResponseHookerMap = new LinkedHashMap<Integer, ResponseHooker>();

    public static interface ResponseHooker {
        void onReceiveResponse(int nServiceID, byte[] buffer);
    }

    private HSPMashupService() {
    }

    /**
     * Builds a JSON object string in insertion order with os_no set to "2". The heartbeat task
     * sends it as extraDataInfo.
     */
    public static String getBiData() {
        Map<String, Object> setJson = new LinkedHashMap<String, Object>();
        setJson.put("os_no", Integer.toString(2));
        setJson.put("telecom_cd", NetworkUtil.getNetworkOperatorName());
        setJson.put("game_ver", HSPCore.getInstance().getGameVersion());
        setJson.put("platform_sdk_ver", HSPUtil.getHSPVersion());
        setJson.put("devicemodel", Build.MODEL);
        setJson.put("countrycode", LocaleUtil.getCountry());
        setJson.put("marketcode", HSPCore.getInstance().getConfiguration().getMarketCode());
        return JSONValue.toJSONString(setJson);
    }

    public static long getCurTransactionId() {
        if (sConnectionManager == null)
            return 0;
        return sConnectionManager.getCurTransactionId();
    }

    /**
     * A positive interval from LncInfoManager is returned unchanged, and the timer uses it as
     * milliseconds. Otherwise the configured interval is multiplied by 1000, so a configured 30
     * gives 30000 ms.
     */
    private static int getHeartBeatPeriod() {
        int ret = LncInfoManager.getHeartBeatInterval();
        if (ret > 0) {
            return ret;
        }
        long tempInterval = HSPCore.getInstance().getConfiguration()
                .getHeartBeatTimeInterval();
        return (int) tempInterval * 1000;
    }

    private static synchronized long getTransactionId() {
        // XORs the low bits of one random UUID with the high bits of another, giving a 64-bit id
        // for each request header.
        return UUID.randomUUID().getLeastSignificantBits() ^ UUID.randomUUID().getMostSignificantBits();
    }

    /**
     * Returns true only when a hook is registered for the service id. The hook runs while the map
     * lock is held, so other threads calling putResponseHooker or removeResponseHooker wait until
     * it returns.
     */
    public static boolean handleResponseHooker(int nServiceID, byte[] buffer) {
        boolean ret = false;
        synchronized (sResponseHookerMap) {
            if (sResponseHookerMap.containsKey(nServiceID)) {
                ResponseHooker onResponseHooker = sResponseHookerMap
                        .get(nServiceID);
                onResponseHooker.onReceiveResponse(nServiceID, buffer);
                ret = true;
            }
        }
        return ret;
    }

    public synchronized static HSPResult initialize(Context context) {
        return initialize(context, true, null, HSPCore.getInstance()
                .getConfiguration().getTimeoutTCP());
    }

    /**
     * A second call only updates sDefaultTimeout and returns success, keeping the existing
     * connection manager and its mode.
     */
    public synchronized static HSPResult initialize(Context context,
            final boolean checkUrl, final String url, long timeout) {
        Log.d(TAG, "initialize");
        HSPResult res = null;

        // The timeout arrives in seconds; for example, 10 becomes 10000 ms.
        sDefaultTimeout = timeout * 1000;
        do {
            if (sConnectionManager != null) {
                res = HSPResult.getSuccessResult("MASHUP");
                break;
            }

            try {

                // With checkUrl true, lighthouse mode depends on whether a lighthouse URL is
                // known. With checkUrl false, the mode is forced on and the given url is passed to
                // the manager.
                if (checkUrl) {
                    String lighthouseurl = LncInfoManager.getLightHouseUrl();
                    if (lighthouseurl != null) {
                        sIsLighthouse = true;
                    } else {
                        sIsLighthouse = false;
                    }
                } else {
                    sIsLighthouse = true;
                }
                Log.d(TAG, "initialize: sIsLighthouse : " + sIsLighthouse);
                if (sIsLighthouse) {

                    if (checkUrl)
                        sConnectionManager = new WebSocketConnectionManager();
                    else
                        sConnectionManager = new WebSocketConnectionManager(url);

                    // Below Honeycomb, a connectivity receiver disconnects the socket when the
                    // network is lost. It is registered each time this branch runs.
                    if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter
                                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        context.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                boolean noConnectivity = intent
                                        .getBooleanExtra(
                                                ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                                                false);
                                if (noConnectivity) {
                                    Log.d(TAG,
                                            "disconnect for NO_CONNECTIVITY");
                                    sConnectionManager.disconnect();
                                }
                            }
                        }, intentFilter);
                    }
                    res = HSPResult.getSuccessResult("MASHUP");
                } else {
                    // Without lighthouse mode no manager is created, so sConnectionManager stays
                    // null and this failure code is returned.
                    res = HSPResult.getResult("LAUNCHINGSERVICE",
                            61446);
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                // An exception while creating the manager or registering the receiver gives MASHUP
                // 4101.
                res = HSPResult.getResult("MASHUP", 4101);
            }
        } while (false);

        return res;
    }

    public static void makeHeader(ReqHeader header) {
        makeHeader(header, (short) 1, true);
    }

    /**
     * Sets version 1.3, os number 2 and a fresh transaction id. Game and member numbers are set
     * only when isSetUserId is true, and the auth ticket only outside lighthouse mode. reserved
     * always carries the UTC time zone as JSON.
     */
    public static void makeHeader(ReqHeader header, short verProtocol,
            boolean isSetUserId) {
        header.verMajor = 1;
        header.verMinor = 3;
        header.verProtocol = verProtocol;
        header.osNo = 2;
        header.transactionId = getTransactionId();
        if (isSetUserId) {
            header.gameNo = HSPCore.getInstance().getGameNo();
            header.memberNo = HSPCore.getInstance().getMemberNo();
            Log.d(TAG, "makeHeader: sIsLighthouse : " + sIsLighthouse);
            if (!sIsLighthouse)
                header.authTicket = HSPCore.getInstance().getTicket();
        }
        JSONObject tz = new JSONObject();
        tz.put("timezone", TimeZoneUtil.getUTCTimeZoneString());
        header.reserved = tz.toJSONString();
    }

    public static void makeHeader(ReqHeader header, boolean isSetUserId) {
        makeHeader(header, (short) 1, isSetUserId);
    }

    /**
     * Replaces any hook already registered for the same service id.
     */
    public static void putResponseHooker(int nServiceID,
            ResponseHooker responseHooker) {
        synchronized (sResponseHookerMap) {
            sResponseHookerMap.put(nServiceID, responseHooker);
        }
    }

    public static void removeResponseHooker(int nServiceID) {
        synchronized (sResponseHookerMap) {
            sResponseHookerMap.remove(nServiceID);
        }
    }

    public static void request(final Object context, final byte[] sendData,
            final long timeout, final HSPResHandler handler) {
        request(context, sendData, timeout, handler, true);
    }

    /**
     * Returns at once because the work runs on the thread pool. The handler is reached through
     * HandlerDelegator with either the response bytes or a failure result.
     */
    public static void request(final Object context, final byte[] sendData,
            final long timeout, final HSPResHandler handler,
            final boolean usingCoreModule) {
        Log.d(TAG, "request");

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                byte[] resultData = null;
                boolean isSucceed = false;

                do {
                    try {

                        // In lighthouse mode with usingCoreModule true, a dropped connection is
                        // first restored through resume. If that fails, the handler gets resume's
                        // result with no data and nothing is sent.
                        if (sIsLighthouse && usingCoreModule
                                && !sConnectionManager.isConnected()) {
                            HSPResult res = resume();
                            if (!res.isSuccess()) {
                                HandlerDelegator.delegateEventHolder(handler,
                                        context, res, null);
                                return;
                            }
                        }

                        resultData = sConnectionManager.syncCall(sendData,
                                timeout);
                        // A null reply, or an exception caught below, leaves isSucceed false and
                        // is reported as MASHUP 4098.
                        isSucceed = (resultData != null);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                } while (false);

                HSPResult hspResult = null;
                if (isSucceed) {
                    hspResult = HSPResult.getSuccessResult("MASHUP");
                } else {
                    hspResult = HSPResult.getResult("MASHUP",
                            4098);
                }

                HandlerDelegator.delegateEventHolder(handler, context,
                        hspResult, resultData);
            }
        });

    }

    /**
     * Uses sDefaultTimeout, which is 0 until initialize has run.
     */
    public static void request(final Object context, final byte[] sendData,
            final HSPResHandler handler) {
        request(context, sendData, sDefaultTimeout, handler, true);
    }

    public static void request(final Object context, final byte[] sendData,
            final HSPResHandler handler, final boolean usingCoreModule) {
        request(context, sendData, sDefaultTimeout, handler, usingCoreModule);
    }

    /**
     * When already disconnected, only the heartbeat is stopped and success is returned without
     * contacting the server. Otherwise a set-offline request is sent. A null reply gives 4098, an
     * exception gives 4112, and otherwise the server's header status becomes the result. The
     * heartbeat stops only when that status is a success.
     */
    private static HSPResult requestOffline() {
        HSPResult hspResult;
        if (!sConnectionManager.isConnected()) {
            stopHeartBeatTask();
            hspResult = HSPResult.getSuccessResult("MASHUP");
        } else {
            ReqSetOffline reqSetOffline = new ReqSetOffline();
            AnsSetOffline ansSetOffline = new AnsSetOffline();
            makeHeader(reqSetOffline.header);

            try {
                byte[] sendData = reqSetOffline.Save();
                byte[] resultData = sConnectionManager.syncCall(sendData,
                        sDefaultTimeout);
                if (resultData == null) {
                    Log.e(TAG, "HSP Server timeout logout failed");

                    return HSPResult.getResult("MASHUP",
                            4098);
                } else {
                    ansSetOffline.Load(resultData, 0);
                    Log.d(TAG, "ansSetOffline.header.status : "
                            + ansSetOffline.header.status);
                }
            } catch (Exception e) {
                Log.e(TAG, "suspend failed", e);

                return HSPResult.getResult("MASHUP",
                        4112);
            }

            hspResult = HSPResult.getResult("MASHUP",
                    ansSetOffline.header.status);
            if (hspResult.isSuccess()) {
                stopHeartBeatTask();
            }
        }

        return hspResult;
    }

    public static byte[] requestSync(final byte[] sendData) throws Exception {
        return requestSync(sendData, sDefaultTimeout);
    }

    /**
     * An exception from syncCall is logged and turned into a null return. A null reply from
     * syncCall instead throws SocketTimeoutException.
     */
    public static byte[] requestSync(final byte[] sendData, long timeout) throws Exception {
        Log.d(TAG, "requestSync");
        byte ret[] = null;
        try {
            ret = sConnectionManager.syncCall(sendData, timeout);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
        Log.d(TAG, "requestSync returns: " + ret);
        if (ret == null) {
            throw new SocketTimeoutException();
        }
        return ret;
    }

    /**
     * Marks the client online through HSPSilosService, then starts the heartbeat on success or
     * stops it on failure.
     */
    private static HSPResult resume() {
        Log.d(TAG, "resume()");
        HSPResult hspResult = null;
        do {
            if (sConnectionManager == null) {
                Log.e(TAG, "connection manager is not initialized");
                hspResult = HSPResult.getResult("MASHUP",
                        4101);

                break;
            }

            hspResult = HSPSilosService.setOnline();
            if (hspResult.isSuccess()) {
                startHeartBeatTask();
            } else {
                stopHeartBeatTask();
            }
        } while (false);

        return hspResult;
    }

    /**
     * Any existing timer is cancelled before a new Timer is created, and the method is
     * synchronized, so only one heartbeat schedule is active. The first beat fires after one full
     * period, not immediately.
     */
    public synchronized static void startHeartBeatTask() {
        if (sHeartBeatTask != null) {
            stopHeartBeatTask();
        }

        int delayinMs = getHeartBeatPeriod();
        Log.v(TAG, "startHeartBeatTask: " + delayinMs);
        sHeartBeatTask = new HeartBeatTimerTask();
        sHeartBeatTimer = new Timer();
        sHeartBeatTimer.schedule(sHeartBeatTask,
                delayinMs, // startDelay
                delayinMs); // period
    }

    /**
     * Does nothing when no task is scheduled. Otherwise it cancels the timer with its pending runs
     * and clears both fields so startHeartBeatTask builds new ones.
     */
    public synchronized static void stopHeartBeatTask() {
        Log.v(TAG, "stopHeartBeatTask");

        if (sHeartBeatTask != null) {
            sHeartBeatTimer.cancel();
            sHeartBeatTimer = null;
            sHeartBeatTask = null;
        }
    }

    /**
     * Returns 4101 when initialize has not created a connection manager; otherwise returns
     * requestOffline's result.
     */
    public static HSPResult suspend() {
        Log.d(TAG, "suspend()");
        HSPResult hspResult = null;

        do {
            if (sConnectionManager == null) {
                Log.e(TAG, "connection manager is not initialized");
                hspResult = HSPResult.getResult("MASHUP",
                        4101);

                break;
            }

            hspResult = requestOffline();
        } while (false);
        return hspResult;

    }

    /**
     * Unlike requestSync, a null reply is returned as null rather than thrown.
     */
    public static byte[] syncCall(final byte[] sendData) {
        return sConnectionManager.syncCall(sendData, sDefaultTimeout);
    }

    private static class HeartBeatTimerTask extends TimerTask {
        @Override
        public void run() {

            ReqHeartBeat2 req = new ReqHeartBeat2();

            makeHeader(req.header);
            req.extraDataInfo = getBiData();

            Log.d(TAG, "HeartBeatTimerTask gameNo : " + req.header.gameNo);
            Log.d(TAG, "HeartBeatTimerTask memberNo : " + req.header.memberNo);
            Log.d(TAG, "HeartBeatTimerTask extraDataInfo : " + req.extraDataInfo);

            // Each beat first checks the client's online state. When offline, it stops its own
            // timer and disconnects instead of sending.
            do {
                if (!HSPInternalState.isOnline()) {
                    Log.d(TAG, "HeartBeatTimerTask DISCONNECT");
                    stopHeartBeatTask();
                    sConnectionManager.disconnect();
                    break;
                }

                try {
                    byte[] sendData = req.Save();
                    if (sConnectionManager != null) {
                        // Sent without waiting for a reply. A failure while building or sending is
                        // only logged, and the timer keeps running.
                        sConnectionManager.asyncCall(sendData);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }
            } while (false);
        }
    }
}
