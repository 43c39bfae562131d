// Stand-in for the Kakao SDK's Kakao (com.kakao.api) payment entry: unpaid (result 87) unless a test sets pay.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Kakao game shop payment: startPaymentActivity starts the payment screen (KakaoPaymentActivity)
 * for request 2001; it answers 87 (cancelled) unless {@link #pay} is set, else 86 with an
 * "order_token" made from the product and payload.
 */
public class Kakao {
	/** Set by a test to have payments go through; default unpaid. */
	public static boolean pay = false;

	public void startPaymentActivity(Activity activity, String clientId, String clientSecret, String accessToken, String productId,
			String payload, String userId, String phase) {
		Intent intent = new Intent(activity, KakaoPaymentActivity.class);
		intent.putExtra("product_id", productId);
		intent.putExtra("payload", payload);
		activity.startActivityForResult(intent, 2001);
	}
}
