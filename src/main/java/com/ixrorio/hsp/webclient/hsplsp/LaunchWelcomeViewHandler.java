/*
 * Saves the terms agreement flag, then either opens the Japan welcome view or closes the current
 * view, and reports success with code 0. The view change and the page callback both happen on the
 * UI thread.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;
import com.ixrorio.hsp.webclient.hsp.WebClientHandlerUtil;

/**
 * 약관(조가) 동의 페이지가 동의를 마치면 동의("auth.agreement")를 저장한다. ixrorio 일본은 이어서 웰컴
 * 화면을 띄우고, 그 밖에는 동의 화면을 닫는다.
 */
final public class LaunchWelcomeViewHandler implements HSPWebClientHandler {
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		WebClientHandlerUtil util = new WebClientHandlerUtil(Uri.parse(uriStr));
		// commit() writes synchronously, which the pool thread running process can afford. The
		// flag goes to the package-scoped preferences, not the per-game store.
		PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity()).edit()
				.putBoolean("auth.agreement", true).commit();

		final HSPUiUri welcomeUri;
		// The welcome URI is fully prepared here on the pool thread, including the default
		// nickname. Only the launch itself is left for the UI thread.
		if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
			welcomeUri = HSPUiFactory.getUiUri("auth.welcome");
			welcomeUri.setParameter("nickname", HSPSilosService.getDefaultNickname());
			HSPSilosService.getIxrorioJapanWelcomeURI(welcomeUri);
		} else {
			welcomeUri = null;
		}
		final String javascript = util.getJavascriptResult(0, null);
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null welcomeUri marks the non-Japan path, which closes the current view
				// instead of launching one.
				if (welcomeUri != null) {
					HSPUiLauncher.getInstance().launch(welcomeUri);
				} else {
					HSPUiLauncher.getInstance().closeCurrentView();
				}
				callback.onResult(javascript, result);
			}
		});
	}
}
