/*
 * Opens a webview showing the profile of the query's memberNo, built on the web UI base URL. The
 * launch result, or a failure when a piece is missing, goes back to the page.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 쿼리의 memberNo 회원의 프로필 페이지(webUiBase의 profile)를 웹뷰로 띄운다.
 */
final public class ShowUserProfileHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		String baseUrl = HSPCore.getInstance().getServiceProperties()
				.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
		String memberNo = uri.getQueryParameter("memberNo");

		HSPResult result;
		// A missing base URL or memberNo yields code -2130657280 without trying to launch
		// anything.
		if (baseUrl == null || memberNo == null) {
			result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Cannot show profile: " + uriStr);
		} else {
			HSPUiUri profileUri = HSPUiFactory.getUiUri("webview");
			// The base is used as a prefix with no separator added. For example, base B and
			// memberNo 7 give B + "profile?memberNo=7".
			profileUri.setParameter("weburl", baseUrl + "profile?memberNo=" + memberNo);
			// The launcher's own result is returned, so a failed launch reaches the page with its
			// code.
			result = HSPUiLauncher.getInstance().launch(profileUri);
		}
		final HSPResult hspResult = result;
		final String javascript = util.getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, hspResult);
			}
		});
	}
}
