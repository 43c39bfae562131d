// Stand-in for Unity's UnityPlayer (com.unity3d.player): prints each UnitySendMessage and keeps the last ones for tests.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The Unity side of the bridge: the game's activity and the messages sent to its game objects. */
public class UnityPlayer {
	/** The activity Unity runs in; set by the host (a test or the example). */
	public static Activity currentActivity;

	/** The last messages sent, oldest first, as "obj.method(msg)"; at most {@link #MAX_MESSAGES}. */
	public static final List<String> messages = new ArrayList<String>();
	public static final int MAX_MESSAGES = 200;

	public static void UnitySendMessage(String obj, String method, String msg) {
		String message = obj + "." + method + "(" + msg + ")";
		System.out.println("UnitySendMessage " + message);
		synchronized (messages) {
			messages.add(message);
			if (messages.size() > MAX_MESSAGES) {
				messages.remove(0);
			}
		}
	}
}
