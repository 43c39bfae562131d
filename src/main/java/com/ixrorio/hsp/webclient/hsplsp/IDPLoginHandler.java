/*
 * Logs in with an IDP token taken from the URI's idpCode and accessToken. A
 * LoginCompletionResHandler that closes all views on success reports the result to the page.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 로그인 페이지가 IDP 인증을 마치면 그 토큰(idpCode, accessToken)으로 로그인하고, 성공하면 로그인 화면을 닫는다.
 */
final public class IDPLoginHandler implements HSPWebClientHandler {
	public void process(String uriStr, HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		OAuthData oAuthData = OAuthData.createOAuth2Data(uri.getQueryParameter("accessToken"));
		// No reply is posted here. LoginCompletionResHandler builds and posts the page's callback
		// when the login service responds.
		HSPLoginService.loginByOAuth(uri.getQueryParameter("idpCode"), oAuthData,
				new LoginCompletionResHandler(util, callback, true));
	}
}
