/*
 * Answers the page with the logged-in member's ID as a quoted string argument. For example, with
 * callback=cb the result is javascript:cb(0,"abc"); for the ID abc.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 로그인한 회원의 아이디를 돌려준다.
 */
final public class GetMemberIdHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		String memberId = HSPCore.getInstance().getMemberID();
		// getJavaScriptParameter quotes and escapes the ID. A null ID becomes the bare literal
		// null, not a quoted string.
		final String javascript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(memberId));
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
