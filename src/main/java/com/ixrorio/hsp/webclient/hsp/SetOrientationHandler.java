/*
 * Locks the screen orientation to landscape or portrait, or unlocks it, based on the query. The
 * orientation call and the reply to the page both run on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.res.Configuration;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 쿼리의 orientation("landscape", "portrait")으로 화면 방향을 고정한다. 다른 값은 고정을 푼다.
 */
final public class SetOrientationHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		// Made final so the UI-thread Runnable can read it, because the orientation calls are made
		// there.
		final String orientation = uri.getQueryParameter("orientation");
		// Success and code 0 are fixed before any orientation call runs, so the page is told 0
		// whatever the lock does.
		final String javascript = util.getJavascriptResult(0, null);
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Matching ignores case, so "Landscape" locks landscape. A null, empty or any
				// other value, such as "auto", falls through to unlock.
				if ("landscape".equalsIgnoreCase(orientation)) {
					DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
				} else if ("portrait".equalsIgnoreCase(orientation)) {
					DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
				} else {
					DeviceController.unlockOrientation();
				}
				callback.onResult(javascript, result);
			}
		});
	}
}
