// Stand-in for the T store IAP SDK's IapPlugin (com.skplanet.dodo): unpaid (user cancel, "9100") unless a test sets pay.
package com.skplanet.dodo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T store billing kept in memory. A payment answers "9100" (cancelled by the user) on the main
 * thread unless {@link #pay} is set; a paid product's validity goes up by one, and the
 * "subtract_points" property change takes one off again. Commands answer on the caller's thread.
 */
public class IapPlugin {
	/** Set by a test to have payments go through; default unpaid. */
	public static boolean pay = false;

	/** Validity (paid and not yet delivered count) per product id. */
	private static final Map<String, Integer> validity = new HashMap<String, Integer>();
	private static int requestNo = 0;

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String message);
	}

	public static IapPlugin getPlugin(Activity activity, String mode) {
		return new IapPlugin();
	}

	public void exit() {
	}

	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpInfo, final RequestCallback callback) {
		String reqId = newRequestId();
		Map<String, Object> result = new HashMap<String, Object>();
		if (pay) {
			addValidity(productId, 1);
			result.put("code", "0000");
			result.put("message", "purchase completed");
			result.put("txid", "tstore-" + reqId);
			result.put("receipt", "tstore-receipt-" + appId + "-" + productId + "-" + tid);
		} else {
			result.put("code", "9100");
			result.put("message", "purchase canceled by user");
		}
		final IapResponse response = answer(result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
		return request(reqId);
	}

	public Bundle sendCommandPurchaseHistory(RequestCallback callback, ProcessType type, String appId, String[] productIds) {
		return command(callback, "request_purchase_history", productIds, 0);
	}

	public Bundle sendCommandChangeProductProperties(RequestCallback callback, ProcessType type, String appId, String action, String[] productIds) {
		return command(callback, action, productIds, "subtract_points".equals(action) ? -1 : 0);
	}

	/** Applies the change to each product, then answers with their validity. */
	private Bundle command(RequestCallback callback, String command, String[] productIds, int change) {
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (String id : productIds) {
			Map<String, Object> product = new HashMap<String, Object>();
			product.put("id", id);
			product.put("validity", addValidity(id, change));
			products.add(product);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("code", "0000");
		result.put("message", command);
		result.put("product", products);
		callback.onResponse(answer(result));
		return request(newRequestId());
	}

	private static synchronized int addValidity(String productId, int change) {
		Integer old = validity.get(productId);
		int now = Math.max(0, (old == null ? 0 : old) + change);
		validity.put(productId, now);
		return now;
	}

	private static synchronized String newRequestId() {
		return String.valueOf(++requestNo);
	}

	private static Bundle request(String reqId) {
		Bundle req = new Bundle();
		req.putString("req.id", reqId);
		return req;
	}

	private static IapResponse answer(Map<String, Object> result) {
		return new IapResponse(new JSONObject(Collections.singletonMap("result", result)).toString());
	}
}
