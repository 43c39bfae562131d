/*
 * Shows a web billing page in a WebView and turns the page's reply into a result for the calling
 * activity. onCreate loads the page with the auth code from the launching intent, and registers a
 * JavaScript bridge named "mycard" whose getPaymentResult parses the page's JSON and passes it to
 * onResult. For a "Y" reply, onResult records the item as added, runs the purchase callback and
 * finishes. Any other reply runs MycardAddItemCommand on the thread pool and finishes when that
 * command calls back. Back, the close button and destruction before completion all go through
 * cancelPayment, which sends "N" into onResult.
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.activity.view.MycardPaymentWebView;
import com.ixrorio.hsp.payment.mycard.command.MycardAddItemCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardPgWebViewActivity extends Activity {
	private static final String mycardPgUrlReal = "https://www.mycard520.com.tw/MyCardBilling/";
	private static final String mycardPgUrlAlpha = "https://test.mycard520.com.tw/MyCardBilling/";
	
	/**
	 * The value 6 is the platform's sensor-landscape orientation, and API level 9 (Gingerbread) is
	 * where that orientation was added.
	 */
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	private static final int ANDROID_BUILD_GINGERBREAD = 9;
	private static final String LOGPREF = "[MyCard] ";
	private static final String TAG = "MycardPgWebViewActivity";

	private Activity mActivity;
	private WebView mWebView;
	
	/**
	 * Set by onResult once either branch has been dispatched; onDestroy reads it so that an
	 * activity closed without a result still reports through cancelPayment.
	 */
	private boolean bCompletedPayment = false;

	/**
	 * Built by onResult and read later by the add-item callback, so it must be assigned before
	 * that command is scheduled.
	 */
	private Intent intent;
	
	/**
	 * Cancelling reuses onResult with a non-"Y" flag, so it takes the failure branch and runs the
	 * add-item command instead of reporting separately.
	 */
	public void cancelPayment() {
		Log.d(TAG, "callled cancelPayment.");
		((MycardPgWebViewActivity)mActivity).onResult("N", "524296", ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"));
	}

	/**
	 * Does not call super, so back never closes the activity directly; closing waits for one of
	 * onResult's branches.
	 */
	@Override
	public void onBackPressed() {
		try{
			cancelPayment();
		} catch (Exception e) {
			Log.e(TAG, "onBackPressed Exception", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		this.mActivity = this;
		final String authCode = getIntent().getStringExtra("authCode");
		
		// The layout is inflated through ResourceUtil and its views are found by tag, not by
		// resource id.
		View view = ResourceUtil.getLayout("hsp_payment_mycard_pg_webview");
		ImageButton closeBtn = (ImageButton)view.findViewWithTag("hsp.payment.mycard.layout.close");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelPayment();
			}
		});
		
		// A current payment header must already be set before launch, because its getters are
		// called directly.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		Log.d(TAG, LOGPREF + "MycardPgWebViewActivity onCreate" + " - txId:" + paymentHeader.getTxId() + ", productId:" + paymentHeader.getProductId());
		mWebView = (WebView)view.findViewWithTag("hsp.payment.mycard.layout.pg.webview.webviewer");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The password-saving setting is changed only on API 18 and lower.
		if( Build.VERSION.SDK_INT <= 18 ){
			mWebView.getSettings().setSavePassword(false);
		}
		
		HSPConfiguration config = HSPConfiguration.getInstance(this);
		
		// The real launching zone picks the production base URL and every other zone picks the
		// test one; the auth code is appended as the AuthCode query parameter.
		String baseUrl = config.isRealLaunchingZone() ? mycardPgUrlReal : mycardPgUrlAlpha;
		String url = baseUrl + "?AuthCode=" + authCode;
		
		// Only the base URL is logged, so the auth code stays out of the log.
		Log.d(TAG, LOGPREF + "loadUrl : " + baseUrl);
		mWebView.loadUrl(url);
		Activity parent = this;
		// Logs the simple name of each activity in the parent chain; the root, which has no
		// parent, is not logged.
		while( parent.getParent() != null ){
			Log.i(LOGPREF + "ActivityTree", parent.getClass().getSimpleName());
			parent = parent.getParent();
		}
		mWebView.setWebViewClient(new MycardPaymentWebView(mActivity));
		
		// binding for the navigator.
		mWebView.addJavascriptInterface(new GetJsonJavaScriptInterface(), "mycard");
		
		// The content view is set only after the WebView client and bridge are attached.
		setContentView(view);
	}

	/**
	 * The page reaches an instance of this class as window.mycard and calls getPaymentResult with
	 * a JSON string.
	 */
	public class GetJsonJavaScriptInterface {
		/**
		 * From API 17 on, only annotated methods are visible to JavaScript; bridge calls arrive on
		 * a WebView thread, not the UI thread.
		 */
		@JavascriptInterface // For Build.VERSION_CODES.JELLY_BEAN
		public void getPaymentResult(String s) {
			String paymentSuccess, mycardResultCode, mycardResultMessage;
			// All three keys are required. A missing key or bad JSON throws JSONException, which
			// is only printed, so onResult is not called and the page stays open.
			try {
				JSONObject jsonObject = new JSONObject(s);
				paymentSuccess = jsonObject.getString("PaymentSuccess");
				mycardResultCode = jsonObject.getString("MycardResultCode");
				mycardResultMessage = jsonObject.getString("MycardResultMessage");
				
				Log.d(TAG, LOGPREF + "GetJsonJavaScriptInterface : " + s);
				String msg = "(" +mycardResultCode+ "), " + mycardResultMessage;
				Log.d(TAG, LOGPREF + msg);
				
				// The comparison ignores case, so "y" counts as success; onResult repeats this
				// check to pick its branch.
				if(paymentSuccess.equalsIgnoreCase("Y")){
					((MycardPgWebViewActivity)mActivity).onResult(paymentSuccess, mycardResultCode, mycardResultMessage);
				} else {
					((MycardPgWebViewActivity)mActivity).onResult(paymentSuccess, mycardResultCode, mycardResultMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A destruction with no recorded result reports through cancelPayment, and this happens after
	 * super.onDestroy has run.
	 */
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		if( bCompletedPayment == false ){
			cancelPayment();
		}
	}

	/**
	 * An exception from the superclass is logged and not rethrown.
	 */
	protected void onPause() {
		try{
			Log.d(TAG, "onPause");
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	/**
	 * All three values are copied into the result intent as extras, so the caller receives them
	 * whichever branch runs.
	 */
	public void onResult(String paymentSuccess, String mycardResultCode, String mycardResultMessage) {
		Log.d(TAG, LOGPREF + "paymentSuccess='" + paymentSuccess + "', mycardResultCode='" + mycardResultCode + "', mycardResultCode='" + mycardResultMessage +"'");
		
		intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("PaymentSuccess", paymentSuccess);
		bundle.putString("MycardResultCode", mycardResultCode);
		bundle.putString("MycardResultMessage", mycardResultMessage);
		intent.putExtras(bundle);

		try{
		// For example, "Y" or "y" takes the success path, and "N" from cancelPayment takes the
		// add-item path.
		if (paymentSuccess.equalsIgnoreCase("Y")) {
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
			
			if (clientStatusData != null)
				clientStatusData.setReceipt("");
			
			Log.d(TAG, LOGPREF + "Mycard purchase success");
			clientStatusData.setDetailMessage("Mycard purchase success");
			// The status update runs before the purchase callback, which gets code 0 and the
			// success message.
			PaymentUtil.updateClientStatus(ResourceUtil.getContext(),
					clientStatusData, ClientStatus.CL500_ADD_ITEM,
					ClientStatusCode.SUCCESS);
			PaymentUtil
					.runPurchaseCallback(
							clientStatusData,
							paymentHeader.getProductId(),
							ClientStatus.CL500_ADD_ITEM,
							ClientStatusCode.SUCCESS,
							0,
							clientStatusData.getDetailMessage(),
							ResourceUtil
									.getString("hsp.payment.err.msg.purchase.successed"),
							null);
			
			// Set before finish, so the onDestroy caused by finishing does not cancel.
			bCompletedPayment = true;
			
			// Both branches return RESULT_OK; the caller tells the outcome apart by the
			// PaymentSuccess extra.
			mActivity.setResult(RESULT_OK, intent);
			mActivity.finish();

		} else { // Failed
			// Stays open behind a progress dialog until the add-item command calls back, which
			// closes the dialog and finishes with the same intent.
			Log.d(TAG, LOGPREF + "3) Call addItem to server.");

			PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
			HSPThreadPoolManager.execute(new MycardAddItemCommand(mActivity, new MycardRequestResultCB() {
				@Override
				public void onResult(HSPPaymentResult result) {
					Log.d(TAG, LOGPREF + "3) Complete to call addItem from server.");
					PaymentUtil.stopProgressDialog(mActivity);
					// To SDK Caller-4. finish Activity with Error code
					mActivity.setResult(RESULT_OK, intent);
					mActivity.finish();
				}
			}));
			
			// Set as soon as the command is scheduled, before its callback, so a destruction in
			// the meantime does not report again.
			bCompletedPayment = true;
		}
		} catch ( Exception e ) {
			// After an exception here the activity is not finished by this method.
			Log.e(TAG, LOGPREF + "onResult Exception", e);
		}
	}

	/**
	 * An exception from the superclass is logged and not rethrown.
	 */
	protected void onResume() {
		try{
			Log.d(TAG, "onResume");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}
}
