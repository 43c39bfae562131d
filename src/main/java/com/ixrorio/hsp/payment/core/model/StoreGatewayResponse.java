/*
 * Builds a response object from a parsed map holding "header" and "data" sub-maps; unlike
 * PrepareResponse, only the message is taken from the data part.
 */
package com.ixrorio.hsp.payment.core.model;

import java.util.Map;

@SuppressWarnings("unchecked")
public class StoreGatewayResponse {
	private PaymentHeader paymentHeader;
	private ResultData resultData;
	
	public StoreGatewayResponse(PaymentHeader header, ResultData resultData) {
		super();
		this.paymentHeader = header;
		this.resultData = resultData;
	}

	/**
	 * Throws if a header value is missing or not a Long, or if data has no String message, since
	 * every read below casts and unboxes without a check.
	 */
	public static StoreGatewayResponse getStoreGatewayResponse(Map<String, Object> responseMap) {
		final Map<String, Object> headerMap = (Map<String, Object>)responseMap.get("header");
		final Map<String, Object> dataMap = (Map<String, Object>)responseMap.get("data");
		
		long txId = (Long)headerMap.get("txId");
		long requestTime = (Long)headerMap.get("requestTime");
		long currentTime = (Long)headerMap.get("currentTime");
		long memberNo = (Long)headerMap.get("memberNo");
		// gameNo and code arrive as Long and are narrowed with intValue, so values beyond the int
		// range keep only their low 32 bits.
		int	gameNo = ((Long)headerMap.get("gameNo")).intValue();
		String	productId = (String)headerMap.get("productId");
		String	storeId = (String)headerMap.get("storeId");
		String	status = (String)headerMap.get("status");
		int	code = ((Long)headerMap.get("code")).intValue();
		String	requester = (String)headerMap.get("requester");
		String message = ((String)dataMap.get("message")).replaceAll("<br />", "\n");

		// The short constructor leaves eventNo and clientTxNo at 0 and sets paraMap to an empty
		// string.
		PaymentHeader header = new PaymentHeader(txId, requestTime, currentTime, memberNo, gameNo, 
					productId, storeId, status, code, requester, "");
		ResultData resultData = new ResultData(message);
		
		return new StoreGatewayResponse(header,resultData);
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
		return "StoreGatewayResponse [paymentHeader=" + paymentHeader
				+ ", resultData=" + resultData + "]";
	}
}
