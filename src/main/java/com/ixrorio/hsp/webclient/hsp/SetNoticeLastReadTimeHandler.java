/*
 * Stores the page's lastReadTime in the per-game preferences under the key that
 * GetNoticeLastReadTimeHandler reads. It reports success, or code -2130657280 when the parameter
 * is absent.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 쿼리의 lastReadTime을 게임별 설정에 저장한다.
 */
final public class SetNoticeLastReadTimeHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		final HSPResult result;
		String lastReadTime = uri.getQueryParameter("lastReadTime");
		// Only presence is checked. Any string, including an empty one from lastReadTime=, is
		// saved unchanged. Without the parameter nothing is written.
		if (lastReadTime != null) {
			PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithGameNo(),
					GetNoticeLastReadTimeHandler.KEY_NOTICE_LAST_READ_TIME, lastReadTime);
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		} else {
			result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "No lastReadTime: " + uriStr);
		}
		// The page receives the same code as the HSPResult, so a missing parameter shows up as the
		// failure code.
		final String javascript = util.getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
