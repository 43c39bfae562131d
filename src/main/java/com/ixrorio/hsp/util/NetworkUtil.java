/*
 * Answers questions about the device's connectivity and mobile network by querying the Android
 * ConnectivityManager, TelephonyManager and the java.net interface list. Connection checks query
 * the system again on each call. The IMSI, network operator code and name, and SIM operator are
 * looked up once and kept in private static fields. Failures are turned into fixed strings such as
 * "No Connection", "localhost", "N/A", "ZZ" or "NoTelephony" rather than thrown, so callers should
 * compare against these values.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Lazy caches filled by the getters below, each of which assigns its field only while it is
     * null. Once set, a value is returned unchanged for the rest of the process, and that includes
     * placeholder values.
     */
    private static String sImsiNumber = null;
    private static String sNetworkMobileCountry = null;
    private static String sNetworkOperatorName  = null;
    private static String sSimOperator = null;

    /**
     * Interface-name prefixes grouped by link kind; "eth" appears both here and in
     * WIFI_INTERFACES.
     */
    public static final String [] CELL_INTERFACES = { "rmnet", "ppp", "pdp", "pnp", "rmnet_sdio", "uwbr", "wimax", "vsnet", "usb", "ccmni", "eth"};
    public static final String [] WIFI_INTERFACES = {"wlan", "eth", "tiwlan", "athwlan", "ra"};

    private NetworkUtil() {
    }

    public static String getCurrentNetwork() {
        final ConnectivityManager connectivity = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivity == null) {
            return "No Connection";
        }
        final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if(activeNetwork == null) {
            return "No Connection";
        }
        String netInface = "No Connection";
        final int activeNetType = activeNetwork.getType();

        // The three switches cover disjoint type codes, so their order does not matter, and the
        // API-level guards only narrow which codes are recognised on older releases. An active
        // type that none of them lists, for example a VPN, keeps the initial "No Connection" even
        // though a network is active.
        if (Build.VERSION.SDK_INT >= 13) { // Build.VERSION_CODES.HONEYCOMB_MR2
            switch(activeNetType) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    netInface = "Bluetooth";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    netInface = "Ethernet";
                    break;
            }
        }

        if (Build.VERSION.SDK_INT >= 8) { //Build.VERSION_CODES.FROYO
            switch(activeNetType) {
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    netInface = "Cellular";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    netInface = "WIMAX";
                    break;
            }
        }

        switch(activeNetType) {
            case ConnectivityManager.TYPE_MOBILE:
                netInface = "Cellular";
                break;
            case ConnectivityManager.TYPE_WIFI:
                netInface = "Wi-Fi";
                break;
        }
        return netInface;
    }

    /**
     * Returns the local host name from InetAddress.getLocalHost(), not a numeric address. The
     * ConnectivityManager is only checked for presence, and "localhost" is returned when it is
     * absent or when the lookup throws.
     */
    public static String getCurrentNetworkIPAddress() {
        final ConnectivityManager connectivity = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivity == null) {
            return "localhost";
        }
        String ipNum = "localhost";
        try {
            ipNum = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipNum;
    }

    public static String getIMSI() {
        // If the TelephonyManager call throws or returns null, the field stays null and the next
        // call queries again, so callers must handle a null result.
        if (sImsiNumber == null) {
            try {
                TelephonyManager tempManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                sImsiNumber = tempManager.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sImsiNumber;
    }

    public static String getLocalIpAddress() {
        String localIp = "N/A" ;
        try {
            // Every non-loopback address on every interface overwrites localIp, so the address
            // enumerated last wins, whether IPv4 or IPv6. With no such address, or when
            // enumeration throws SocketException, "N/A" is returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "getLocalIpAddress Exception:" + ex.toString());
        }

        Log.i(TAG, "getLocalIp :: " + localIp);
        return localIp;
    }

    //Return the network operator code (MCC+MNC), cut to 5 characters
    public static String getNetworkMobileCountry() {
        // The code is cut to its first five characters: a six-character "310260" becomes "31026",
        // while shorter codes, including an empty one, are kept as they are.
        if (sNetworkMobileCountry == null) {
            final TelephonyManager mgr = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                sNetworkMobileCountry = mgr.getNetworkOperator();
                if (sNetworkMobileCountry.length() > 5) {
                    sNetworkMobileCountry = sNetworkMobileCountry.substring(0, 5);
                }
            }
        }
        // The field is still null here only when no TelephonyManager is available; "ZZ" is then
        // cached, so later calls do not retry the lookup.
        if (sNetworkMobileCountry == null) sNetworkMobileCountry = "ZZ";
        return sNetworkMobileCountry;
    }

    public static String getNetworkOperatorName() {
        // A null operator name is cached as "NoNetworkOp" and a missing TelephonyManager as
        // "NoTelephony"; an empty name from the system is cached unchanged.
        if (sNetworkOperatorName == null) {
            final TelephonyManager mgr = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                sNetworkOperatorName = mgr.getNetworkOperatorName();
                if (sNetworkOperatorName == null) sNetworkOperatorName="NoNetworkOp";
            } else {
                sNetworkOperatorName = "NoTelephony";
            }
        }
        return sNetworkOperatorName;
    }

    public static String getNetworkType() {
    	String networkTypeName = "UNKNOWN";
    	final ConnectivityManager connectivity = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	final NetworkInfo info = connectivity.getActiveNetworkInfo();
    	// isConnectedOrConnecting() also accepts a network that is still connecting, which
    	// isNetworkConnected() does not. Types other than Wi-Fi and mobile, and a disconnected
    	// state, give "UNKNOWN".
    	if(info != null && info.isConnectedOrConnecting()) 
    	{
    		if(info.getType() == ConnectivityManager.TYPE_WIFI)
    		{
    			networkTypeName = "WIFI";
    		} 
    		else if (info.getType() == ConnectivityManager.TYPE_MOBILE) 
    		{
    			final ConnectivityManager temp_connectivity = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    			final NetworkInfo temp_info = temp_connectivity.getActiveNetworkInfo();
    			// For mobile the result is the subtype name reported by NetworkInfo, such as
    			// "LTE", read from a second fetch of the active network info.
    			networkTypeName = temp_info.getSubtypeName();
    		}
    	}
        return networkTypeName;
    }

    public static String getSimOperator() {
        if (sSimOperator == null) {
            final TelephonyManager mgr = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                // Same five-character cut as getNetworkMobileCountry, and a missing
                // TelephonyManager is cached as "NoTelephony".
                sSimOperator = mgr.getSimOperator();
                if (sSimOperator.length() > 5) {
                    sSimOperator = sSimOperator.substring(0, 5);
                }
                if (sSimOperator == null) sSimOperator="NoSimOp";
            } else {
                sSimOperator = "NoTelephony";
            }
        }
        return sSimOperator;
    }

    public static boolean isNetworkConnected () {
        Log.d(TAG, "isNetworkConnected()");

        boolean answer = false;

        ConnectivityManager connectionManager = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager == null) {
            Log.d(TAG, "isNetworkConnected> ConnectivityManager is null");
            return false;
        }

        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            Log.d(TAG, "isNetworkConnected> getActiveNetworkInfo is null");
            return false;
        }        
        
        // Uses isConnected(), so a network that is only connecting counts as not connected here,
        // unlike in getNetworkType().
        answer = networkInfo.isConnected();
        Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: " + networkInfo.toString());
        Log.d(TAG, "isNetworkConnected> ActiveNetworkInfo: connected=" + answer);
        return answer;
    }

    /**
     * Whether Wifi is connected.
     * @return Whether Wifi is connected
     */
    public static boolean isWifiConnected() {
        // Asks for the Wi-Fi network by type instead of for the active network, so the answer
        // follows Wi-Fi state even when another network is active. A missing service or missing
        // info gives false.
        boolean isConnected = false;

        ConnectivityManager connectionManager = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager != null) {
            NetworkInfo networkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
            }
        }

        return isConnected;
    }

}
