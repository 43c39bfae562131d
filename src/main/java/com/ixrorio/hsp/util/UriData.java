/*
 * Splits a string into a scheme, an action and a decoded parameter map. createUriData is the only
 * way to build one and returns null for input it cannot split. getParameter returns the internal
 * map itself, so a caller's changes show in this object.
 */
package com.ixrorio.hsp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A parsed "SCHEME://action?key=value&..." uri as the web pages call the SDK.
 */
public final class UriData {

	private static final String TAG = "UriData";
	private static final String SCHEME_DELIMITER = "://";

	private final String mScheme;
	private final String mAction;
	private final Map<String, String> mParameter = new HashMap<String, String>();

	private UriData(String scheme, String action) {
		mScheme = scheme;
		mAction = action;
	}

	/**
	 * Returns null when the uri has no scheme or no action. Parameter values are URL-decoded
	 * (UTF-8); a key without '=' gets an empty value.
	 */
	public static UriData createUriData(String uri) {
		if (uri == null) {
			return null;
		}
		int schemeEnd = uri.indexOf(SCHEME_DELIMITER);
		// A result of -1 (no "://") and a result of 0 (empty scheme) both give null.
		if (schemeEnd <= 0) {
			return null;
		}
		int queryStart = uri.indexOf('?', schemeEnd);
		String action = queryStart < 0 ? uri.substring(schemeEnd + SCHEME_DELIMITER.length())
				: uri.substring(schemeEnd + SCHEME_DELIMITER.length(), queryStart);
		if (action.length() == 0) {
			return null;
		}
		UriData uriData = new UriData(uri.substring(0, schemeEnd), action);
		if (queryStart >= 0) {
			for (String pair : uri.substring(queryStart + 1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				try {
					uriData.mParameter.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, e.toString(), e);
				} catch (IllegalArgumentException e) {
					// A malformed % escape drops only this pair, and the remaining pairs are still
					// parsed.
					Log.w(TAG, "invalid parameter: " + pair);
				}
			}
		}
		return uriData;
	}

	public String getScheme() {
		return mScheme;
	}

	public String getAction() {
		return mAction;
	}

	public Map<String, String> getParameter() {
		return mParameter;
	}
}
