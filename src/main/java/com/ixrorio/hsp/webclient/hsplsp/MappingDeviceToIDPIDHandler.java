/*
 * Maps the device to the IDP account given by idpCode and accessToken. The result is reported by a
 * LoginCompletionResHandler that closes all views on success.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 매핑 페이지가 IDP 인증을 마치면 기기를 그 IDP 계정(idpCode, accessToken)에 매핑하고, 성공하면 화면을 닫는다.
 */
final public class MappingDeviceToIDPIDHandler implements HSPWebClientHandler {
	public void process(String uriStr, HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		OAuthData oAuthData = OAuthData.createOAuth2Data(uri.getQueryParameter("accessToken"));
		// A reply is posted only when the login service calls the handler back. Nothing is sent to
		// the page directly from here.
		HSPLoginService.mappingDeviceToIdp(uri.getQueryParameter("idpCode"), oAuthData,
				new LoginCompletionResHandler(util, callback, true));
	}
}
