// Stand-in for the Kakao SDK's payment screen (com.kakao.api.KakaoPaymentActivity): unpaid (87) unless Kakao.pay is set.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Answers at once: 86 with an "order_token" made from the product and payload when paid, else 87. */
public class KakaoPaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Kakao.pay) {
			Intent data = new Intent();
			data.putExtra("order_token", "kakao-order-" + getIntent().getStringExtra("product_id") + "-"
					+ Integer.toHexString(getIntent().getStringExtra("payload").hashCode()));
			setResult(86, data);
		} else {
			setResult(87);
		}
		finish();
	}
}
