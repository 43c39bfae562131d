/*
 * Answers the page with the logged-in member number, passed as a quoted javascript string after
 * result code 0.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 로그인한 회원 번호를 문자열로 돌려준다.
 */
final public class GetMemberNoHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		// The number becomes text before it is quoted, so the page receives a string such as
		// "12345", not a numeric literal.
		String memberNo = String.valueOf(HSPCore.getInstance().getMemberNo());
		final String javascript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(memberNo));
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
