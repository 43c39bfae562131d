/*
 * Asks the server to prepare the purchase described by the current payment header, then either
 * opens the registered purchase screen or reports the outcome through a purchase callback. The
 * reply code picks the branch. A code of 0 goes on only when the reply carries a nonzero txId, a
 * purchase screen is registered and the reply has a non-empty billingPaymentSequence. Two
 * agreement codes report DISAGREEMENT and open the server's return URL. Every other code, and any
 * exception, ends in a failure callback at the CL200 prepare stage.
 */
package com.ixrorio.hsp.payment.kakao.command;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class KakaoPrepareCommand implements Runnable {

	private final String TAG = "KakaoPrepareCommand";
	
	/**
	 * Used only to reach the application context when the successful prepare status is recorded.
	 */
	private final Activity mActivity;
	
	public KakaoPrepareCommand(Activity activity) {
		mActivity = activity;
	}
	
	
	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// Built before the try so the catch block can still report through it.
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		
		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
			
			// Reply code 528389 is treated as no server response and is reported under code 528384
			// with the network-timeout message.
			if(result.getCode() == 528389) {
				clientStatusData.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
					ClientStatus.CL200_PREPARE_PURCHASE, 
					ClientStatusCode.NO_RESPONSE,
					528384, 
					clientStatusData.getDetailMessage(), 
					ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
					null );
			} else if(result.getCode() == 0) {
				long txId = result.getTxId();
				// A zero txId fails even when the reply code is 0, because the later purchase
				// steps rely on the id set on the header.
				if(txId == 0) {
					clientStatusData.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, 
							ClientStatusCode.RESPONSE_FAIL,
							524289, 
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null );
				} else {
					// Set on the header before the status update, so the recorded CL200 success
					// carries the txId.
					paymentHeader.setTxId(txId);
					
					Log.d(TAG, "Prepare success txId:" + txId);
					clientStatusData.setHeader(paymentHeader);
					clientStatusData.setDetailMessage("Prepare success");
					
					// Prepare is recorded as successful here, so the failures below report at the
					// CL300 request stage instead of CL200.
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), 
						clientStatusData, 
						ClientStatus.CL200_PREPARE_PURCHASE, 
						ClientStatusCode.SUCCESS
					);
					
					HSPUiUri uri = HSPUiFactory.getUiUri("payment.kakao.purchase");
					if(uri == null) {
						clientStatusData.setDetailMessage("HSP UiUri not registered");
						PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
								ClientStatus.CL300_REQUEST_PURCHASE, 
								ClientStatusCode.RESPONSE_FAIL,
								528387, 
								clientStatusData.getDetailMessage(),
								ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
								null );
					} else {
						// The cast assumes a String value; any other type throws
						// ClassCastException, which the catch reports as LIBRARY_EXCEPTION.
						String jo = (String) result.getJsonInfos("billingPaymentSequence");
						if(!TextUtils.isEmpty(jo)) {
							Log.d(TAG, "paySeq is " + jo);
							// The sequence is stored globally and also passed to the screen as
							// "paymentseq" before launch.
							HSPBip.setPaySeq(jo);
							uri.setParameter("paymentseq", jo);
							HSPUiLauncher launcher = HSPUiLauncher.getInstance();
							launcher.launch(uri);
						} else {
							Log.d(TAG, "paySeq is null");
							clientStatusData.setDetailMessage("paySeq is null");
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
								ClientStatus.CL300_REQUEST_PURCHASE, 
								ClientStatusCode.RESPONSE_FAIL,
								528389, 
								clientStatusData.getDetailMessage(),
								ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"),
								null );
						}
					}
				}
			
			} else if(result.getCode() == 655618 
					|| result.getCode() == 655619) {
				String retUrl = result.getReturnUrl();	
				clientStatusData.setDetailMessage("Needs Payment Agreement");
				// The server's own code is passed through, with no user-facing message; the
				// callback is sent before the web view opens.
				PaymentUtil.runPurchaseCallback(
					clientStatusData, 
					paymentHeader.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE, 
					ClientStatusCode.DISAGREEMENT,
					result.getCode(), 
					clientStatusData.getDetailMessage(), 
					null, 
					null
				);
				PaymentUtil.showWebView(retUrl);
			} else {
				// The server's message serves as both the detail message and the user-facing
				// message.
				clientStatusData.setDetailMessage(result.getMessage());
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
						ClientStatus.CL200_PREPARE_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL,
						result.getCode(), 
						clientStatusData.getDetailMessage(), 
						clientStatusData.getDetailMessage(),
						null );
			}
		} catch (Exception e) {
			clientStatusData.setDetailMessage("KakaoPrepareCommand exception");
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
					ClientStatus.CL200_PREPARE_PURCHASE, 
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387, 
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"),
					e );
		}
	}
}
