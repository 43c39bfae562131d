package com.ixrorio.hsp.payment.core.manager;

/**
 * Called on the UI thread after a purchase or redeem result, before the game's own callback.
 */
public interface HSPPaymentCB {
	/**
	 * Keep this short: it runs on the UI thread ahead of the game's callback.
	 */
	public void onAfterPurchaseListener();

	public void onAfterRedeemListener();
}
