/*
 * Runs store GG through a purchase's life. Unpaid, the purchase fails and nothing is delivered;
 * once the billing service pays, the gem is delivered and listed in the purchase info. Product and
 * subscription queries answer. A purchase that cannot add its item fails, blocks a second try, and
 * is delivered after the next login. Once the payment service is closed, purchase does not start.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import playbilling.BillingServiceStandIn;
import standin.Payments;

public class GooglePlayPaymentTest extends PaymentGameTest {

	@Test
	public void cancelledUnlessPaidThenAddedOrRestoredAfterLogin() {
		// With the confirm popup off, purchase goes straight to the billing service, so no user
		// hook is passed and no dialog has to be answered.
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP", "false");
		Activity activity = loggedIn("GG");
		assertFalse(purchase(activity, "gem10").isSuccess());
		assertTrue(Payments.deliveries.isEmpty());

		BillingServiceStandIn.setPay(true);
		HSPResult bought = purchase(activity, "gem10");
		assertTrue(String.valueOf(bought), bought.isSuccess());
		assertEquals("gem", Payments.deliveries.get(0).itemId);
		assertTrue(HSPPayment.getPurchaseInfo().contains("gem10"));

		BillingServiceStandIn.addSkuDetails("gem10", "inapp", "1000", "Gems", "10 gems");
		AtomicReference<List<SkuDetails>> details = new AtomicReference<List<SkuDetails>>();
		HSPPayment.requestGoogleIabProductInfos(Arrays.asList("gem10"), details::set);
		assertEquals("gem10", await(details).get(0).getSku());
		AtomicReference<List<Purchase>> subs = new AtomicReference<List<Purchase>>();
		HSPPayment.requestGoogleSubscriptInfos(subs::set);
		assertTrue(await(subs).isEmpty());

		// Paid but not given: a retry row blocks buying it again until a later login restores it.
		Payments.addItemDown = true;
		assertEquals(716801, purchase(activity, "gold100").getCode());
		assertEquals(528390, purchase(activity, "gold100").getCode());
		Payments.addItemDown = false;
		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (r, playable) -> login.set(r));
		assertTrue(await(login).isSuccess());
		// until polls from its own thread for up to 20 seconds, because the restored item reaches
		// the deliveries list some time after the login callback; index 1 is the restored gold,
		// after the gem at index 0.
		until(() -> Payments.deliveries.size() == 2);
		assertEquals("gold", Payments.deliveries.get(1).itemId);

		assertTrue(HSPPayment.closePaymentService());
		// After closePaymentService, purchase returns false, so no purchase starts and no callback
		// is awaited.
		assertFalse(HSPPayment.purchase(activity, "gem10", (r, extra) -> { }));
	}
}
