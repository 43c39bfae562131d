/*
 * Parses one purchase JSON string once, in the constructor, into final fields with json-simple. It
 * keeps the raw JSON and signature next to the extracted values.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A purchase as the billing service reports it: its JSON (INAPP_PURCHASE_DATA) and signature.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mAutoRenewing;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Anything but a JSON object here makes the constructor throw, either at this cast or when
		// a null o is used below; handleActivityResult catches that and reports a bad response.
		JSONObject o = (JSONObject) JSONValue.parse(jsonPurchaseInfo);
		mOrderId = string(o, "orderId");
		mSku = string(o, "productId");
		// json-simple gives whole numbers as Long, so the value is read through Number; a missing
		// or non-numeric field gives 0.
		mPurchaseTime = o.get("purchaseTime") instanceof Number ? ((Number) o.get("purchaseTime")).longValue() : 0L;
		mPurchaseState = o.get("purchaseState") instanceof Number ? ((Number) o.get("purchaseState")).intValue() : 0;
		mDeveloperPayload = string(o, "developerPayload");
		// Prefers a "token" key and falls back to "purchaseToken"; if neither is present the token
		// is the empty string.
		mToken = o.containsKey("token") ? string(o, "token") : string(o, "purchaseToken");
		mAutoRenewing = string(o, "autoRenewing");
	}

	/**
	 * A missing or null value becomes "" and never null; any other value is turned to text with
	 * String.valueOf, so a boolean true for autoRenewing becomes "true".
	 */
	private static String string(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public String getAutoRenewing() {
		return mAutoRenewing;
	}
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
	public String getItemType() {
		return mItemType;
	}
	public String getOrderId() {
		return mOrderId;
	}
	public String getOriginalJson() {
		return mOriginalJson;
	}
	public int getPurchaseState() {
		return mPurchaseState;
	}
	public long getPurchaseTime() {
		return mPurchaseTime;
	}
	public String getSignature() {
		return mSignature;
	}
	public String getSku() {
		return mSku;
	}
	public String getToken() {
		return mToken;
	}
	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
