package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A logged-in game whose settings name its payment store; the SDK's own screens are started as Android would. */
public abstract class PaymentGameTest extends GameTest {

	protected static Activity loggedIn(String storeId) {
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_STORE_ID", storeId);
		return loggedIn();
	}

	/** Buys the product and waits for the purchase callback. */
	protected static HSPResult purchase(Activity activity, String productId) {
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		if (!HSPPayment.purchase(activity, productId, (r, extra) -> result.set(r))) {
			throw new AssertionError("purchase not started");
		}
		return await(result);
	}

	/** Waits until the condition holds (e.g. a server state reached from the pool). */
	protected static void until(java.util.function.BooleanSupplier condition) {
		AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			done.set(condition.getAsBoolean() ? true : null);
		}).start();
		await(done);
	}

	/** Waits for a callback, running the main looper and creating the activities the SDK starts. */
	@SuppressWarnings("unchecked")
	protected static <T> T await(AtomicReference<T> ref) {
		long end = System.currentTimeMillis() + 20000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				try {
					Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertNotNull("no answer in time", ref.get());
		return ref.get();
	}
}
