/*
 * Shows a long bottom toast describing the bridge service, but only when the activity is not null
 * and a member nickname exists. The brand or domain check then runs on the activity's UI thread
 * before the view is inflated.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Bottom toast shown after login for Ixrorio-branded or Ixrorio-domain services.
 */
class BridgeToast {

	private BridgeToast() {}

	static void showToast(final Activity activity) {
		// Both guards are checked on the calling thread; when either one fails, nothing is posted.
		if(activity != null && HSPSilosService.getMemberNickname() != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked inside the posted runnable, so the brand and domain values are read
					// when the runnable executes on the UI thread.
					if(LncInfoManager.isIxrorioBrand() || HSPServiceDomain.isIxrorio()) {
						Toast bridgetoast = new Toast(activity);
		    			View bridgeToastView = ResourceUtil.getLayout("hsp_auth_bridge_toast");
	    				((TextView)bridgeToastView.findViewWithTag("hsp.auth.bridge.toast.description")).setText(
	    						ResourceUtil.getString("hsp.auth.bridge.description.main.fortoast"));
	    				bridgetoast.setGravity(87, 0, 0);
	    				bridgetoast.setView(bridgeToastView);
	    				bridgetoast.setDuration(Toast.LENGTH_LONG);
	    				bridgetoast.show();
					}
				}
			});
		}
	}
}
