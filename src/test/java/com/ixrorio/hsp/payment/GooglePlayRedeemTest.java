/*
 * Checks that redeem, given a promo code that no purchase matches and an owned in-app product,
 * delivers that product's gem and leaves the transaction in status G, with an owned subscription
 * present as well.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import playbilling.BillingServiceStandIn;
import standin.Payments;

public class GooglePlayRedeemTest extends PaymentGameTest {

	@Test
	public void redeemsOwnedPromoPurchaseBesideASubscription() {
		Activity activity = loggedIn("GG");
		BillingServiceStandIn.own(activity.getPackageName(), "inapp", "gem10");
		BillingServiceStandIn.own(activity.getPackageName(), "subs", "vip");
		AtomicReference<HSPResult> redeemed = new AtomicReference<HSPResult>();
		// redeem returns true once it has started; its result comes later through the callback,
		// which await waits for.
		assertTrue(HSPPayment.redeem(activity, Arrays.asList("promo1", "gem10"), redeemed::set));
		assertTrue(String.valueOf(await(redeemed)), redeemed.get().isSuccess());
		assertEquals("gem", Payments.deliveries.get(0).itemId);
		assertEquals("G", Payments.txs.values().iterator().next().status);
	}
}
