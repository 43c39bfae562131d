// Stand-in for the Kakao SDK's Kakao (com.kakao.api) payment entry: unpaid (result 87) unless a test sets pay.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Kakao game shop payment without the payment screen: startPaymentActivity hands the activity
 * its result for request 2001 on the main thread, 87 (cancelled) unless {@link #pay} is set, else
 * 86 with an "order_token" made from the product and payload.
 */
public class Kakao {
	/** Set by a test to have payments go through; default unpaid. */
	public static boolean pay = false;

	public void startPaymentActivity(final Activity activity, String clientId, String clientSecret, String accessToken, String productId,
			String payload, String userId, String phase) {
		final int resultCode = pay ? 86 : 87;
		final Intent data = new Intent();
		if (pay) {
			data.putExtra("order_token", "kakao-order-" + productId + "-" + Integer.toHexString(payload.hashCode()));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, 2001, resultCode, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
