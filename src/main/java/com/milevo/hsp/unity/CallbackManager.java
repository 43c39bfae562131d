package com.milevo.hsp.unity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 	Manage A Callback Message before Set GameObjectName  
 * */
public class CallbackManager {
	
	private static CallbackManager instance;
	
	private Map<String, String> waitCallbackMap;

	private boolean checkWaitingCallback() {
		if(waitCallbackMap.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Lazily creates the single instance with no locking, so the first call is assumed to come
	 * from one thread; the map is created here, so callers must go through this method.
	 */
	public static CallbackManager getInstance() {
		if(instance == null) {
			instance = new CallbackManager();
			instance.waitCallbackMap = new HashMap<String, String>();
		}
		return instance;
	}
	
	/**
	 * 	add a callback message for waiting
	 * 
	 * 	@param functionName		name of the Unity method to call
	 * 	@param message			message to pass to the method
	 * */
	public void addCallbackForWaiting(String functionName, String message) {
		// A second message for the same function name replaces the first, so only the latest
		// message per Unity method is delivered.
		waitCallbackMap.put(functionName, message);
	}
	
	/**
	 * 	Call waiting callback method that add to waitCallbackMap.
	 * */
	public void callWaitingCallbacks() {
		if(checkWaitingCallback()) {
			for(Map.Entry<String, String> e : waitCallbackMap.entrySet()) {
				// Delivery order follows HashMap iteration, not the order the callbacks were
				// added.
				UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), e.getKey(), e.getValue());
			}
			waitCallbackMap.clear();
		}
	}
}
