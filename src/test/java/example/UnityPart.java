package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milevo.hsp.unity.HspCore;
import com.milevo.hsp.unity.HspMyProfile;
import com.milevo.hsp.unity.HspProfile;
import com.milevo.hsp.unity.HspRanking;
import com.unity3d.player.UnityPlayer;

/**
 * The example's Unity part: calls the bridge's static entry points as Unity's C# does, once the SDK is created
 * and UnityPlayer.currentActivity is the game's Activity, and prints what UnitySendMessage received.
 */
public class UnityPart {

	static final String OBJECT = "ExampleUnity";

	static void run() throws InterruptedException {
		// Names the game object the answers go to (the SDK is already created, so this answers false).
		print("hspCoreGet(0)", HspCore.hspCoreGet(0, "7001$12$example.game$5$1.0.0$" + OBJECT.length() + "$" + OBJECT + "$"));
		// Handles 1, 2 and 3 are each used once, so await matches each answer to its call.
		HspCore.hspCoreCall(1, 1, "14$"); // login as a guest
		await("onLogin", 1);
		HspMyProfile.loadMyProfile(2);
		// The first field after the handle is the profile handle.
		int profile = Integer.parseInt(await("onMyProfileLoad", 2).split("\\$")[0]);
		print("HspProfile(" + profile + ").getNickname()", new HspProfile(profile).getNickname());
		// "4$demo$" is "demo" written with its length.
		HspRanking.hspRankingCall(3, 3, "1200.0$1$4$demo$"); // score, ranking factor, extra data
		await("onRankingReport", 3);
		synchronized (UnityPlayer.messages) {
			for (String message : UnityPlayer.messages) {
				print("UnitySendMessage", message);
			}
		}
	}

	/** Idles the main looper until OBJECT.method got the answer for this handle; returns what follows the handle. */
	static String await(String method, int handle) throws InterruptedException {
		// Unlike UnityBridgeTest.reply, the returned text keeps the result fields and the closing
		// ")".
		String prefix = OBJECT + "." + method + "(" + handle + "$";
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			synchronized (UnityPlayer.messages) {
				for (String message : UnityPlayer.messages) {
					if (message.startsWith(prefix)) {
						return message.substring(prefix.length());
					}
				}
			}
			// Nothing else drives the main looper here, so it is idled for the SDK's posted
			// callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		throw new IllegalStateException("no answer to " + prefix);
	}

	static void print(String step, Object value) {
		System.out.println("[example unity] " + step + ": " + value);
	}
}
