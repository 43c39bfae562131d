/*
 * Returns either the login ticket or the member number to the page as a quoted string, depending
 * on the URI's scheme and host, and always reports success with code 0.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 로그인 티켓(세션 인증 데이터)을 돌려준다. HSPLSP의 GetSNOLoggedIn과 GetUserNo에는 회원 번호를 돌려준다.
 */
final public class GetTicketHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		String action = uri.getHost();
		String value;
		if (util.isHSPLSP() && ("GetSNOLoggedIn".equalsIgnoreCase(action) || "GetUserNo".equalsIgnoreCase(action))) {
			value = String.valueOf(HSPCore.getInstance().getMemberNo());
		} else {
			value = HSPCore.getInstance().getTicket();
		}
		final String javascript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(value));
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
