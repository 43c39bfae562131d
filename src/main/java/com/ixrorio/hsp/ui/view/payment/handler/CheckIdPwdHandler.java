/*
 * Handles the uri a web page sends when its ID and password check ends. A non-empty hspCookie
 * query parameter is stored for the current member and the billing page is shown; otherwise a
 * failure result is built. In both cases the result code becomes a javascript string that is
 * delivered with the result through the callback.
 */
package com.ixrorio.hsp.ui.view.payment.handler;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 결제 전 아이디/비밀번호 확인 페이지가 끝나면 받은 hspCookie를 회원별로 저장하고 결제 페이지를 연다.
 */
final public class CheckIdPwdHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		String hspCookie = uri.getQueryParameter("hspCookie");
		final HSPResult result;
		// An absent parameter (null) and an empty one both fail, and then nothing is stored and no
		// page is opened.
		if (hspCookie == null || hspCookie.length() == 0) {
			result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "No hspCookie: " + uriStr);
		} else {
			CacheManager.addHspCookie(HSPCore.getInstance().getMemberID(), hspCookie);
			PaymentUtil.showWebView(CacheManager.getBillingPageUrl());
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		}
		final String javascript = util.getJavascriptResult(result.getCode(), null);
		// runOnUiThread always posts, so the callback runs after process has returned, even when
		// process is called on the UI thread.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
