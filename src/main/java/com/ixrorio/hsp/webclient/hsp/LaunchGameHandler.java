/*
 * Handles a page request to open a game by asking the user, through an OK/Cancel dialog, to
 * confirm one of three actions. If the requested game number equals the running game's, OK closes
 * every launcher view. Otherwise, if an app matches the URL scheme and bundle id, OK launches it;
 * if not, OK opens the store. The callback gets a success result as soon as the dialog is
 * requested, whatever the user picks.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

final public class LaunchGameHandler implements HSPWebClientHandler{
	private static final String TAG = "LaunchGameHandler";
	
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
		WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		
		String urlScheme;
		String bundleId = null;
		String storeUrl;
		String requesterUri;
		int gameNo = 0;
		// HSPLSP requests carry no bundle id and use a fixed requester URI. Other requests take
		// both values from the query.
		if (util.isHSPLSP()) {
			urlScheme = uri.getQueryParameter("URLScheme");
			storeUrl = uri.getQueryParameter("StoreURL");
			requesterUri = "HSPLSP://OpenGame";
			// A missing or non-numeric gameNo is only logged, and gameNo stays 0.
			try {
			    gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
			} catch (Exception e) {
				Log.d(TAG,e.toString());
			}
		}
		else {
			urlScheme = uri.getQueryParameter("urlScheme");
			bundleId = uri.getQueryParameter("bundleId");
			storeUrl = uri.getQueryParameter("storeUrl");
			requesterUri = uri.getQueryParameter("requesterUri");
			try {
			    gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
			} catch (Exception e) {
				Log.d(TAG,e.toString());
			}
		}
		
		HSPCore hspCore = HSPCore.getInstance();

		// For example, if gameNo failed to parse it stays 0, so a core whose getGameNo() is also 0
		// takes this branch instead of the install check.
		if (hspCore.getGameNo() == gameNo) {
			DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"),
                new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int which) {
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                }, null);
		} else if (AppUtil.isExistApp(urlScheme, bundleId)) {
		    // The final copies let the anonymous listeners capture these values. bundleId and
		    // gameNo are reassigned after their initialisers, so they cannot be captured directly.
		    final String urlScheme2 = urlScheme;
	        final String bundleId2 = bundleId;
			DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gameinstalled"),
				new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int which) {
							AppUtil.launchApp(urlScheme2, bundleId2);
					}
				}, null);
		} else {
		    final int gameNo2 = gameNo;
	        final String storeUrl2 = storeUrl;
			final String requesterUri2 = requesterUri;
			DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gamenotinstalled"),
				new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int which) {
							// The redirection URL is read from LncInfoManager when OK is pressed,
							// not when the dialog is shown.
							AppUtil.launchStore(gameNo2, storeUrl2, LncInfoManager.getGameRedirectionUrl(),requesterUri2);
					}
				}, null);
		}
		
		// Success is reported whatever the user chooses. The callback carries no script and runs
		// on the UI thread.
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		
		UiThreadUtil.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				callback.onResult(null, result);
			}
        });
	}
}
