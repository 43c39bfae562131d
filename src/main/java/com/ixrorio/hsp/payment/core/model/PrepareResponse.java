/*
 * Turns a parsed response map with "header" and "data" sub-maps into a PaymentHeader and a
 * ResultData carrying the message, app id, product name and formatted price.
 */
package com.ixrorio.hsp.payment.core.model;

import java.text.DecimalFormat;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PrepareResponse {
	private PaymentHeader paymentHeader;
	private ResultData resultData;
	
	public PrepareResponse(PaymentHeader header, ResultData resultData) {
		super();
		this.paymentHeader = header;
		this.resultData = resultData;
	}

	/**
	 * Every header key read below must be present and hold a Long, and data must hold a String
	 * message; otherwise the cast or unboxing throws and no response is built.
	 */
	public static PrepareResponse getPrepareResponse(Map<String, Object> responseMap) {
		final Map<String, Object> headerMap = (Map<String, Object>)responseMap.get("header");
		final Map<String, Object> dataMap = (Map<String, Object>)responseMap.get("data");
		
		long txId = (Long)headerMap.get("txId");
		long requestTime = (Long)headerMap.get("requestTime");
		long currentTime = (Long)headerMap.get("currentTime");
		long memberNo = (Long)headerMap.get("memberNo");
		int	gameNo = ((Long)headerMap.get("gameNo")).intValue();
		String	productId = (String)headerMap.get("productId");
		String	storeId = (String)headerMap.get("storeId");
		String	status = (String)headerMap.get("status");
		int	code = ((Long)headerMap.get("code")).intValue();
		String	requester = (String)headerMap.get("requester");
		// Each "<br />" becomes a line break, so "a<br />b" yields two lines.
		String message = ((String)dataMap.get("message")).replaceAll("<br />", "\n");
		
		String appId = "", productName = "", price = "0";
		DecimalFormat df = new DecimalFormat("#,###");
		
		// The three optional fields keep their defaults, empty strings and "0", whenever the value
		// is missing or unusable, since each failure is caught on its own.
		try {appId = ((String)dataMap.get("appId")).trim();} catch (Exception e) {}
		try {productName = ((String)dataMap.get("productName")).trim();} catch (Exception e) {}
		// The price must be a numeric string; with a comma-grouping locale "12000" becomes
		// "12,000".
		try {price = df.format(Long.parseLong((String)dataMap.get("price")));} catch (Exception e) {}

		PaymentHeader header = new PaymentHeader(txId, requestTime, currentTime, memberNo, gameNo, 
					productId, storeId, status, code, requester, "");
		ResultData resultData = new ResultData(message, appId, productName, price);
		
		return new PrepareResponse(header,resultData);
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}


	public ResultData getResultData() {
		return resultData;
	}

	public void setPaymentHeader(PaymentHeader header) {
		this.paymentHeader = header;
	}

	public void setResultData(ResultData resultData) {
		this.resultData = resultData;
	}

	@Override
	public String toString() {
		return "PrepareResponse [paymentHeader=" + paymentHeader
				+ ", resultData=" + resultData + "]";
	}
	
	
}
