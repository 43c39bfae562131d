/*
 * Returns to the page the notice last-read time that SetNoticeLastReadTimeHandler stored. The
 * value is read from the per-game preferences and passed as a quoted string after code 0.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 공지를 마지막으로 읽은 시각(SetNoticeLastReadTimeHandler가 저장한 값, 없으면 "")을 돌려준다.
 */
final public class GetNoticeLastReadTimeHandler implements HSPWebClientHandler {
	/**
	 * SetNoticeLastReadTimeHandler writes under this same key. Renaming it would hide every value
	 * saved under the old key.
	 */
	static final String KEY_NOTICE_LAST_READ_TIME = "notice.lastReadTime";

	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		// Uses the per-game preference store, the same store the setter writes to, so each game
		// keeps its own time.
		String lastReadTime = PreferenceUtil.getPreference(PreferenceUtil.getPreferencesWithGameNo(), KEY_NOTICE_LAST_READ_TIME);
		final String javascript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(lastReadTime));
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
