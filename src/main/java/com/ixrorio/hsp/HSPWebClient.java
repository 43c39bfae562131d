package com.ixrorio.hsp;

import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

/**
 * 웹 페이지가 보내는 HSP, HSPLSP, HSPUI URI를 처리한다.
 */
public final class HSPWebClient {

	/**
	 * 처리 결과를 받는다. javascript는 페이지에 돌려줄 "javascript:" URL이며 없으면 null이다.
	 */
	public interface HSPWebClientCB {
		void onResult(String javascript, HSPResult result);
	}

	/**
	 * Only static methods; the class is never instantiated.
	 */
	private HSPWebClient() {
	}

	/**
	 * Both methods hand the URI to HSPWebClientHandlerManager, which decides support and handling.
	 */
	public static boolean isSupportedURI(String uri) {
		return HSPWebClientHandlerManager.isSupportedURI(uri);
	}

	public static void process(String uri, HSPWebClientCB callback) {
		HSPWebClientHandlerManager.process(uri, callback);
	}
}
