/*
 * Hosts the Naver in-app payment screen. onCreate reads the app code, key and price that
 * NaverPrepareCommand put in the intent, initializes the Naver library and asks the user to
 * confirm before calling requestPayment. The library then calls back into onReceivedPaymentSeq,
 * onPaymentCompleted, onError or onPaymentCanceled. Completion hands off to NaverAddItemCommand on
 * the thread pool, and that command closes this activity. The status callbacks build their records
 * from the header held by PaymentStateManager. onDestroy reports a user cancel when the purchase
 * result is still NONE, then clears that header.
 */
package com.ixrorio.hsp.payment.naver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.naver.command.NaverAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.HashMap;
import java.util.Map;

public class NaverIAPActivity extends NIAPActivity {
	
	private static final String TAG = "NaverIAPActivity";
	/**
	 * Kept so the dialog listeners and library callbacks can finish this activity.
	 */
	private Activity mActivity;
	
	/**
	 * Both values come from intent extras in onCreate and are passed to initialize.
	 */
	private String mIapKey;
	private String mAppCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		setContentView(ResourceUtil.getLayout("hsp_payment_translucent"));
		
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		
		final long txId			= paymentHeader.getTxId();
		final String productId 	= paymentHeader.getProductId(); 
		
		try {
			
			mAppCode = getIntent().getStringExtra("appCode");
			mIapKey = getIntent().getStringExtra("iapKey");
			// Defaults to 0 when the intent carries no price extra.
			final int price = getIntent().getIntExtra("price", 0);
			
			// A txId of zero or less means prepare gave no transaction. The failure is reported
			// and the activity closes without initializing the store library.
			if (txId <= 0) {
				clientStatusData.setDetailMessage("Not found txId");
				
				PaymentUtil.runPurchaseCallback(clientStatusData,
						paymentHeader.getProductId(),
						ClientStatus.CL300_REQUEST_PURCHASE, 
						ClientStatusCode.LIBRARY_EXCEPTION, 
						528387, 
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

				mActivity.finish();
				
			} else {
				// initialize has to run before requestPayment, and requestPayment can only be
				// reached through the confirm button below.
				initialize(mAppCode, mIapKey);
				
				// Records the request stage as started before the user has confirmed anything.
				PaymentUtil.updateClientStatus(getApplicationContext(), clientStatusData, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
				
				new AlertDialog.Builder(this)
					.setMessage(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"))
					.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// The txId goes to the library as a string. Results come back
								// through the on* callbacks below.
								requestPayment(productId, price, String.valueOf(txId));
							}
						})
					.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining only closes the screen. onDestroy then sends the
									// cancel report if no purchase result has been recorded.
									dialog.dismiss();
									mActivity.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							mActivity.finish();
						}
					}).show();
			}
			
		} catch (Exception e) {
			
			// Any exception during setup, including reading the extras or building the dialog, is
			// reported as a request-stage library exception.
			Log.e(TAG, "onCreate Exception", e);
			clientStatusData.setDetailMessage("NaverIAPActivity exception");
			
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(), 
					ClientStatus.CL300_REQUEST_PURCHASE, 
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), e);

			mActivity.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This method runs on every path that closes the activity. The cancel report uses the
		// header's own status as its stage, and it is sent only while the purchase result is still
		// NONE.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		clientStatusData.setDetailMessage("User cancel action");	
		
		if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
			
			PaymentUtil.runPurchaseCallback(clientStatusData,
					paymentHeader.getProductId(), 
					ClientStatus.getClientStatus(paymentHeader.getStatus()), 
					ClientStatusCode.USER_CANCELED, 
					524296,
					clientStatusData.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), 
					null);
		}
		
		// Clears the shared header, so later reads see no current payment.
		PaymentStateManager.setCurrentPaymentHeader(null);
	}
	
	@Override
	protected void onResume() {
		// Exceptions from the base lifecycle call are logged and swallowed rather than passed on.
		try {
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	public void onError(NIAPResult result) {

		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		
		try {
			Log.d(TAG, "onError : " + result.getResult());

			// The library result is a JSON string. When its code is ERS001, the method returns
			// with no callback and leaves the activity open.
			Map<String, Object> error = SimpleJsonParser.json2Map(result.getResult());
			
			if ("ERS001".equals(error.get("code"))) {
				return;
			}
			
			clientStatusData.setDetailMessage("Naver onError value : " + result.getResult());
			
			// Any other error code is reported at the prepay stage, with the library's own message
			// as the user-facing text.
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(), 
					ClientStatus.CL400_PREPAY_PURCHASE, 
					ClientStatusCode.RESPONSE_FAIL, 
					528387,
					clientStatusData.getDetailMessage(),
					(String) error.get("message"), null);

			mActivity.finish();
			
		} catch (Exception e) {
			
			// If the result cannot be parsed or read, the exception's message becomes the
			// user-facing text.
			Log.e(TAG, "onError Exception", e);
			clientStatusData.setDetailMessage("Naver onError value : " + result.getResult());
			
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(), 
					ClientStatus.CL400_PREPAY_PURCHASE, 
					ClientStatusCode.RESPONSE_FAIL, 
					528387,
					clientStatusData.getDetailMessage(),
					e.getMessage(), null);
			
			mActivity.finish();
		}
	}

	public void onReceivedPaymentSeq(NIAPResult result) {
		Log.d(TAG, "onReceivedPaymentSeq " + result.getResult());

		// Only paymentSeq is copied from the result. It is wrapped in JSON and stored as the
		// reserved field of a request-stage status update.
		Map<String, Object> resultMap = SimpleJsonParser.json2Map(result.getResult());
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("paymentSeq", (String) resultMap.get("paymentSeq"));
		
		String dataStr = PaymentUtil.makeJSONString(data);
		
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		clientStatusData.setReserved(dataStr);
		clientStatusData.setDetailMessage("Naver Apps Purchasing... " + dataStr);
		
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
	}

	public void onPaymentCompleted(NIAPResult result) {
		Log.d(TAG, "onItemPurchaseComplete called.");
		
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);		
		
		clientStatusData.setDetailMessage("Naver purchase success.");
		// Marks the finish stage as successful. The server log is written on the pool and does not
		// wait for the item grant.
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);

		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				ServerRequestManager.writeLog(clientStatusData);
			}
		});
		
		try {
			PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
			
			// NaverAddItemCommand sends the final callback and closes this activity itself.
			HSPThreadPoolManager.execute(new NaverAddItemCommand(mActivity, result));
			
		} catch (Exception e) {
			
			// When the grant cannot be scheduled, the failure report still carries a receipt. It
			// is an MD5 of the member number, a fixed string and the txId.
			clientStatusData.setReceipt(SecurityUtil.makeMD5(
					paymentHeader.getMemberNo() + 
					"MSIShgJS" + 
					paymentHeader.getTxId()));
			clientStatusData.setDetailMessage("Cannot start addItem");
			
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(), 
					ClientStatus.CL500_ADD_ITEM, 
					ClientStatusCode.LIBRARY_EXCEPTION, 
					528387,
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);

			mActivity.finish();
		}
	}

	public void onPaymentCanceled(NIAPResult result) {
		// A library cancel only closes the activity; onDestroy sends the cancel report.
		Log.d(TAG, "onPaymentCanceled " + result.getResult());
		
		mActivity.finish();
	}

	/**
	 * Licenses, product info and receipt results are not used in this flow, and the last two are
	 * only logged.
	 */
	public void onReceivedLicenses(NIAPResult result) {
	}

	public void onReceivedProductInfos(NIAPResult result) {
		Log.d(TAG, "onReceivedProductInfos " + result.getResult());

	}

	public void onReceivedReceipt(NIAPResult result) {
		Log.d(TAG, "onReceivedReceipt " + result.getResult());
		
	}
}
