/*
 * Shows a web login page and pulls the OAuth result out of it. For Twitter, the result is the PIN
 * read by injected JavaScript; for Facebook, the access token is read from the redirect URL; for
 * Twitter redirects, the verifier is read from the redirect URL. Each result is written into the
 * view's own HSPUiUri as "pinCode", "accessToken" or "accessVerifier" before the view closes.
 * Before closing, the previous view is tagged with "_history" set to "true".
 */
package com.ixrorio.hsp.sns.view;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class HSPSnsOAuthWebview extends HSPWebView {
	private static final String TAG = "HSPSnsOAuthWebview";

	/** Receives the PIN code read from the Twitter authorization page. */
	public class GetPincodeJavaScriptInterface
	{
		/**
		 * The annotation exposes the method to page scripts through the "sns" object; an empty PIN
		 * leaves the page open.
		 */
		@JavascriptInterface
		public void getPinCode(String pinCode) {
			HSPSnsOAuthWebview.this.setPreviousViewShow();
			if (pinCode.length() > 0) {
				Log.i(TAG, "PIN :: received");
				HSPSnsOAuthWebview.this.getUiUri().setParameter("pinCode", pinCode);
				HSPSnsOAuthWebview.this.closeView();
			} else {
				Log.i(TAG, "AccessToken :: get Pin Failed....");
			}
		}
	}

	private static final String JS_INTERFACE_NAME_SNS = "sns";

	private String mIdpCode = null;
	private String mRedirectUrl = null;

	public HSPSnsOAuthWebview(HSPUiUri uri) {
		super(uri);
		Log.v(TAG, "WebPageView: title="+mWebView.getTitle());
		this.mIdpCode = uri.getParameter("idpCode");
		this.mRedirectUrl = uri.getParameter("redirectUrl");
		// An empty redirect URL makes startsWith true for every URL, so the first page start for
		// Facebook or Twitter is treated as the redirect.
		if(mRedirectUrl==null) {
			mRedirectUrl = "";
		}

		CookieSyncManager.createInstance(ResourceUtil.getContext());
		// Cookies are cleared before any page loads, so the login page does not reuse an earlier
		// session stored in this WebView.
		CookieManager.getInstance().removeAllCookie();

		mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(), JS_INTERFACE_NAME_SNS);
	}

	private void setPreviousViewShow() {
		if (this.getPreviousView() != null) {
			this.getPreviousView().setParameter("_history", "true");
		}
	}

	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();
		this.closeView();
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished : " + url);
		if(this.mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName())) {
			// Reads the text of the first code element on each finished Twitter page and passes it
			// to getPinCode; on pages without one, the script fails in the page and nothing is
			// reported.
			view.loadUrl("javascript:window.sns.getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.d(TAG, "onPageStarted : " + url);
		if (this.mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName()) && url.startsWith(this.mRedirectUrl)) {
			// current view closing
			this.setPreviousViewShow();

			// get access token
			int index = url.indexOf("access_token=");

			if (index >= 0) {
				// Example: for "...#access_token=ABC&expires_in=3600", this leaves
				// "ABC&expires_in=3600". The last "expires_in=" then sits at index 4, and cutting
				// at index - 1 drops the '&', giving "ABC".
				String accessToken = url.substring(index + "access_token=".length());
				index = accessToken.lastIndexOf("expires_in=");
				accessToken = accessToken.substring(0, index - 1);
				this.getUiUri().setParameter("accessToken", accessToken);
				this.closeView();
			} else {
				this.closeView();
			}
		} else if (this.mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName()) && url.startsWith(this.mRedirectUrl)) {
			// Everything after "oauth_verifier=" is kept, including any later query parameters.
			if (url.indexOf("oauth_verifier=") >= 0) {
				int index = url.indexOf("oauth_verifier=");
				String verifiers = url.substring(index + "oauth_verifier=".length());

				this.getUiUri().setParameter("accessVerifier", verifiers);

				// current view closing
				this.setPreviousViewShow();
				this.closeView();
			}
		}
	}
}
