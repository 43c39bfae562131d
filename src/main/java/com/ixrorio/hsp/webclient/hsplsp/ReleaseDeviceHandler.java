/*
 * Releases the device link through the login service and reports the result to the page without
 * closing any views.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 기기 연동을 해제한다. 성공하면 HSPSilosService가 웰컴 화면을 띄운다.
 */
final public class ReleaseDeviceHandler implements HSPWebClientHandler {
	public void process(String uriStr, HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		// The false flag keeps the views open on success.
		HSPLoginService.releaseDevice(new LoginCompletionResHandler(util, callback, false));
	}
}
