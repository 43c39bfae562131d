package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 로그인 페이지에서 기기 로그인을 고르면 기기 로그인을 하고, 성공하면 로그인 화면을 닫는다.
 */
final public class DeviceLoginHandler implements HSPWebClientHandler {
	public void process(String uriStr, HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		// True closes all HSP UI on a successful login. The result reaches the page either way.
		HSPLoginService.deviceLogin(new LoginCompletionResHandler(util, callback, true));
	}
}
