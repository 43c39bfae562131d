/*
 * Writes the page's message query value to the SDK log at info level and always reports success to
 * the page with code 0.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 페이지가 보낸 message를 SDK 로그에 남긴다.
 */
final public class LogHandler implements HSPWebClientHandler {
	private static final String TAG = "LogHandler";

	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		// String.valueOf turns a missing message into the text "null" rather than passing null to
		// the logger.
		Log.i(TAG, String.valueOf(uri.getQueryParameter("message")));
		final String javascript = util.getJavascriptResult(0, null);
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
