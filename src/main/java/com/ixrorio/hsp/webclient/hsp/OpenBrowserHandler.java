/*
 * Opens the query's url in the device's default viewer and reports either success or code
 * -2130657280 to the page. The javascript carries the same code as the result.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 쿼리의 url을 기기의 기본 브라우저로 연다.
 */
final public class OpenBrowserHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		String url = uri.getQueryParameter("url");
		final HSPResult result;
		// A missing url short-circuits before Uri.parse runs. A false return from
		// launchDefaultViewer also fails the request.
		if (url != null && AppUtil.launchDefaultViewer(Uri.parse(url))) {
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		} else {
			result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "openBrowser failed: " + uriStr);
		}
		// The page receives the HSPResult's code, so a failed open reaches it as the failure code
		// rather than 0.
		final String javascript = util.getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
