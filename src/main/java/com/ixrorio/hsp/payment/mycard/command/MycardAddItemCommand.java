/*
 * Reports the outcome of the add-item server request for the payment that PaymentStateManager
 * currently holds. run sends the request, stops the progress dialog and sorts the response code
 * into success, failure or incorrect response. For each outcome it records a status, fires the
 * purchase callback, then hands the raw result to the optional MycardRequestResultCB. The current
 * payment header is cleared when run ends on any path, so the command must run after a header is
 * set and only once per header.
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

public class MycardAddItemCommand implements Runnable {
	private final String TAG = MycardAddItemCommand.class.getSimpleName();
	private static final String LOGPREF = "[MyCard] ";
	
	private final Activity mActivity;
	/**
	 * May be null, so every use is checked; it receives null instead of a result when the request
	 * throws.
	 */
	private final MycardRequestResultCB mCallback;

	public MycardAddItemCommand(final Activity activity, final MycardRequestResultCB callback){
		mActivity = activity;
		mCallback = callback;
	}
	
	@Override
	public void run() {
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData statusData = new ClientStatusData(header);
		statusData.setReceipt("");

		Log.d(TAG, LOGPREF+"AddItem Payment Header Info : " + header.toString());
		try {
			HSPPaymentResult res = ServerRequestManager.requestAddItem(header, "", "");
			PaymentUtil.stopProgressDialog(mActivity);
			
			String status = res.getPaymentStatus();
			int code = res.getCode();
			String message = res.getMessage();
			Log.d(TAG, LOGPREF+"result status : " + status);
			Log.d(TAG, LOGPREF+"result code : " + code);
			Log.d(TAG, LOGPREF+"result message : " + message);
			
			// Code 0 is the only success; 528389 is treated as an incorrect response, and every
			// other code counts as a failure.
			if (code == 0){
				Log.d(TAG, LOGPREF+"storegateway AddItem success");
				statusData.setDetailMessage(message);
				// Only the success branch updates the client status; the other branches report
				// solely through the purchase callback.
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), statusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
				PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, 0, 
						statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.successed"), null);
				if(mCallback != null){
					mCallback.onResult(res);
				}
			}else if (code != 528389){
				Log.d(TAG, LOGPREF+"storegateway AddItem fail. status : '" + status + "', code : '" + code
						+ "', message : '" + message + "'");
				statusData.setDetailMessage("AddItem fail. status : '" + status + "', code : '" + code
						+ "', message : '" + message + "'");
				
				// Codes at or above 716800 are flagged for retry, so 716801 gives true and 500
				// gives false.
				if ((code >= 716800)){
					statusData.setTargetRtry(true); //재시도 대상 에러 여부 설정
				}else{
					statusData.setTargetRtry(false); //재시도 대상 에러 여부 설정
				}
				String MycardMsg = null ;
				try {
					JSONObject jsonObj = null;
					// If the server message is JSON such as {"message":"Card expired"}, "Card
					// expired" is appended on a new line after the localized failure text. A
					// non-JSON message throws JSONException, leaving MycardMsg null so only the
					// localized text is shown.
					jsonObj = new JSONObject(message);
					MycardMsg = jsonObj.getString("message");
				} catch (JSONException e) {
					Log.d(TAG, LOGPREF+"JSONException : " + e);
				}
				Log.d(TAG, LOGPREF+"MyCardMsg : " + MycardMsg);
				
				String failMsg = ResourceUtil.getString("hsp.payment.err.msg.purchase.failed");
				if(!StringUtil.isEmpty(MycardMsg)) failMsg = failMsg + "\n" + MycardMsg;
				PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, 
						statusData.getDetailMessage(), failMsg, null);
				if(mCallback != null){
					mCallback.onResult(res);
				}
			}else{
				Log.d(TAG, LOGPREF+"storegateway responded incorrectly");
				statusData.setDetailMessage("Server has responded incorrectly");
				
				// The received code is not passed on; this case is reported as NO_RESPONSE with
				// 528384 and the network timeout text.
				PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384, 
						statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				if(mCallback != null){
					mCallback.onResult(res);
				}
			}

		} catch (Exception e) {
			Log.d(TAG, LOGPREF+"MycardAddItemCommand exception: " + e);
			// The dialog is stopped again here because the exception may come from the request
			// itself, before the stop after it ran.
			PaymentUtil.stopProgressDialog(mActivity);
			statusData.setDetailMessage("MycardAddItemTask exception");
			PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
										statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), e);
			if(mCallback != null){
				mCallback.onResult(null);
			}
		} finally {
			// Runs on success, failure and exception alike, so later commands see no current
			// header.
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}

}
