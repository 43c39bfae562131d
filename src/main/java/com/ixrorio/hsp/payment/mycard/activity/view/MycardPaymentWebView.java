/*
 * Shows a progress dialog while each page loads in the MyCard payment WebView, keeps links inside
 * that WebView, and once a page finishes, hands the page's result text to a JavaScript object.
 */
package com.ixrorio.hsp.payment.mycard.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public final class MycardPaymentWebView extends WebViewClient {
	
	private static final String TAG = MycardPaymentWebView.class.getSimpleName();
	private static final String LOGPREF = "[MyCard] ";
	private Activity mActivity = null;
	
	public MycardPaymentWebView(final Activity activity){
		mActivity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps every navigation inside this WebView
		// rather than passing it to the system.
		view.loadUrl(url);
		
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(TAG, LOGPREF+ "onPageFinished url : " + url);
		
		// Runs after every page load and passes the inner HTML of the element with id result to
		// window.mycard.getPaymentResult, so the page must provide both for a result to arrive.
		view.loadUrl("javascript:window.mycard.getPaymentResult(document.getElementById('result').innerHTML);");
        super.onPageFinished(view, url);
        
		PaymentUtil.stopProgressDialog(mActivity);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	
		PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
	}
}
