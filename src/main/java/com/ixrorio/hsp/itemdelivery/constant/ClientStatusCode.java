package com.ixrorio.hsp.itemdelivery.constant;

/**
 * Result code of an item delivery step.
 */
public enum ClientStatusCode {

	/** the step succeeded */
	SUCCESS			(0),
	/** the server answered with a failure */
	RESPONSE_FAIL	(1),
	/** no usable answer came back */
	NO_RESPONSE		(3)
	;

	/**
	 * Same numbers as the payment ClientStatusCode; 2 is not used here.
	 */
	private int value;

	private ClientStatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
