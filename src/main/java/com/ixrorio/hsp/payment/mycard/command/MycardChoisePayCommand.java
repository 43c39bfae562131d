/*
 * Routes the current payment to one of two MyCard flows after stopping the progress dialog.
 * Product ids containing TC_V_PROD in any letter case open the top-up screen directly. Any other
 * product asks the server for its payment gateway list and opens the gateway screen with that list
 * as an extra. Every failure is reported only through PaymentUtil.runPurchaseCallback at stage
 * CL100_START_PURCHASE with status NO_RESPONSE; there is no result callback, and the current
 * payment header is left in place for the screen that is opened.
 */
package com.ixrorio.hsp.payment.mycard.command;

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
import com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity;
import com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class MycardChoisePayCommand implements Runnable{
	private static final String LOGPREF = "[MyCard] ";

	private final String TAG = MycardChoisePayCommand.class.getSimpleName();

	private final Activity mActivity;
	
	public MycardChoisePayCommand(final Activity activity){
		mActivity = activity;
	}
	@Override
	public void run() {
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData statusData = new ClientStatusData(header);
		// TC_V_PRODxxxxxx productid是儲值卡對應的productid	
		try {
			String productId = header.getProductId();
			Log.d(TAG, LOGPREF+ "productId :" + productId);
			PaymentUtil.stopProgressDialog(mActivity); 
			
			// MyCard 儲值卡購買
			if (productId.toLowerCase().contains("TC_V_PROD".toLowerCase()) ){
				Log.d(TAG, LOGPREF+ "It is selected mycard topup product. : " + productId);
				Intent mycardTopupIntent = new Intent(mActivity, MycardTopupActivity.class);
				mycardTopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With SINGLE_TOP, an instance already at the top of the stack is reused instead
				// of a second one being stacked.
				mycardTopupIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(mycardTopupIntent);
			// MyCard 複合支付
			}else{
		        Log.d(TAG, LOGPREF+ "It is selected mycard PG payment product. : " + productId);

				HSPPaymentResult res = ServerRequestManager.requestPaymentProductByProductId(header);
				Log.d(TAG, LOGPREF + "requestPaymentProductByProductId() HSPPaymentResult result >>> " + res.toString());

				// A code of 528389 is reported with that same code passed through, together with
				// the generic exception text.
				if(res.getCode() == 528389){
					Log.d(TAG, LOGPREF + "requestPaymentProductByProductId: result is failed.");
					statusData.setDetailMessage("MycardChoisePayCommand exception. " +res.getCode());
					PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE, res.getCode(),
							statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}else if(res.getCode() == 0){
					String	jsonInfos = res.getJsonInfos();
					
					if(jsonInfos != null){
						// Every "JSON#" marker is removed, so "JSON#[...]" becomes "[...]" before
						// it is sent as the MycardInfoPgList extra.
						jsonInfos = jsonInfos.replace("JSON#", "");
						Log.d(TAG, LOGPREF+ "result.getCode()= " + res.getCode() + ", PgListInfo : " +jsonInfos);
						
						Intent mycardPGPayment = new Intent(mActivity, MycardPgPaymentActivity.class);
						mycardPGPayment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mycardPGPayment.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mycardPGPayment.putExtra("MycardInfoPgList", jsonInfos);
						mActivity.startActivity(mycardPGPayment);
					}else{
						// Code 0 without gateway data is still a failure; the reported code is
						// then 0 and the user sees a fixed English text.
						statusData.setDetailMessage("MycardChoisePayCommand exception. " +res.getCode());
						PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE, res.getCode(),
								statusData.getDetailMessage(), "Product information is null.", null);
					}
					
				}else{
					String message = res.getMessage();
					Log.d(TAG, LOGPREF+ "result.getCode()= " + res.getCode() + ", requestPaymentProductByProductId : " + message);

					// Any other code is passed through unchanged as the error code.
					statusData.setDetailMessage("MycardChoisePayCommand exception. " +res.getCode());
					PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE, res.getCode(),
							statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, LOGPREF+"MycardChoisePayCommand exception: " + e);
			statusData.setDetailMessage("MycardChoisePayCommand exception");
			
			// Exceptions, including a null header or product id, are reported with 528387 but keep
			// the NO_RESPONSE status used by the other failures here.
			PaymentUtil.runPurchaseCallback(statusData, header.getProductId(), ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE, 528387,
					statusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		} 
	}
}
