/*
 * Holds the log record of one item delivery. The transaction id, game number, member number and
 * request time are fixed when it is built. Status and code can be set again afterwards.
 */
package com.ixrorio.hsp.itemdelivery.model;

/**
 * Log record of one item delivery transaction: who, when, and its last step and code.
 */
public class DeliveryLogHeader {
	private final long deliveryTxId;
	private final int gameNo;
	private final long memberNo;
	private final long requestTime;
	/**
	 * Holds a ClientStatus value string such as "DL100". ItemDeliveryUtil starts every header
	 * there.
	 */
	private String status;
	/**
	 * Holds a ClientStatusCode value. ItemDeliveryUtil starts it at 0 (SUCCESS), paired with
	 * "DL100".
	 */
	private int code;

	public DeliveryLogHeader(long deliveryTxId, int gameNo, long memberNo, long requestTime, String status, int code) {
		this.deliveryTxId = deliveryTxId;
		this.gameNo = gameNo;
		this.memberNo = memberNo;
		this.requestTime = requestTime;
		this.status = status;
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	public long getDeliveryTxId() {
		return deliveryTxId;
	}
	public int getGameNo() {
		return gameNo;
	}
	public long getMemberNo() {
		return memberNo;
	}
	public long getRequestTime() {
		return requestTime;
	}
	public String getStatus() {
		return status;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "DeliveryLogHeader [deliveryTxId=" + deliveryTxId + ", gameNo=" + gameNo + ", memberNo=" + memberNo + ", requestTime=" + requestTime
				+ ", status=" + status + ", code=" + code + "]";
	}
}
