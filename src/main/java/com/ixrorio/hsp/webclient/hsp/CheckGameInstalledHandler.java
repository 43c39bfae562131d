/*
 * Reports whether apps are installed for a numbered list of URL schemes, returning one boolean per
 * entry to the page as a JavaScript result. HSPLSP requests read numOfSchemeURLScheme and
 * URLSchemeN with no bundle id. Other requests read numOfScheme, urlSchemeN and bundleIdN.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

final public class CheckGameInstalledHandler implements HSPWebClientHandler{
    public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(uriStr);
        final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		boolean[] params;
        if (util.isHSPLSP()) {
        	// A missing or non-numeric count makes parseInt throw NumberFormatException out of
        	// process.
        	int numberOfScheme = Integer.parseInt(uri.getQueryParameter("numOfSchemeURLScheme"));
        	params = new boolean[numberOfScheme];
        	// Parameters are numbered from 1. A count of 2 reads URLScheme1 and URLScheme2 into
        	// params[0] and params[1].
        	for (int i = 1; i <= numberOfScheme; i++) {
        		params[i-1] = AppUtil.isExistApp(uri.getQueryParameter("URLScheme" + i), null);
        	}
        } else {
	        int numberOfScheme = Integer.parseInt(uri.getQueryParameter("numOfScheme"));
	        params = new boolean[numberOfScheme];
	        for (int i = 1; i <= numberOfScheme; i++) {
	        	params[i-1] = AppUtil.isExistApp(uri.getQueryParameter("urlScheme" + i), uri.getQueryParameter("bundleId" + i));
	        }
        }
        final String javascript = util.getJavascriptResult(0, WebClientHandlerUtil.getJavascriptParameter(params));
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				callback.onResult(javascript, result);
				// On the UI thread, the callback runs first and then every progress dialog is
				// closed.
				DialogManager.closeAllProgressDialog();
			}
		});
    }
}
