/*
 * Carries one status report toward a client response handler: a PaymentHeader plus message, data,
 * receipt and retry count, all held in mutable fields read and written through accessors. Callers
 * either build it with just a header and fill the rest by setters, or pass the main values to the
 * fuller constructor.
 */
package com.ixrorio.hsp.payment.core.model;

/**
 * 클라이언트 응답 핸들러에 전송될 data를 표현하는 모델입니다.
 * 
 *
 */
public class ClientStatusData { 
	private String data;
	private String detailMessage;
	private String receipt;
	private String reserved;
	/**
	 * Starts false; neither constructor sets it, so only setTargetRtry changes it.
	 */
	private boolean targetRtry = false;
	private PaymentHeader header;
	private int retry;	
	private long requestId;
	
	public ClientStatusData(PaymentHeader header) {
		this.header = header;
	}
	/**
	 * Leaves reserved null, requestId 0 and targetRtry false; set those afterwards through their
	 * setters if needed.
	 */
	public ClientStatusData(PaymentHeader header, String detailMessage, String data, String receipt, int retry) {
		super();
		this.header = header;
		this.detailMessage = detailMessage;
		this.data = data;
		this.receipt = receipt;
		this.retry = retry;
	}
	public String getData() {
		return data;
	}
	public String getDetailMessage() {
		return detailMessage;
	}
	public PaymentHeader getHeader() {
		return header;
	}
	public String getReceipt() {
		return receipt;
	}
	public long getRequestId() {
		return requestId;
	}
	public String getReserved() {
		return reserved;
	}
	public int getRetry() {
		return retry;
	}
	public boolean isTargetRtry() {
		return targetRtry;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}
	public void setHeader(PaymentHeader header) {
		this.header = header;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	public void setRetry(int retry) {
		this.retry = retry;
	}
	public void setTargetRtry(boolean targetRtry) {
		this.targetRtry = targetRtry;
	}
	@Override
	public String toString() {
		// Prints the data field under the label logData and leaves out requestId.
		return "ClientStatusData [header=" + header + ", detail=" + detailMessage + ", retry=" + retry + ", logData=" + data + ", receipt=" + receipt + ", reserved="
				+ reserved + ", targetRtry=" + targetRtry + "]";
	}
	
}
