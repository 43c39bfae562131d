/*
 * Builds and parses the text format passed between Java and Unity: each value is written followed
 * by "$", a string as its length then its text, and lists and maps as a count then their items.
 * Value getters consume from the front of one shared buffer, so a reader must call them in the
 * order the writer used. The send methods put a handle in front, append a result's four fields if
 * given, and pass the text to the HspUnity game object under methodName. sendMessage instead
 * queues it with CallbackManager while the HSP core is offline.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityMessage {
	/**
	 * Unity-side method that receives the text; left null when the instance only parses incoming
	 * arguments.
	 */
	String methodName;

	StringBuilder message;

	final String DELIMETER = "$";

	final String STRING_TRUE = "true";
	final String STRING_FALSE = "false";

	public UnityMessage() {
		message = new StringBuilder();
	}

	public UnityMessage(String methodName) {
		message = new StringBuilder();
		this.methodName = methodName;
	}

	/**
	 * Appends domain, code, detail code and detail in that order, so a result forms the last four
	 * fields of a reply.
	 */
	private void addHSPResult(HSPResult hspResult) {
		addStringValue(hspResult.getDomain());
		addIntValue(hspResult.getCode());
		addIntValue(hspResult.getDetailCode());
		addStringValue(hspResult.getDetail());
	}

	public void addBoolValue(boolean value) {
		message.append(value ? STRING_TRUE : STRING_FALSE);
		message.append(DELIMETER);
	}

	public void addDoubleValue(double value) {
		message.append(value);
		message.append(DELIMETER);
	}

	/**
	 * A null list is written as count 0, so the reader cannot tell it from an empty list.
	 */
	public void addIntList(List<Integer> list) {
		if (list != null) {
			addIntValue(list.size());

			for (Integer value : list) {
				addIntValue(value);
			}
		} else {
			addIntValue(0);
		}
	}

	public void addIntValue(int value) {
		message.append(value);
		message.append(DELIMETER);
	}

	public void addLongList(List<Long> list) {
		if (list != null) {
			addIntValue(list.size());

			for (Long value : list) {
				addLongValue(value);
			}
		} else {
			addIntValue(0);
		}
	}

	public void addLongValue(long value) {
		message.append(value);
		message.append(DELIMETER);
	}

	// a null object is sent as handle -1
	public <T> void addObject(T object) {
		if (object != null) {
			addIntValue(ObjectManager.addObject(object));
		} else {
			addIntValue(-1);
		}
	}

	/**
	 * Unlike addObject, a null element is not mapped to -1; it is registered and gets a fresh
	 * handle.
	 */
	public <T> void addObjectList(List<T> list) {
		if (list != null) {
			addIntValue(list.size());
			for (T object : list) {
				addIntValue(ObjectManager.addObject(object));
			}
		} else {
			addIntValue(0);
		}
	}

	public void addStringList(List<String> list) {
		if (list != null) {
			addIntValue(list.size());

			for (String value : list) {
				addStringValue(value);
			}
		} else {
			addIntValue(0);
		}
	}

	/**
	 * The length prefix lets the text contain "$": "a$b" is written as "3$a$b$", and
	 * getStringValue reads back exactly three characters. Null becomes "0$$".
	 */
	public void addStringValue(String value) {
		if (value == null)
			value = "";
		message.append(value.length());
		message.append(DELIMETER);
		message.append(value);
		message.append(DELIMETER);
	}

	public boolean getBoolValue() {
		boolean value = false;
		// With no delimiter left, including an empty buffer, this returns false without consuming
		// anything; only text equal to true, ignoring case, gives true.
		int delimeterIndex = message.indexOf(DELIMETER);
		if (delimeterIndex != -1) {
			value = message.substring(0, delimeterIndex).equalsIgnoreCase(STRING_TRUE);
			message.delete(0, delimeterIndex + 1);
		}
		return value;
	}

	public double getDoubleValue() {
		double value = 0;
		int delimeterIndex = message.indexOf(DELIMETER);
		if (delimeterIndex == -1) {
			value = 0;
		} else {
			// Text before the next "$" that is not a number makes Double.valueOf throw
			// NumberFormatException; getIntValue and getLongValue behave the same way.
			value = Double.valueOf(message.substring(0, delimeterIndex));
			message.delete(0, delimeterIndex + 1);
		}
		return value;
	}

	public List<Integer> getIntList() {
		List<Integer> value = new ArrayList<Integer>();
		int listSize = getIntValue();

		for (int i = 0; i < listSize; i++) {
			value.add(getIntValue());
		}

		return value;
	}

	public int getIntValue() {
		int value = 0;
		int delimeterIndex = message.indexOf(DELIMETER);
		if (delimeterIndex == -1) {
			value = 0;
		} else {
			value = Integer.valueOf(message.substring(0, delimeterIndex));
			message.delete(0, delimeterIndex + 1);
		}
		return value;
	}

	public List<Long> getLongList() {
		List<Long> value = new ArrayList<Long>();
		int listSize = getIntValue();

		for (int i = 0; i < listSize; i++) {
			value.add(getLongValue());
		}

		return value;
	}

	public long getLongValue() {
		long value = 0;
		int delimeterIndex = message.indexOf(DELIMETER);
		if (delimeterIndex == -1) {
			value = 0;
		} else {
			value = Long.valueOf(message.substring(0, delimeterIndex));
			message.delete(0, delimeterIndex + 1);
		}
		return value;
	}

	public Map<String, String> getMap() {
		Map<String, String> value = new HashMap<String, String>();
		// Each entry is a key string then a value string; if a key repeats, the later value
		// overwrites the earlier one in the HashMap.
		int length = getIntValue();
		String key;
		String val;

		for (int i = 0; i < length; i++) {
			key = getStringValue();
			val = getStringValue();

			value.put(key, val);
		}

		return value;
	}

	public String getMessage() {
		return message.toString();
	}

	public String getMethodName() {
		return methodName;
	}

	public List<String> getStringList() {
		List<String> value = new ArrayList<String>();
		int listSize = getIntValue();

		for (int i = 0; i < listSize; i++) {
			value.add(getStringValue());
		}

		return value;
	}

	public String getStringValue() {
		String value = "";
		int delimeterIndex = message.indexOf(DELIMETER);
		if (delimeterIndex == -1) {
			value = "";
		} else {
			// Reads the length, then exactly that many characters, then drops the trailing "$";
			// for example "3$a$b$7$" yields "a$b" and leaves "7$".
			int valueLength = Integer.valueOf(message.substring(0, delimeterIndex));
			message.delete(0, delimeterIndex + 1);
			value = message.substring(0, valueLength);
			message.delete(0, valueLength + 1);
		}
		return value;
	}

	/**
	 * This method for using objects. When we send a message, it will
	 * automatically add a handle of an object. So, we can check what object it
	 * is when we processed a received message.
	 * 
	 * @param handle
	 *            Object handle.
	 * @param result
	 *            Result appended to the message, may be null.
	 */
	public void sendInstantMessage(int handle, HSPResult result) {
		// Both inserts go to index 0, so inserting the delimiter first and the handle second puts
		// "handle$" in front; handle 5 with body "1$" becomes "5$1$".
		message.insert(0, DELIMETER);
		message.insert(0, handle);

		if (result != null)
			addHSPResult(result);

		// Sends at once whatever the HSP core state, unlike sendMessage; with no game object name
		// the message is only logged and dropped.
		if (HspUnity.getGameObjectName().isEmpty()) {
			Log.e("HSP Unity SDK", "Game object is empty. Failed to send unity message.");
		} else {
			UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), methodName, message.toString());
		}
	}
	
	public void sendMessage() {
		if (HspUnity.getGameObjectName().isEmpty()) {
			Log.e("HSP Unity SDK", "Game object for HSP is empty. Failed to send unity message.");
		} else {
			// While offline, the finished text is handed to CallbackManager with the method name
			// instead of being sent now.
			if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_OFFLINE) {
				CallbackManager.getInstance().addCallbackForWaiting(methodName, message.toString());
			} else {
				UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), methodName, message.toString());
			}
		}
	}

	/**
	 * This method for using objects. When we send a message, it will
	 * automatically add a handle of an object. So, we can check what object it
	 * is when we processed a received message.
	 * 
	 * @param handle
	 *            Object handle.
	 * @param result
	 *            Result appended to the message, may be null.
	 */
	public void sendMessage(int handle, HSPResult result) {
		// Builds the same handle prefix as sendInstantMessage, but delivery follows the offline
		// rule of sendMessage().
		message.insert(0, DELIMETER);
		message.insert(0, handle);

		if (result != null)
			addHSPResult(result);
		
		sendMessage();
	}

	public void setMessage(String message) {
		// Replaces the buffer, discarding anything written or left unread before.
		this.message = new StringBuilder(message);
	}
}
