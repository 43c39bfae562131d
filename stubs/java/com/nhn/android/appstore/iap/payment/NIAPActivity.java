// Stand-in for the Naver IAP SDK's NIAPActivity (com.nhn.android.appstore.iap.payment): unpaid (cancelled) unless a test sets pay.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;

import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the activity hosting a Naver payment. requestPayment answers through the callbacks at
 * once: onPaymentCanceled unless {@link #pay} is set, else onReceivedPaymentSeq and then
 * onPaymentCompleted with a receipt made from the request.
 */
public abstract class NIAPActivity extends Activity {
	/** Set by a test to have payments go through; default unpaid. */
	public static boolean pay = false;

	private String mAppCode;

	public void initialize(String appCode, String iapKey) {
		mAppCode = appCode;
	}

	public void requestPayment(String productCode, int price, String extra) {
		if (!pay) {
			onPaymentCanceled(new NIAPResult(json("code", "USER_CANCEL", "message", "payment canceled by user"), null));
			return;
		}
		String paymentSeq = "naver-" + mAppCode + "-" + extra;
		onReceivedPaymentSeq(new NIAPResult(json("paymentSeq", paymentSeq), null));
		onPaymentCompleted(new NIAPResult(json("paymentSeq", paymentSeq, "productCode", productCode, "paymentPrice", String.valueOf(price), "extra", extra),
				json("signature", "naver-signature-" + paymentSeq)));
	}

	private static String json(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map).toString();
	}

	public abstract void onError(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);
}
