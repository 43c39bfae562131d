/*
 * Wraps one product JSON string. Every getter looks its key up in the parsed object on each call
 * and returns the value as text.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A product's details as the billing service reports them (one DETAILS_LIST entry).
 */
public class SkuDetails {
	private final String mJson;
	private final JSONObject mObject;

	public SkuDetails(String jsonSkuDetails) {
		mJson = jsonSkuDetails;
		mObject = (JSONObject) JSONValue.parse(jsonSkuDetails);
	}

	/**
	 * An absent key gives "". A number such as price_amount_micros comes back as its decimal text,
	 * so 990000 gives "990000".
	 */
	private String string(String key) {
		Object v = mObject.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public String getCurrencyCode() {
		return string("price_currency_code");
	}
	public String getDescription() {
		return string("description");
	}
	public String getPrice() {
		return string("price");
	}
	public String getPriceAmountMicro() {
		return string("price_amount_micros");
	}
	public String getSku() {
		return string("productId");
	}
	public String getTitle() {
		return string("title");
	}
	public String getType() {
		return string("type");
	}
	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
