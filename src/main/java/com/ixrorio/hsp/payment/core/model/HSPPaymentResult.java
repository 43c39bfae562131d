/*
 * Holds the outcome the payment server returned: a numeric code, status text, transaction id,
 * product id, message, a raw JSON string of extra values and a return URL. Fields are plain
 * mutable state; the JSON string stays unparsed until getJsonInfos(key) reads one entry from it.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;

/**
 * 결제서버로 부터 받은 처리결과 객체
 *
 */
public class HSPPaymentResult {

	private int code;
	private String paymentStatus;
	private long txId;
	private String productId;
	private String message ;
	private String jsonInfos;
	private String returnUrl;
	/**
	 * Public and mutable, so callers may change the list directly as well as through
	 * setProductInfoList; it starts as an empty Vector.
	 */
	@SuppressWarnings("rawtypes")
	public Vector productInfoList = new Vector();

	public HSPPaymentResult() {

	}

	public HSPPaymentResult(int code, String paymentStatus, long txId, String productId, String message, String jsonInfos, String returnUrl) {
		this.code = code;
		this.paymentStatus = paymentStatus;
		this.txId = txId;
		this.productId = productId;
		this.message = message;
		this.jsonInfos = jsonInfos;
		this.returnUrl = returnUrl;

	}
	/**
	 * Sets only the message; code and txId stay 0 and the other fields null.
	 */
	public HSPPaymentResult(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Parses the whole jsonInfos string on every call, so repeated lookups repeat the parse.
	 */
	public Object getJsonInfos(String key) {
		Object result = null;
		try {
			// With no JSON string, or when parsing or the lookup throws, the method returns null,
			// the same result as for an absent key.
			if (jsonInfos != null) {
				Map<?,?> map = Collections.unmodifiableMap(SimpleJsonParser.json2Map(jsonInfos));
				result = map.get(key);
			}
		} catch (Exception e) {}
		return result;
	}
	public String getJsonInfos() {
		return jsonInfos;
	}

	public String getMessage() {
		return message;
	}
	
	public String getPaymentStatus() {
		return paymentStatus;
	}

	public String getProductId() {
		return productId;
	}
	
	public Vector getProductInfoList() {
		return productInfoList;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public long getTxId() {
		return txId;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setJsonInfos(String jsonInfos) {
		this.jsonInfos = jsonInfos;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setProductInfoList(Vector productInfoList) {
		this.productInfoList = productInfoList;
	}
	
	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	
	public void setTxId(long txId) {
		this.txId = txId;
	}
	@Override
	public String toString() {
		return "PaymentResult [code=" + code + ", paymentSatus=" + paymentStatus + ", txId=" + txId + ", productId=" + productId + ", message=" + message
				+ ", jsonInfos=" + jsonInfos + ", returnUrl=" + returnUrl + "]";
	}

}
