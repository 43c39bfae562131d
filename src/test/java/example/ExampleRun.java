/*
 * Runs the example under Robolectric. It starts the local server, registers three network
 * permissions and points the billing bind intent at a local binder. It then launches
 * ExampleGameActivity with the server's launching address and idles the main looper until the
 * Activity reports done. Last, it hands the same Activity to UnityPart through
 * UnityPlayer.currentActivity and stops the server.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playbilling.BillingServiceStandIn;
import standin.StandInServer;

/** Runs the example game under Robolectric against the stand-in servers: mvn -B -ntp test -Dtest=ExampleRun */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start();
		for (String name : new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE" }) {
			// Each permission is described to the shadow package manager so that lookups of these
			// names find it.
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
		}
		// The device's Play billing service (the stand-in's binder), which the SDK binds at start in the GG market.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
				.putExtra(ExampleGameActivity.EXTRA_LAUNCHING, server.getLaunchingAddress());
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
		// Work posted to the main looper runs only when the test idles it, so the loop idles every
		// 5 ms for up to 30 seconds. If done never turns true, the run simply goes on.
		for (long end = System.currentTimeMillis() + 30000; !game.done && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// UnityPart's bridge calls reach the Activity through this field, so it is set before run.
		com.unity3d.player.UnityPlayer.currentActivity = game;
		UnityPart.run();
		server.stop();
	}
}
