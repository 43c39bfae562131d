/*
 * Keeps the Unity game object name as static state shared across the package, refusing null or
 * empty names.
 */
package com.milevo.hsp.unity;

import android.util.Log;

public class HspUnity {

    static final String TAG = "HSP Unity SDK";
    static String unityObjectName = "";

    public static String getGameObjectName() {
        return unityObjectName;
    }

    public static boolean setGameObjectName(String objectName) {
        boolean bRet = true;
        // A refused name keeps the previous value.
        if (objectName == null || objectName.isEmpty()) {
            bRet = false;
            Log.e(TAG, "Game object is empty.");
        }
        else {
            unityObjectName = objectName;
        }

        return bRet;
    }
}
