/*
 * Checks store TS2 with the confirm popup off and HSP_PAYMENT_TSTORE_IS_REAL set to false: a
 * purchase fails until IapPlugin.pay is set, then succeeds and delivers the gem item.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Payments;

public class TStorePaymentTest extends PaymentGameTest {

	@Test
	public void cancelledUnlessPaidThenAdded() {
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP", "false");
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL", "false");
		Activity activity = loggedIn("TS2");
		assertFalse(purchase(activity, "gem10").isSuccess());
		assertTrue(Payments.deliveries.isEmpty());

		// The flag is static and is set after the failed attempt, so the first purchase runs
		// unpaid and the second paid.
		com.skplanet.dodo.IapPlugin.pay = true;
		HSPResult bought = purchase(activity, "gem10");
		assertTrue(String.valueOf(bought), bought.isSuccess());
		assertEquals("gem", Payments.deliveries.get(0).itemId);
	}
}
