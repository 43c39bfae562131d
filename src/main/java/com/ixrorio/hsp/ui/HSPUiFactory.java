/*
 * Keeps a case-insensitive registry of UI entries (action, class name, parameters) in
 * ViewListManager and decides which actions count as privileged. Keys are lowercased when they are
 * added, looked up and removed, so callers may use any case.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.ui.view.ViewListManager;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

import java.util.HashMap;
import java.util.Map;

public class HSPUiFactory {
	private static final String TAG = "HSPUiFactory";

	private HSPUiFactory() { }

	/**
	 * Returns null for a null or unknown key; otherwise it returns a new HSPUiUri built from the
	 * stored entry's fields.
	 */
	public static HSPUiUri getUiUri(String key) {
		HSPUiUri result = null;

		if (key != null) {
			HSPUiUri naviItem = ViewListManager.getView(key.toLowerCase());
			if (naviItem != null) {
				result = new HSPUiUri(naviItem.getAction(), naviItem.getClassName(), naviItem.getParameters());
			}
		}

		return result;
	}

	/**
	 * Auth views are privileged except mapping and mapping email. Support views are privileged
	 * except the CS center outside Japan. gameplus is privileged only in Japan, webview always,
	 * and anything else never. Actions compare case-insensitively, so "WebView" gives true.
	 */
	static boolean isPreviligedView(HSPUiUri uriData) {
		Log.d(TAG, "isPreviligedView: " + uriData);
		boolean isPreviligedUri = false;

		if (uriData == null || uriData.getAction() == null) {
			return false;
		}

		String action = uriData.getAction();
		if(InternalHSPUiUri.isAuthView(uriData)) {
			// Auth view
			if (action.equalsIgnoreCase("auth.mapping") || action.equalsIgnoreCase("auth.mapping.email")) {
				// Mapping 은 privileged 가 아님
				isPreviligedUri = false;
			}
			else {
				isPreviligedUri = true;
			}
		}
		else if(InternalHSPUiUri.isSupportsView(uriData)) {
			// Supports view
			// 예외 : 일본이 아니면 CS center 는 privileged 가 아님
			if (action.equalsIgnoreCase("supports.cscenter") && HSPLocaleUtil.isJapan() == false) {
				isPreviligedUri = false;
			}
			else {
				isPreviligedUri = true;
			}
		}
		else if(action.equalsIgnoreCase("gameplus")) {
			// Game+ view
			// 일본이 아니면 privileged 가 아닌것으로 판단
			if (HSPLocaleUtil.isJapan() == false) {
				isPreviligedUri = false;
			}
			else {
				isPreviligedUri = true;
			}
		}
		else if(action.equalsIgnoreCase("webview")) {
			isPreviligedUri = true;
		}

		return isPreviligedUri;
	}

	public static HSPUiUri registerUiUri(String key, String className) {
		// With no parameters the entry gets an empty map rather than null.
		return registerUiUri(key, className, new HashMap<String, String>());
	}

	public static HSPUiUri registerUiUri(final String key, final String className, final String queryString) {
		Log.d(TAG, "registerUri(" + key + "=" + className + "[" + queryString + "])");

		HSPUiUri naviItem = null;

		if (key != null && className != null) {
			Map<String, String> parameter = null;
			
			if (queryString != null) {
				String uriString = "SCHEME://" + key + "?" + queryString;
				UriData uriData = UriData.createUriData(uriString);
				parameter = uriData.getParameter();
			} else {
				parameter = new HashMap<String, String>();
			}

			naviItem = registerUiUri(key, className, parameter);
		}

		return naviItem;
	}

	public static HSPUiUri registerUiUri(final String key, final String className, final Map<String, String> parameter) {
		HSPUiUri naviItem = null;

		if (key != null && className != null) {
			// The original-case key goes in the action position, while the registry key below is
			// lowercased.
			naviItem = new HSPUiUri(key, className, parameter);
			ViewListManager.addView(key.toLowerCase(), naviItem);
		}

		return naviItem;
	}

	public static void unregisterUiUri(final String key) {
		if (key != null) {
			ViewListManager.removeView(key.toLowerCase());
		}
	}


}
