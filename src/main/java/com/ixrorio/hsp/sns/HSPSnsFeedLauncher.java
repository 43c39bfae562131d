package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;

import java.util.Map;

/**
 * Opens the feed screen (HSPSnsFeedView, view key "sns.feed") of feedByUI / uploadImageByUI. The
 * screen reads its picture from AppBundle "picture" and leaves "feedSuccess" once its send went
 * through; the handler then gets success, else SNS 16389 (closed without sending).
 */
final class HSPSnsFeedLauncher {

	private HSPSnsFeedLauncher() {
	}

	/**
	 * @param params the screen's parameters besides doAuthentication and idpCode: message, and for
	 *            Facebook picture (URL), name, link, caption and description
	 */
	static void launch(boolean doAuthentication, String idpCode, Bitmap picture, Map<String, String> params,
			final HSPResHandler handler) {
		final HSPUiUri uri = HSPUiFactory.getUiUri("sns.feed");
		uri.setParameter("doAuthentication", String.valueOf(doAuthentication));
		uri.setParameter("idpCode", idpCode);
		uri.setParameter(params);
		// This is set even when null, so a picture left from an earlier launch is overwritten.
		AppBundle.setBundle("picture", picture);
		// A leftover flag from an earlier send would otherwise make this screen report success.
		AppBundle.removeBundle("feedSuccess");
		// The listener is registered before the launch so that a close is never missed.
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri closedUri) {
				// A null closedUri also ends the wait. Otherwise only this exact uri object
				// counts, compared by identity.
				if (closedUri == null || closedUri == uri) {
					// Removing itself first makes sure the handler is answered only once.
					ViewEventManager.removeCloseViewEventListener(this);
					// The bitmap is released so the bundle does not keep it after the screen
					// closes.
					AppBundle.removeBundle("picture");
					HSPResult result = Boolean.TRUE.equals(AppBundle.getBundle("feedSuccess")) ? HSPResult.getSuccessResult("SNS")
							: HSPResult.getResult("SNS", HSPResult.HSPResultCode.HSP_RESULT_CODE_USER_CANCELED);
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uri);
	}
}
