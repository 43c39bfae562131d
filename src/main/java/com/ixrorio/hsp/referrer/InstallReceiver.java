/*
 * Captures the install referrer broadcast, stores it URL-encoded with a timestamp in
 * package-scoped preferences, and passes the same intent on to each receiver class named in this
 * receiver's manifest meta-data. Separately, initialize registers an after-login listener that
 * reads the stored value on a new thread, appends member, device and game identifiers, and sends
 * it with a GET request to the collector. The two paths share only the "referrer" preference
 * entry, so a referrer received before login is sent at a later login and kept until a send
 * returns status 200.
 */
package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * INSTALL_REFERRER broadcast receiver
 * </br>AndroidManifest.xml file must be setup according to below guide
 * <pre>
 *  &lt;receiver android:name="com.ixrorio.hsp.referrer.InstallReceiver"&gt;
 *      &lt;intent-filter&gt;
 *          &lt;action android:name="com.android.vending.INSTALL_REFERRER" /&gt;
 *      &lt;/intent-filter&gt;
 *      &lt;meta-data android:name="adjust" android:value="com.adjust.sdk.AdjustReferrerReceiver" /&gt;
 *      &lt;meta-data android:name="tenjin" android:value="com.tenjin.android.SDKReferralReceiver" /&gt;
 *      ...
 *  &lt;receiver/&gt;
 * </pre>
 *
 */
public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallReceiver";
    /**
     * Key written by saveReferrer and read by sendData, inside the store returned by
     * getPreferencesWithPackageNm.
     */
    private static final String PREF_KEY = "referrer";

    private static void saveReferrer(Context context, String referrer){

        SharedPreferences prefs = PreferenceUtil.getPreferencesWithPackageNm(context);
        PreferenceUtil.savePreference(prefs, PREF_KEY, referrer);
    }


    private static void clearReferrer(Context context){

        SharedPreferences prefs = PreferenceUtil.getPreferencesWithPackageNm(context);
        // Called only after a 200 response, so a failed or non-200 send leaves the referrer for
        // the next login.
        PreferenceUtil.clearPrefereces(prefs);
    }

    private static void sendData(final Context context){

        // Each call starts its own thread because the HTTP request runs synchronously inside
        // run().
        Thread t = new Thread(){
            public void run(){

                SharedPreferences prefs = PreferenceUtil.getPreferencesWithPackageNm(context);
                String referrer = prefs.getString(PREF_KEY,null);
                Log.d(TAG, "sendData referrer => " + referrer);
                // Null means nothing was received yet or the preferences were already cleared by a
                // successful send.
                if(referrer != null) {
                    // With a stored "referrer=abc&ts=123", member 5 and game 7, the value grows to
                    // "referrer=abc&ts=123&sno=5&deviceId=...&gameNo=7".
                    referrer += "&sno=" + HSPCore.getInstance().getMemberNo();
                    referrer += "&deviceId=" + DeviceInfoUtil.getUdid(context, true);
                    referrer += "&gameNo=" + HSPCore.getInstance().getGameNo();
                    // The base URL ends with "&", so the stored value, which always starts with
                    // "referrer=", joins it as the next query parameter.
                    String baseUrl = "https://collector.example/hm?topic=_track.install&";

                    if(HSPServiceDomain.isKakaoGame()) {
                        referrer += "&kakaoNo=" + LoginService.getLoginService().getUserId();
                    }

                    String sendUrl = baseUrl + referrer;
                    Log.d(TAG, "sendData sendUrl => " + sendUrl);
                    if(HttpUtil.queryRESTUrlWithGET(sendUrl, null, HttpUtil.ResponseType.STRING).getStatusCode()==200){
                        clearReferrer(context);
                    }
                }else{
                    Log.d(TAG,"referrer is empty!!!!");
                }
            }
        };

        t.start();
    }

    /**
     * Only registers the listener, so the referrer is sent after each login that follows this
     * call, never immediately.
     */
    public static void initialize(final Context context){
        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {

                Log.d(TAG, "ReferrerInfo onAfterLogin called.");
                sendData(context);
            }
        });
        Log.d(TAG, "ReferrerInfo initialize ended.");

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d(TAG, "InstallReceiver : referrer => " + referrer);
        // Without the extra, nothing is saved and nothing is forwarded.
        if (referrer == null) {
            return;
        }

        // Normalizes the prefix: "abc" becomes "referrer=abc", while "referrer=abc" is kept as is.
        String referrerForSaving = !referrer.startsWith("referrer=") ? "referrer=" + referrer
                : referrer;

        referrerForSaving = StringUtil.getUrlEncodedString(referrerForSaving);
        // Appended after encoding, so "&ts=" remains a separate query parameter rather than being
        // escaped.
        referrerForSaving += "&ts=" + String.valueOf(System.currentTimeMillis());

        // Saved before forwarding, so a failing forwarded receiver cannot lose the value; any
        // earlier referrer is overwritten.
        saveReferrer(context, referrerForSaving);

        Log.d(TAG, "InstallReceiver:" + referrerForSaving);

        ActivityInfo receiverInfo = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in; if the lookup throws,
            // forwarding is skipped but the referrer is already stored.
            receiverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, InstallReceiver.class),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            receiverInfo = null;
        }

        if (receiverInfo != null) {
            Log.d(TAG ,"Forward INSTALL_REFERRER start!");
            Bundle metaData = receiverInfo.metaData;
            if (metaData != null) {
                Set<String> keySet = metaData.keySet();
                if (keySet != null) {
                    Iterator<String> keys = keySet.iterator();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each value must be a fully qualified BroadcastReceiver class with a
                            // public no-argument constructor; the key serves only as a log label.
                            // A non-string value gives null, and the NullPointerException this
                            // causes in Class.forName is caught as a RuntimeException.
                            String cName = metaData.getString(key);
                            Log.d(TAG, "Forward INSTALL_REFERRER key=" + key + ", value=" + cName);

                            BroadcastReceiver obj;
                            try {
                                // Instantiation failures and runtime exceptions thrown by a
                                // forwarded receiver are logged, so the remaining entries are
                                // still forwarded.
                                obj = (BroadcastReceiver)Class.forName(cName).newInstance();
                                // Forwards the original intent, not the normalized and encoded
                                // copy saved above.
                                obj.onReceive(context, intent);
                            } catch (InstantiationException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            } catch (IllegalAccessException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            } catch (ClassNotFoundException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            } catch (RuntimeException e) {
                                Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
                            }
                        }
                    }
                }
            }
            Log.d(TAG ,"Forward INSTALL_REFERRER end!");
        }
    }
}
