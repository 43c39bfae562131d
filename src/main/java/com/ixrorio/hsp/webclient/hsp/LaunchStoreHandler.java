/*
 * Opens the game's store page through AppUtil.launchStore, with the game redirection URL as a
 * fallback. It reads the query names of either the HSPLSP scheme or the other scheme, and reports
 * the launch outcome to the page.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * 게임의 스토어 페이지(없으면 게임 리다이렉션 페이지)를 연다.
 */
final public class LaunchStoreHandler implements HSPWebClientHandler {
	private static final String TAG = "LaunchStoreHandler";

	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);

		String storeUrl;
		String requesterUri;
		// HSPLSP pages send StoreURL and no requester, so a fixed requester URI is supplied. Other
		// pages provide both storeUrl and requesterUri themselves.
		if (util.isHSPLSP()) {
			storeUrl = uri.getQueryParameter("StoreURL");
			requesterUri = "HSPLSP://DownloadGame";
		} else {
			storeUrl = uri.getQueryParameter("storeUrl");
			requesterUri = uri.getQueryParameter("requesterUri");
		}
		// A missing or non-numeric gameNo makes parseInt throw. That case is logged at debug level
		// and gameNo stays 0.
		int gameNo = 0;
		try {
			gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		final HSPResult result;
		if (AppUtil.launchStore(gameNo, storeUrl, LncInfoManager.getGameRedirectionUrl(), requesterUri)) {
			result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		} else {
			result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "launchStore failed: " + uriStr);
		}
		// The page receives the HSPResult's own code, so it sees the same number as the native
		// side for both success and failure.
		final String javascript = util.getJavascriptResult(result.getCode(), null);
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
			}
		});
	}
}
