/*
 * Runs on the thread pool after Naver reports a completed payment. It builds a user-id JSON and a
 * receipt JSON from the library result and asks the server to grant the item. It then reports
 * success or failure through the purchase callback and closes the payment activity.
 */
package com.ixrorio.hsp.payment.naver.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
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
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NaverAddItemCommand implements Runnable {
	
	private final String TAG = "NaverAddItemCommand";
	
	private final NIAPResult mResult;
	private final Activity mActivity;
	
	public NaverAddItemCommand(Activity activity, NIAPResult result) {
		this.mActivity = activity;
		this.mResult = result;
	}

	public void run() {
		
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
		
		Log.d(TAG, "mResult.getExtraValue : " + mResult.getExtraValue() 
				  + ", mResult.getResult()" + mResult.getResult());
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		// The user id is added under a key chosen by service domain and login type. When no branch
		// matches, an empty map is serialized and sent as the data.
		if (HSPServiceDomain.isKakaoGame()) {
			data.put("service_user_id", LoginService.getLoginService().getUserId());
		} else if(HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
			data.put("service_user_id", LoginService.getLoginService().getUserId());
		}
		else if(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")){
			data.put("user_key", LoginService.getLoginService().getUserId());
		}
		
		String strData = PaymentUtil.makeJSONString(data);
		
		// A fresh map holds the receipt. It contains the signature taken from the library's
		// extra-value JSON and the raw result string.
		data = new HashMap<String, Object>();
		data.put("signature", Collections.unmodifiableMap(SimpleJsonParser.json2Map(mResult.getExtraValue())).get("signature"));
		data.put("receipt", mResult.getResult());
		
		String receipt = PaymentUtil.makeJSONString(data);
		
		Log.d(TAG, "requestStoreAddInfo : " + receipt);
		
		clientStatusData.setReceipt(receipt);
		clientStatusData.setData(strData);
		
		// The server's code decides the branch. 0 means success, and any other value is passed
		// through to the callback as the failure code.
		HSPPaymentResult addItemResult = ServerRequestManager.requestAddItem(paymentHeader,	strData, receipt);
		String status = addItemResult.getPaymentStatus();
		
		int code = addItemResult.getCode();
		
		String message = addItemResult.getMessage();
		
		Log.d(TAG, "status : " + status);
		Log.d(TAG, "code : " + code);
		Log.d(TAG, "message : " + message);
		
		if (code == 0) {
			
			clientStatusData.setDetailMessage(message);
			
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(),
					ClientStatus.CL500_ADD_ITEM, 
					ClientStatusCode.SUCCESS, 
					code, 
					message, 
					null, null);
		} else {
			
			// The detail message joins status, code and message so the failure log shows the whole
			// server reply.
			clientStatusData.setDetailMessage("AddItem fail. status : " 
					+ status + "code : " + code + "message : " + message);
			
			PaymentUtil.runPurchaseCallback(clientStatusData, 
					paymentHeader.getProductId(),
					ClientStatus.CL500_ADD_ITEM, 
					ClientStatusCode.RESPONSE_FAIL, 
					code,
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
		}
		
		// Closes the payment activity after either branch has sent its callback.
		PaymentUtil.finishActivity(mActivity);
	}
}
