package com.ixrorio.hsp.payment.core.model;

/**
 * The "data" part of a store gateway answer: the message and, for prepare, the store app id,
 * product name and shown price.
 */
public class ResultData {
	private String message;
	/**
	 * Defaults for the message-only constructor: empty app id and product name, and the price as
	 * the text "0", not a number.
	 */
	private String appId = "";
	private String productName = "";
	private String price = "0";

	public ResultData(String message) {
		this.message = message;
	}

	/**
	 * Arguments are stored as given, so a null passed here replaces the default with null.
	 */
	public ResultData(String message, String appId, String productName, String price) {
		this.message = message;
		this.appId = appId;
		this.productName = productName;
		this.price = price;
	}

	public String getAppId() {
		return appId;
	}
	public String getMessage() {
		return message;
	}
	public String getPrice() {
		return price;
	}
	public String getProductName() {
		return productName;
	}
	@Override
	public String toString() {
		return "ResultData [message=" + message + ", appId=" + appId + ", productName=" + productName + ", price=" + price + "]";
	}
}
