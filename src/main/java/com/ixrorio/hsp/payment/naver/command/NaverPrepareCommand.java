/*
 * Runs on the thread pool to ask the server to prepare a Naver purchase, then routes on the result
 * code. A success code with a nonzero txId stores the txId on the current header and launches
 * NaverIAPActivity with the store app id, key and price. Payment-agreement codes send a report and
 * open the returned URL. Other codes are reported as failures through the purchase callback. Any
 * exception is reported as a prepare-stage library exception.
 */
package com.ixrorio.hsp.payment.naver.command;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class NaverPrepareCommand implements Runnable {
	
	private final String TAG = "NaverPrepareTask";
	
	private final Activity mActivity;
	
	public NaverPrepareCommand(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void run() {

		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

		try {
			
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			
			// This server code is reported to the caller as no response, under code 528384 rather
			// than the server's own code.
			if (result.getCode() == 528389) {
				
				clientStatusData.setDetailMessage("Server has responded incorrectly");
				
				PaymentUtil.runPurchaseCallback(clientStatusData, 
						paymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.NO_RESPONSE, 
						528384,
						clientStatusData.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				
			} else if (result.getCode() == 0) {
				
				long txId = result.getTxId();

				// A success code with a zero txId still fails, because NaverIAPActivity rejects
				// any txId that is not positive.
				if (txId == 0) {
					clientStatusData.setDetailMessage("prepareResponse txId is zero.");
					
					PaymentUtil.runPurchaseCallback(clientStatusData,
							paymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 
							524289,
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				} else {
					
					// The txId is set on the shared header before the activity starts, because
					// NaverIAPActivity reads it back from PaymentStateManager.
					paymentHeader.setTxId(txId);
					Log.d(TAG, "Prepare success txId:" + txId);
					
					String appCode = (String) result.getJsonInfos("storeAppId");
					String iapKey = (String) result.getJsonInfos("iapKey");
					String price = (String) result.getJsonInfos("price");
					
					Log.d(TAG, "appCode : " + appCode);
					// The key's value is never logged; only whether it is present.
					Log.d(TAG, "iapKey : " + (iapKey != null ? "***" : null));
					Log.d(TAG, "price : " + price);
					
					clientStatusData.setHeader(paymentHeader);
					clientStatusData.setDetailMessage("Prepare success");
					
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
					
					Intent intent = new Intent(mActivity, NaverIAPActivity.class);
					intent.putExtra("appCode", appCode);
					intent.putExtra("iapKey", iapKey);
					// The price arrives as a string, is parsed as a double and truncated to int.
					// For example, "1200.0" gives 1200 and "999.9" gives 999. A missing or
					// non-numeric price throws and ends up in the catch block.
					intent.putExtra("price", (int) Double.parseDouble(price));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// The progress dialog shown by NaverPurchase is stopped just before the
					// payment screen opens.
					PaymentUtil.stopProgressDialog(mActivity);
					
					mActivity.startActivity(intent);
				}
				
			} else if (result.getCode() == 655618 || result.getCode() == 655619) {
				
				String returnUrl = result.getReturnUrl();
				
				clientStatusData.setDetailMessage("Needs Payment Agreement");
				
				PaymentUtil.runPurchaseCallback(clientStatusData,
						paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.DISAGREEMENT, 
						result.getCode(),
						clientStatusData.getDetailMessage(), null, null);

				PaymentUtil.showWebView(returnUrl);
			} else {
				
				String message = result.getMessage();
				
				Log.d(TAG, "result:" + message);
				
				// The server message serves as both the detail message and the user-facing
				// message.
				clientStatusData.setDetailMessage(message);

				PaymentUtil.runPurchaseCallback(clientStatusData, 
						paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 
						result.getCode(), 
						message, 
						message, null);
			}
		} catch (Exception e) {
			clientStatusData.setDetailMessage("NaverPrepare exception");
			
			PaymentUtil.runPurchaseCallback(clientStatusData,
					paymentHeader.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE, 
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387, 
					clientStatusData.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.exception"),
					e);
		}
	}

}
