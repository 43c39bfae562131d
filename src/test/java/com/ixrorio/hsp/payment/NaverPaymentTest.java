/*
 * Checks store NA with the confirm dialog answered yes: a purchase fails until NIAPActivity.pay is
 * set, then succeeds and delivers the gem item.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import org.junit.Test;

import standin.Payments;

public class NaverPaymentTest extends PaymentGameTest {

	@Test
	public void cancelledUnlessPaidThenAdded() {
		Activity activity = loggedIn("NA");
		// CONFIRM presses the positive button of the latest showing dialog each time await loops.
		assertFalse(purchase(activity, "gem10", CONFIRM).isSuccess());
		assertTrue(Payments.deliveries.isEmpty());

		NIAPActivity.pay = true;
		HSPResult bought = purchase(activity, "gem10", CONFIRM);
		assertTrue(String.valueOf(bought), bought.isSuccess());
		assertEquals("gem", Payments.deliveries.get(0).itemId);
	}
}
