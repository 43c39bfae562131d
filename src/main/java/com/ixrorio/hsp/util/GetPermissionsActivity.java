/*
 * Shows a translucent screen that requests the runtime permissions listed in
 * PermissionsUtil.mPermissions and reports the outcome through PermissionsUtil.mCallback before
 * finishing. Both static fields must be set before the activity starts. Below Android M,
 * permissions are granted at install, so the callback receives success at once.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * @hide
 */
public class GetPermissionsActivity extends Activity {

    private static final String TAG = GetPermissionsActivity.class.getSimpleName();
    /**
     * Only results carrying this code are handled; any other request code gets no callback and
     * leaves the activity open.
     */
    private static final int MY_PERMISSION_REQUEST = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate " + PermissionsUtil.mPermissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The list is copied into an array in its own order; the system answers later through
            // onRequestPermissionsResult.
            requestPermissions(PermissionsUtil.mPermissions.toArray(new String[PermissionsUtil.mPermissions.size()]), MY_PERMISSION_REQUEST);

        } else {
            Log.d(TAG, "low build target");
            PermissionsUtil.mCallback.onReceive(HSPResult.getSuccessResult("PERMISSION"));
            finish();
        }

        Log.d(TAG, "requestPermissions after");

        // Looked up by name through ResourceUtil after the request is issued; when the layout is
        // missing, onDestroy is called instead of setting a view.
        View view = ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent");
        if (view == null) {
            onDestroy();
        } else {
            setContentView(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);

        switch (requestCode) {
            case MY_PERMISSION_REQUEST: {
                // A single denied permission fails the whole request with code 16401. An empty
                // result array, as after a cancelled dialog, fails it too.
                if (grantResults.length == 0) {
                    PermissionsUtil.mCallback.onReceive(HSPResult.getResult("PERMISSION", 16401));
                    finish();
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PermissionsUtil.mCallback.onReceive(HSPResult.getResult("PERMISSION", 16401));
                        finish();
                        return;
                    }
                }
                // Reached only when the array is non-empty and every entry is PERMISSION_GRANTED.
                PermissionsUtil.mCallback.onReceive(HSPResult.getSuccessResult("PERMISSION"));
                finish();
                break;
            }
        }
    }
}
