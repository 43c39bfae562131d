package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Payments;

public class KakaoPaymentTest extends PaymentGameTest {

	@Test
	public void unpaidEndsCancelled() {
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP", "false");
		Activity activity = loggedIn("KS");
		assertFalse(purchase(activity, "gem10").isSuccess());
		assertTrue(Payments.deliveries.isEmpty());
	}
}
