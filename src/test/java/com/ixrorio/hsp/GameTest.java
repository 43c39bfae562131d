package com.ixrorio.hsp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import playbilling.BillingServiceStandIn;
import standin.StandInServer;

/** What a game does to start the SDK, against the stand-in servers (one per test class and JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * Shared by every test in the class: started once before them and stopped after.
	 */
	protected static StandInServer server;
	/**
	 * The activities screens() has started, oldest first; the last is on top. The list is static,
	 * so it outlives a single test.
	 */
	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();
	/** The started activity -> the one it covers, which gets its result. */
	private static final Map<ActivityController<?>, ActivityController<?>> callers = new HashMap<ActivityController<?>, ActivityController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * A game Activity on a device that knows the platform permissions and has the Play billing service (the stand-in's
	 * binder, bound by its intent), with the SDK settings pointed at the stand-in.
	 */
	protected static Activity game() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(activity.getApplication()));
		// Registers these permissions with the package manager, so lookups of them succeed.
		for (String name : new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE" }) {
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
		HSPConfiguration.getInstance(activity).setAddressLaunching(server.getLaunchingAddress());
		return activity;
	}

	/** Starts the SDK and logs in as this device's guest. */
	protected static Activity loggedIn() {
		Activity activity = game();
		assertTrue(HSPCore.createInstance(activity, 7001, "standin.game", "1.0.0"));
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult r, boolean isPlayable) {
				result.set(r);
			}
		});
		// The message shows the result when the login fails.
		assertTrue(String.valueOf(await(result)), await(result).isSuccess());
		return activity;
	}

	/**
	 * Runs the main looper and the activities the SDK starts as Android would: a started activity covers (pauses) the one
	 * on top; when it finishes, that one gets its result (by request code when it was started from an IntentSender, as a
	 * buy intent is) and resumes. Returns the activity on top of those started, or null.
	 */
	@SuppressWarnings("unchecked")
	protected static Activity screens() {
		// Idling first runs any posted startActivity before the next started intent is read. Only
		// one started activity is taken per call.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			// pause() returns the same controller. The caller is null when nothing has been
			// started yet.
			ActivityController<?> caller = running.isEmpty() ? null : running.get(running.size() - 1).pause();
			try {
				ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
				callers.put(c, caller);
				running.add(c.setup());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		// Iterates over a copy, because finished activities are removed from running inside the
		// loop.
		for (ActivityController<?> c : new ArrayList<ActivityController<?>>(running)) {
			if (c.get().isFinishing()) {
				running.remove(c);
				c.pause().stop().destroy();
				ActivityController<?> caller = callers.remove(c);
				// A caller that is itself finishing gets neither a result nor a resume.
				if (caller != null && !caller.get().isFinishing()) {
					ShadowActivity.IntentSenderRequest sent = shadowOf(caller.get()).getLastIntentSenderRequest();
					// A buy intent comes from an IntentSender. When the caller's last IntentSender
					// request carries the finished activity's intent, the result goes to that
					// request code.
					if (sent != null && shadowOf(((RoboIntentSender) sent.intentSender).getPendingIntent()).getSavedIntent().filterEquals(c.getIntent())) {
						shadowOf(caller.get()).callOnActivityResult(sent.requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
					} else if (shadowOf(c.get()).getResultIntent() != null || shadowOf(c.get()).getResultCode() != Activity.RESULT_CANCELED) {
						shadowOf(caller.get()).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
					}
					caller.resume();
				}
			}
		}
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	/** Waits for a callback, running the main looper meanwhile (the SDK answers on the UI thread). */
	protected static <T> T await(AtomicReference<T> ref) {
		// Waits up to 30 s. The 5 ms sleep lets background threads answer between looper runs.
		long end = System.currentTimeMillis() + 30000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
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
