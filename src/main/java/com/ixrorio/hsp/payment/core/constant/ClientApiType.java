package com.ixrorio.hsp.payment.core.constant;

/**
 * The API a payment flow was started from.
 */
public enum ClientApiType {
	/** HSPPayment.purchase */
	PURCHASE,
	/** HSPPayment.redeem */
	REDEEM
}
