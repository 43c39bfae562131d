package com.ixrorio.hsp.itemdelivery.constant;

/**
 * Step of an item delivery, kept in its DeliveryLogHeader.
 */
public enum ClientStatus {

	/** the delivery was requested */
	DL100_REQUEST_ITEM_DELIVERY			("DL100"),
	/** the server answered the delivery request */
	DL200_RESPONDED_REQUEST_ITEM_DELIVERY	("DL200"),
	/** the game has applied the delivered items */
	DL300_FINISH_ITEM_DELIVERY			("DL300")
	;

	/**
	 * The step code stored in DeliveryLogHeader.status, e.g. "DL200" once the server has answered.
	 */
	private String value;

	private ClientStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
