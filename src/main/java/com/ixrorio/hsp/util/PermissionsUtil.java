/*
 * Checks runtime permissions against the game activity from HSPCore and, for a request, starts
 * GetPermissionsActivity. The permission list and callback reach that activity through the public
 * static fields mPermissions and mCallback, which are set before the activity starts; a second
 * request replaces them.
 */
package com.ixrorio.hsp.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

import java.util.List;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    public static List<String> mPermissions = null;

    public static HSPPermissionCB mCallback = null;

    public interface HSPPermissionCB {
        /**
         * 권한에 대한 콜백을 수신하는 메소드이다.
         * @param permissionResult 권한에 대한 콜백이다.
         * @see HSPResult
         */
        void onReceive(HSPResult permissionResult);
    }

    /**
     * Null or empty input gives false. Below Android M permissions are granted at install time, so
     * the result is true; otherwise it is false at the first permission not granted.
     */
    public static boolean checkPermissions(List<String> permissions) {
        Log.d(TAG, "checkPermissions ");

        if(permissions == null || permissions.size() == 0) {
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int checkSelfPermission = ActivityCompat.checkSelfPermission(HSPCore.getInstance().getGameActivity(), permission);

                if(checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "requestPermissions : " + permission);
                    return false;
                }
            }
        }else{
            Log.d(TAG, "low build target");
            return true;
        }
        return true;
    }

    public static void requestPermissions(List<String> permissions, HSPPermissionCB permCallback) {
        Log.d(TAG, "requestPermission permissions : " + permissions);
        // An empty request is answered at once through the callback with code 16401 and no
        // activity is started, so permCallback must not be null on this path.
        if(permissions == null || permissions.size() == 0) {
            permCallback.onReceive(HSPResult.getResult("PERMISSION",
                    16401,
                    "please put permissions in array"));
            return;
        }

        mPermissions = permissions;
        mCallback = permCallback;

        Intent intent = new Intent(HSPCore.getInstance().getGameActivity(), GetPermissionsActivity.class);
        HSPCore.getInstance().getGameActivity().startActivity(intent);
    }
}
