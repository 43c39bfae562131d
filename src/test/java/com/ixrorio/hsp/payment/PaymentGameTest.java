package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A logged-in game whose settings name its payment store; the SDK's own screens are started as Android would. */
public abstract class PaymentGameTest extends GameTest {

	/** While set, await lets the user act on the screen in front (the top activity started, or null). */
	private static Consumer<Activity> user;
	/** The user answers yes to a confirm dialog. */
	protected static final Consumer<Activity> CONFIRM = top -> {
		// The latest dialog may already be dismissed or have no positive button. Since this runs
		// on every poll, it clicks only a showing dialog that has one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	};

	/**
	 * The store id must be set before login, which sets up the payment store.
	 */
	protected static Activity loggedIn(String storeId) {
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_STORE_ID", storeId);
		return loggedIn();
	}

	/** Buys the product and waits for the purchase callback. */
	protected static HSPResult purchase(Activity activity, String productId) {
		return purchase(activity, productId, null);
	}

	/** Buys the product, the user acting on the store's screens meanwhile. */
	protected static HSPResult purchase(Activity activity, String productId, Consumer<Activity> user) {
		AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		// A purchase that does not start would never call back, so this fails at once instead of
		// waiting the full 20 seconds.
		if (!HSPPayment.purchase(activity, productId, (r, extra) -> result.set(r))) {
			throw new AssertionError("purchase not started");
		}
		// Set only once the purchase has started. The finally block clears it, so a later await
		// without a user does not act on the screens.
		PaymentGameTest.user = user;
		try {
			return await(result);
		} finally {
			PaymentGameTest.user = null;
		}
	}

	/** Waits until the condition holds (e.g. a server state reached from the pool). */
	protected static void until(java.util.function.BooleanSupplier condition) {
		AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		new Thread(() -> {
			// Busy-waits with yield for up to 20 seconds.
			long end = System.currentTimeMillis() + 20000;
			while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			// Stays null on timeout, so await fails with "no answer in time" instead of passing.
			done.set(condition.getAsBoolean() ? true : null);
		}).start();
		await(done);
	}

	/** Waits for a callback, running the main looper and the activities the SDK starts (see {@link #screens()}). */
	protected static <T> T await(AtomicReference<T> ref) {
		// The 20 second deadline is checked at steps of about 5 ms.
		long end = System.currentTimeMillis() + 20000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			// The top activity, possibly null, is passed to the user on every poll, not once.
			Activity top = screens();
			if (user != null) {
				user.accept(top);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		assertNotNull("no answer in time", ref.get());
		return ref.get();
	}
}
