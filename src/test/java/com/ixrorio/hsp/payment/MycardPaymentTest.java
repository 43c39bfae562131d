/*
 * Drives store TM through the user's steps. The hook given to purchase picks the first payment
 * method on MycardPgPaymentActivity, then records the URL that MycardPgWebViewActivity loaded and
 * closes that page, so the purchase fails. The method list is then checked against
 * Payments.MYCARD_PGS, and the page is tied to the transaction's auth code.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity;
import com.ixrorio.hsp.payment.mycard.activity.MycardPgWebViewActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import standin.Payments;

public class MycardPaymentTest extends PaymentGameTest {

	@Test
	public void paymentMethodsThenPageThenClosedUnpaid() {
		Activity activity = loggedIn("TM");
		AtomicReference<ViewGroup> methods = new AtomicReference<ViewGroup>();
		AtomicReference<String> page = new AtomicReference<String>();
		// The user picks the first payment method, then closes MyCard's page without paying.
		assertFalse(purchase(activity, "gem10", top -> {
			// await calls the hook on every loop with the top activity, so the null checks make
			// each step happen once: only the first sighting of each screen acts.
			if (top instanceof MycardPgPaymentActivity && methods.get() == null) {
				methods.set((ViewGroup) ((ViewGroup) top.getWindow().getDecorView().findViewWithTag("hsp.payment.mycard.layout")).getChildAt(0));
				methods.get().getChildAt(0).performClick();
			} else if (top instanceof MycardPgWebViewActivity && page.get() == null) {
				page.set(shadowOf((WebView) top.getWindow().getDecorView().findViewWithTag("hsp.payment.mycard.layout.pg.webview.webviewer")).getLastLoadedUrl());
				top.getWindow().getDecorView().findViewWithTag("hsp.payment.mycard.layout.close").performClick();
			}
		}).isSuccess());

		assertEquals(Payments.MYCARD_PGS.size(), methods.get().getChildCount());
		Payments.Tx tx = Payments.txs.values().iterator().next();
		assertTrue(tx.storeAddInfo, tx.storeAddInfo.contains("MC001"));
		// The URL must end with the transaction id after mycard-auth-, e.g.
		// AuthCode=mycard-auth-17 for txId 17.
		assertTrue(page.get(), page.get().endsWith("?AuthCode=mycard-auth-" + tx.txId));
		assertTrue(Payments.deliveries.isEmpty());
	}
}
