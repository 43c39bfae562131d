/*
 * Checks that when NaverIAPActivity of store NA is removed from the package manager, a guest login
 * fails and purchase refuses to start.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class PaymentManifestTest extends PaymentGameTest {

	@Test
	public void storeActivityMissingFailsInitializeAndPurchase() {
		Activity activity = game();
		HSPConfiguration.getInstance(activity).setConfigurationItem("HSP_PAYMENT_STORE_ID", "NA");
		// Removed before createInstance and the login, whose failure is checked next.
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, "com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity"));
		assertTrue(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));
		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (r, playable) -> login.set(r));
		assertFalse(await(login).isSuccess());
		// purchase returns false here instead of answering through the empty callback.
		assertFalse(HSPPayment.purchase(activity, "gem10", (r, extra) -> { }));
	}
}
