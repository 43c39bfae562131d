/*
 * Sends the prepare request for the current payment with the MyCard data given at construction,
 * and turns the response into a transaction id or a failure report. A non-zero transaction id is
 * stored on the header and recorded as a successful CL200_PREPARE_PURCHASE status without firing
 * the purchase callback, so the purchase can go on. Every failure fires the purchase callback
 * instead. In all cases the optional MycardRequestResultCB gets the raw result, or null on an
 * exception; the payment header is not cleared here.
 */
package com.ixrorio.hsp.payment.mycard.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardPrepareCommand implements Runnable { 
	
	private final String TAG = MycardPrepareCommand.class.getSimpleName();
	private static final String LOGPREF = "[MyCard] ";
	
	private final Activity mActivity;
	/**
	 * Passed unchanged as the second argument of requestPrepare.
	 */
	private final String mMycardData;
	private final MycardRequestResultCB mCallback;
	
	public MycardPrepareCommand(final Activity activity, final String mycardData, final MycardRequestResultCB callback) {
		mActivity= activity;
		mMycardData = mycardData;
		mCallback= callback;
	}
	
	@Override
	public void run() {
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData statusData = new ClientStatusData(header);
		try {
			HSPPaymentResult res = ServerRequestManager.requestPrepare(header, mMycardData);
			PaymentUtil.stopProgressDialog(mActivity);

			// A code of 528389 is reported as NO_RESPONSE with code 528384 rather than the
			// received code.
			if (res.getCode() == 528389){
				Log.d(TAG, LOGPREF+ "Server has responded incorrectly");
				statusData.setDetailMessage("Server has responded incorrectly");
				
				PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384,
						statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
				if(mCallback != null){
					mCallback.onResult(res);
				}
				
			}else if(res.getCode() == 0){
				long txId = res.getTxId();
				// A zero id counts as missing and is reported as RESPONSE_FAIL with 524289; the
				// detail text goes straight into the callback, not into statusData.
				if(txId == 0){
					Log.d(TAG, LOGPREF+ "txId is null");
					PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289,
							"prepareResponse txId is zero.", ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
					
					if(mCallback != null){
						mCallback.onResult(res);
					}
				}else{
					// The id is set on this header and the header is attached to statusData again,
					// so the recorded status carries the new id.
					header.setTxId(txId);
					Log.d(TAG, LOGPREF + "Prepare success txId:" + txId);
					statusData.setHeader(header);
					
					statusData.setDetailMessage("Prepare success");
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), statusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
					Log.d(TAG, LOGPREF+ "Prepare success jsonInfos:" + res.getJsonInfos());
					if(mCallback != null){
						mCallback.onResult(res);
					}
				}
			}else {
				String message = res.getMessage();
				// A null message becomes an empty string, which makes the JSON parse below throw
				// JSONException and fall back to the localized text alone.
				if(message == null) message = "";
				Log.d(TAG, LOGPREF+ "PrepareCommand exception message: " + message);
				statusData.setDetailMessage(message);
				
				String MycardMsg = null ;
				try {
					JSONObject jsonObj = null;
					// For a message {"message":"Insufficient balance"}, the user sees the
					// localized failure text, a newline, then "Insufficient balance".
					jsonObj = new JSONObject(message);
					MycardMsg = jsonObj.getString("message");
				} catch (JSONException e) {
					Log.d(TAG, LOGPREF+"JSONException : " + e);
				}
				Log.d(TAG, LOGPREF+"MyCardMsg : " + MycardMsg);
				
				String failMsg = ResourceUtil.getString("hsp.payment.err.msg.purchase.failed");
				if(!StringUtil.isEmpty(MycardMsg)) failMsg = failMsg + "\n" + MycardMsg;
				
				PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL, res.getCode(), message, failMsg, null);
				if(mCallback != null){
					mCallback.onResult(res);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, LOGPREF+"PrepareCommand exception: " + e);
			statusData.setDetailMessage("Mycard PrepareCommand exception");
			
			// Any exception, such as a null header or result, is reported as LIBRARY_EXCEPTION
			// with 528387.
			PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
					statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), e);
			
			if(mCallback != null){
				mCallback.onResult(null);
			}
		}
	}

}
