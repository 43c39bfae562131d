// Stand-in for the Google Play billing service (an outside service) that IabHelper talks to: unpaid unless a test sets pay.
package com.ixrorio.hsp.payment.googleplay.v3.service;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Stand-in for the Google Play billing service, which can't be had here; IabHelper talks to it.
 * A purchase flow answers user-cancelled (unpaid) unless a test's own call sets it to pay with
 * {@link #setPay(boolean)}; paid purchases stay owned until consumed. Product details exist only
 * for SKUs a test adds with {@link #addSkuDetails}; nothing is owned but what is bought or a test
 * gives with {@link #own}.
 */
public final class BillingServiceStandIn {
	private static boolean sPay = false;
	private static long sOrderNo = 0;
	/** sku -> {itemType, purchase JSON, signature} */
	private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();
	/** sku -> {itemType, details JSON} */
	private static final Map<String, String[]> sDetails = new LinkedHashMap<String, String[]>();

	private BillingServiceStandIn() {
	}

	/** Sets whether the next purchase flows are paid (true) or cancelled (false, the default). */
	public static synchronized void setPay(boolean pay) {
		sPay = pay;
	}

	@SuppressWarnings("unchecked")
	public static synchronized void addSkuDetails(String sku, String itemType, String price, String title, String description) {
		JSONObject o = new JSONObject();
		o.put("productId", sku);
		o.put("type", itemType);
		o.put("price", price);
		o.put("title", title);
		o.put("description", description);
		sDetails.put(sku, new String[] {itemType, o.toJSONString()});
	}

	/** Test-only: the user owns the in-app product without a purchase flow, as a promo code redeemed in the Play store gives it. */
	public static synchronized void own(String packageName, String sku) {
		owned(packageName, IabHelper.ITEM_TYPE_INAPP, sku, "");
	}

	/** Runs a purchase flow; fills data as the purchase activity would and returns its result code. */
	static synchronized int buy(String packageName, String itemType, String sku, String payload, Intent data) {
		if (!sPay) {
			data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED);
			return Activity.RESULT_CANCELED;
		}
		if (sOwned.containsKey(sku)) {
			data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
			return Activity.RESULT_OK;
		}
		String json = owned(packageName, itemType, sku, payload);
		data.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
		data.putExtra(IabHelper.INAPP_PURCHASE_DATA, json);
		data.putExtra(IabHelper.INAPP_DATA_SIGNATURE, "");
		return Activity.RESULT_OK;
	}

	/** Records a new owned purchase; returns its JSON. */
	@SuppressWarnings("unchecked")
	private static String owned(String packageName, String itemType, String sku, String payload) {
		long now = System.currentTimeMillis();
		JSONObject o = new JSONObject();
		o.put("orderId", "GPA.standin-" + (++sOrderNo));
		o.put("packageName", packageName);
		o.put("productId", sku);
		o.put("purchaseTime", now);
		o.put("purchaseState", 0);
		o.put("developerPayload", payload);
		o.put("purchaseToken", "token-" + sku + "-" + now);
		if (IabHelper.ITEM_TYPE_SUBS.equals(itemType)) {
			o.put("autoRenewing", true);
		}
		String json = o.toJSONString();
		sOwned.put(sku, new String[] {itemType, json, ""});
		return json;
	}

	/** Owned purchases of the type, each {purchase JSON, signature}. */
	static synchronized List<String[]> getPurchases(String itemType) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] p : sOwned.values()) {
			if (p[0].equals(itemType)) {
				list.add(new String[] {p[1], p[2]});
			}
		}
		return list;
	}

	/** Details JSON of the listed SKUs of the type that exist. */
	static synchronized List<String> getSkuDetails(String itemType, List<String> skus) {
		List<String> list = new ArrayList<String>();
		for (String sku : skus) {
			String[] d = sDetails.get(sku);
			if (d != null && d[0].equals(itemType)) {
				list.add(d[1]);
			}
		}
		return list;
	}

	/** Consumes the owned in-app purchase with the token; returns a billing response code. */
	static synchronized int consume(String token) {
		for (Map.Entry<String, String[]> e : sOwned.entrySet()) {
			String[] p = e.getValue();
			if (IabHelper.ITEM_TYPE_INAPP.equals(p[0]) && p[1].contains("\"" + token + "\"")) {
				sOwned.remove(e.getKey());
				return IabHelper.BILLING_RESPONSE_RESULT_OK;
			}
		}
		return IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
