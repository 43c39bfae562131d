package com.ixrorio.hsp.payment.core.constant;

/**
 * Result code of a purchase step, stored with the client status (header code).
 */
public enum ClientStatusCode {

	/** the step succeeded */
	SUCCESS				(0),
	/** the server or store answered with a failure */
	RESPONSE_FAIL		(1),
	/** the library or its setting failed */
	LIBRARY_EXCEPTION	(2),
	/** no answer came back */
	NO_RESPONSE			(3),
	/** the user canceled */
	USER_CANCELED		(4),
	/** the user has not agreed to the payment terms */
	DISAGREEMENT		(5),
	/**
	 * UNKNOWN is 9, leaving 6 to 8 undefined. Its ordinal is 6, so use getValue, not ordinal(),
	 * for the stored code.
	 */
	UNKNOWN				(9)
	;

	private int value;

	private ClientStatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
