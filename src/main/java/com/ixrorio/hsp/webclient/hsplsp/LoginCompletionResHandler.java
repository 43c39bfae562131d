/*
 * Receives the login service's response for a page-started login action, optionally closes all HSP
 * views on success, and posts the page's javascript callback with the result code to the UI
 * thread.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 로그인 페이지가 알린 처리의 결과를 페이지에 돌려준다. closeOnSuccess이면 성공 시 HSP UI를 모두 닫는다.
 */
final class LoginCompletionResHandler implements HSPResHandler {
	private final WebClientHandlerUtil mUtil;
	private final HSPWebClient.HSPWebClientCB mCallback;
	/**
	 * True for the device, guest, IDP and mapping handlers. ReleaseDeviceHandler passes false, so
	 * a successful release leaves the views open.
	 */
	private final boolean mCloseOnSuccess;

	LoginCompletionResHandler(WebClientHandlerUtil util, HSPWebClient.HSPWebClientCB callback, boolean closeOnSuccess) {
		mUtil = util;
		mCallback = callback;
		mCloseOnSuccess = closeOnSuccess;
	}

	@Override
	public void onReceive(Object owner, final HSPResult result, byte[] data) {
		// Views are closed on whichever thread delivers the response, and before the page's
		// callback is posted.
		if (mCloseOnSuccess && result.isSuccess()) {
			HSPUiLauncher.getInstance().closeAllView();
		}
		// The login result's own code is the only argument, for example javascript:f(code); with
		// no extra parameter.
		final String javascript = mUtil.getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCallback.onResult(javascript, result);
			}
		});
	}
}
