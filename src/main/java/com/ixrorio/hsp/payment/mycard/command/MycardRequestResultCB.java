package com.ixrorio.hsp.payment.mycard.command;

import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;

/**
 * Receives the server result of a MyCard prepare or add-item request.
 */
public interface MycardRequestResultCB {
	public void onResult(HSPPaymentResult result);
}
