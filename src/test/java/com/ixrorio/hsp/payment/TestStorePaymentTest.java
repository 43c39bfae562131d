/*
 * Runs store TEST from end to end. Product infos match Payments.PRODUCTS, and a purchase succeeds
 * and posts a stability report naming HSP_PURCHASE_COMPLETE. The delivery is fetched and finished,
 * and the available amount depends on the gambling setting. With no active network, a purchase
 * fails with 528384 and adds no transaction.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import standin.Payments;

public class TestStorePaymentTest extends PaymentGameTest {

	@Test
	@SuppressWarnings("unchecked")
	public void buysGetsDeliveredThenFailsOffline() {
		Activity activity = loggedIn("TEST");
		AtomicReference<List<HSPPaymentProductInfo>> infos = new AtomicReference<List<HSPPaymentProductInfo>>();
		HSPPayment.requestProductInfos((list, r) -> infos.set(list));
		assertEquals(Payments.PRODUCTS.size(), await(infos).size());

		List<String> reports = new CopyOnWriteArrayList<String>();
		// Records each stability report body as UTF-8 text; the handler answers 200 because add on
		// this list returns true.
		server.onHttp("/stability_log/", (method, path, query, body, out) -> reports.add(new String(body, StandardCharsets.UTF_8)) ? 200 : 500);
		HSPResult bought = purchase(activity, "gem10");
		assertTrue(String.valueOf(bought), bought.isSuccess());
		// until polls from its own thread for up to 20 seconds until some recorded report contains
		// HSP_PURCHASE_COMPLETE.
		until(() -> reports.stream().anyMatch(r -> r.contains("HSP_PURCHASE_COMPLETE")));

		AtomicReference<Object[]> delivered = new AtomicReference<Object[]>();
		assertTrue(HSPItemDelivery.requestItemDelivery((r, txId, items, receipt) -> delivered.set(new Object[] { r, txId, items })));
		assertTrue(((HSPResult) await(delivered)[0]).isSuccess());
		List<HSPItemInfo> items = (List<HSPItemInfo>) delivered.get()[2];
		assertEquals(1, items.size());
		assertEquals("gem", items.get(0).getItemId());
		assertEquals(10, items.get(0).getQuantity());
		// Finishing with the item's sequence number is what empties Payments.deliveries, which the
		// next until waits for.
		assertTrue(HSPItemDelivery.finishItemDelivery((Long) delivered.get()[1], Arrays.asList(items.get(0).getItemSequence())));
		until(() -> Payments.deliveries.isEmpty());

		AtomicReference<Long> amount = new AtomicReference<Long>();
		HSPPayment.setGambling(false);
		HSPPayment.requestAvailableAmount("gem10", (a, r) -> amount.set(a));
		// With gambling off the answer is -1, and it is read without await, so the callback has
		// already run when the call returns. It is cleared before the next call so that await
		// waits for a fresh answer.
		assertEquals(-1L, (long) amount.get());
		amount.set(null);
		HSPPayment.setGambling(true);
		HSPPayment.requestAvailableAmount("gem10", (a, r) -> amount.set(a));
		// With gambling on, the amount is Payments.SPEND_LIMIT minus 1000 after the gem10
		// purchase, e.g. 4000 for a limit of 5000.
		assertEquals(Payments.SPEND_LIMIT - 1000, (long) await(amount));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(528384, purchase(activity, "gem10").getCode());
		// The offline attempt must leave only the one earlier row in Payments.txs.
		assertEquals(1, Payments.txs.size());
	}
}
