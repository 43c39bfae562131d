/*
 * Models the header values shared by every request and response: transaction and member ids,
 * request and current times, game and product identifiers, status, code and requester.
 * Constructors of different lengths fill different subsets of the fields, and the rest keep Java
 * defaults or their initial empty strings until setters fill them. clone gives a field-by-field
 * copy for callers that need a separate header to change.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientApiType;

/**
 * 모든 요청과 응답의 헤더에 들어가는 값을 모델화 한 객체입니다. 
 *
 */
public class PaymentHeader implements Cloneable {
	private int eventNo;
	private long txId;
	private long requestTime;
	private long currentTime;
	private long memberNo;
	/**
	 * No constructor sets it; it stays 0 until setReceiverMemberNo is called.
	 */
	private long receiverMemberNo; // 선물을 받는 사용자 멤버번호
	private int gameNo;
	/**
	 * No constructor sets it, so it stays null until set, and getProductType then falls back to
	 * its default.
	 */
	private String productType;
	private String productId;
	private String storeId;
	private String status;
	private int code;
	private String requester;
	private long clientTxNo;
	/**
	 * Set only through setApiType; null until then.
	 */
	private ClientApiType apiType;		// pay 최종 호출이 어떤 함수로 부터 호출되었는지 기록
	/**
	 * phoneOperator, reserved and paraMap start as empty strings rather than null; a constructor
	 * may overwrite paraMap or phoneOperator with whatever is passed, including null.
	 */
	private String phoneOperator = "";
	private String reserved = "";
	private String paraMap = "";
	
	public PaymentHeader() {
	}
	/**
	 * The only constructor that sets phoneOperator; receiverMemberNo, productType, apiType and
	 * reserved keep their defaults here, as in every constructor.
	 */
	public PaymentHeader(int eventNo, long txId, long requestTime, long currentTime, long memberNo, 
						int gameNo, String productId, String storeId, String status, int code, String requester, long clientTxNo, String phoneOperator, String paraMap) {
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		this.phoneOperator = phoneOperator;
		this.paraMap = paraMap;
	}
	/**
	 * Same as the longest constructor but without phoneOperator, which stays an empty string.
	 */
	public PaymentHeader(int eventNo, long txId, long requestTime, long currentTime, long memberNo, int gameNo, String productId, String storeId, String status,
			int code, String requester, long clientTxNo, String paraMap) {
		super();
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		this.paraMap = paraMap;
	}
	
	
	/**
	 * Also omits clientTxNo, which stays 0.
	 */
	public PaymentHeader(int eventNo, long txId, long requestTime, long currentTime, long memberNo, int gameNo, String productId, String storeId, String status,
			int code, String requester, String paraMap) {
		super();
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paraMap;
	}
	/**
	 * Omits eventNo as well, leaving it 0; PrepareResponse and StoreGatewayResponse build their
	 * headers with this form and an empty paraMap.
	 */
	public PaymentHeader(long txId, long requestTime, long currentTime, long memberNo, int gameNo, String productId, String storeId, String status,
			int code, String requester, String paraMap) {
		super();
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paraMap;
	}
	
	@Override
	public PaymentHeader clone() throws CloneNotSupportedException {
		return (PaymentHeader)super.clone();
	}
	public ClientApiType getApiType() {
		return apiType;
	}
	public long getClientTxNo() {
		return clientTxNo;
	}
	public int getCode() {
		return code;
	}
	public long getCurrentTime() {
		return currentTime;
	}
	public int getEventNo() {
		return eventNo;
	}
	public int getGameNo() {
		return gameNo;
	}
	public long getMemberNo() {
		return memberNo;
	}
	public String getParaMap() {
		return paraMap;
	}
	public String getPhoneOperator() {
		return phoneOperator;
	}
	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		// null일 경우 기본값으로 "inapp"을 반환한다.
		return (this.productType != null ? this.productType : "inapp");
	}
	
	public long getReceiverMemberNo() {
		return receiverMemberNo;
	}
	public long getRequestTime() {
		return requestTime;
	}
	public String getRequester() {
		return requester;
	}
	public String getReserved() {
		return reserved;
	}
	public String getStatus() {
		return status;
	}
	public String getStoreId() {
		return storeId;
	}
	public long getTxId() {
		return txId;
	}
	public void setApiType(ClientApiType apiType) {
		this.apiType = apiType;
	}
	public void setClientTxNo(long clientTxNo) {
		this.clientTxNo = clientTxNo;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	public void setEventNo(int eventNo) {
		this.eventNo = eventNo;
	}
	public void setGameNo(int gameNo) {
		this.gameNo = gameNo;
	}
	public void setMemberNo(long memberNo) {
		this.memberNo = memberNo;
	}
	public void setParaMap(String paraMap) {
		this.paraMap = paraMap;
	}
	public void setPhoneOperator(String phoneOperator) {
		this.phoneOperator = phoneOperator;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public void setReceiverMemberNo(long receiverMemberNo) {
		this.receiverMemberNo = receiverMemberNo;
	}
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	public void setRequester(String requester) {
		this.requester = requester;
	}
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public void setTxId(long txId) {
		this.txId = txId;
	}
	@Override
	public String toString() {
		// Leaves out productType and reserved, so those two do not appear in log output.
		return "PaymentHeader [eventNo=" + eventNo + ", txId=" + txId + ", requestTime=" + requestTime + ", currentTime=" + currentTime + ", memberNo=" + memberNo
				+ ", receiverMemberNo=" + receiverMemberNo + ", gameNo=" + gameNo + ", productId=" + productId + ", storeId=" + storeId + ", status=" + status
				+ ", code=" + code + ", requester=" + requester + ", clientTxNo=" + clientTxNo + ", apiType=" + apiType + ", phoneOperator=" + phoneOperator
				+ ", paraMap=" + paraMap + "]";
	}

}
