/*
 * Closes every HSP UI view and then reports success to the page, posting the callback to the UI
 * thread. The javascript is null when the page sent no callback parameter.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * HSP UI의 모든 뷰를 닫는다.
 */
final public class CloseAllViewHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		final String javascript = util.getJavascriptResult(0, null);
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		// Called on the pool thread that runs process, before the result is posted.
		// CloseViewHandler instead closes inside its UI-thread Runnable.
		HSPUiLauncher.getInstance().closeAllView();
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
