/*
 * Closes the current HSP view on the UI thread and then tells the page it succeeded, with
 * javascript built from the URI's callback parameter.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 현재 뷰를 닫고 이전 뷰로 돌아간다.
 */
final public class CloseViewHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		final String javascript = util.getJavascriptResult(0, null);
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The close call comes before onResult, so the page is told of success only after
				// the close call returns.
				HSPUiLauncher.getInstance().closeCurrentView();
				callback.onResult(javascript, result);
			}
		});
	}
}
