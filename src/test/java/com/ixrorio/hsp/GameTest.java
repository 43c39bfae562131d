package com.ixrorio.hsp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** What a game does to start the SDK, against the stand-in servers (one per test class and JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** A game Activity on a device that knows the platform permissions, with the SDK settings pointed at the stand-in. */
	protected static Activity game() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
		assertTrue(String.valueOf(await(result)), await(result).isSuccess());
		return activity;
	}

	/** Waits for a callback, running the main looper meanwhile (the SDK answers on the UI thread). */
	protected static <T> T await(AtomicReference<T> ref) {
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
