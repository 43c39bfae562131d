/*
 * Collects static string helpers: reading an InputStream into text, counting UTF-8 bytes, URL
 * encoding, joining parameter maps into query strings or onto a base URL, and building the login
 * URL from identity-provider info and caller parameters. getToastLoginUrl encodes its query
 * through getSafeUrlEncodedString, which falls back to getUrlEncodedString. makeParamString and
 * makeRequestURLString call getUrlEncodedString directly. The only fields are constants, so no
 * state is shared and the methods can be called in any order.
 */
package com.ixrorio.hsp.util;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Utility class for String
 * 
 */
public final class StringUtil {
	private static final String TAG = "StringUtil";
	/**
	 * Charset name used by the encode, decode and byte-length methods here; the two stream readers
	 * below do not use it and rely on the reader's default charset.
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Private so the class is only used through its static methods.
	 */
	private StringUtil() {
	}

	/**
	 * Returns null for a null stream. Every line gets a trailing newline whatever its original
	 * ending, so lines a and b come back as a, newline, b, newline. On a read error the text read
	 * so far is returned, and the stream is closed in either case.
	 */
	public static String convertStreamToString(InputStream is) {
		if (is == null)
			return null;
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			}
		}
		return sb.toString();
	}

	/**
	 * it returns the string which is encoded in URLEncode
	 */
	public static String getSafeUrlEncodedString(String str) {
		String retStr = str;
		try {
			String decodeStr = URLDecoder.decode(str, DEFAULT_CHARSET);
			if (decodeStr.length() < str.length()) {
				// The input string is encoded string.
				Log.d(TAG, "getSafeUrlEncodedString(str) : The input string is encoded string.");
			} else {
				retStr = getUrlEncodedString(str);
			}

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
		}
		return retStr;
	}

	/**
	 * Counts UTF-8 bytes, not chars: "aé" gives 3 (1 + 2). A null string counts as 0.
	 */
	public static int getTextByteLength(String s) {
		int length = 0;
		if (s != null) {
			try {
				length = s.getBytes(DEFAULT_CHARSET).length;
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.toString(), e);
			}

		}
		return length;
	}

	/**
	 * toastsso login URL 을 반환한다.
	 */
	public static String getToastLoginUrl(String snsCd, Map<String, String> params) {
		return getToastLoginUrl(snsCd, params, true);
	}

	/**
	 * Fills params in place, and the caller sees the changes: snsCd and the provider's non-empty
	 * client id, id and secret are added only under keys not already set, so caller values win.
	 * params must be non-null. Each failure checked here returns an empty string rather than
	 * throwing.
	 */
	public static String getToastLoginUrl(String snsCd, Map<String, String> params, boolean saveToken) {
		// 필요한 정보 Params에 채워넣기
        String tokenUrlScheme = "tokenLogin";
		LncIdpInfo idpInfo;

		try {
			// get lncidpinfo object to make url string
			idpInfo = LncInfoManager.getIdpInfo(snsCd);
		} catch (Exception e) {
			Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo(" + snsCd + ") ERROR!");
			return "";
		}

		if (idpInfo == null) {
			Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo() == null!");
			return "";
		} else {
			if (!params.containsKey("snsCd")) {
				params.put("snsCd", snsCd);
			}

			if (!params.containsKey("clientId") && idpInfo.getClientId() != null && !idpInfo.getClientId().isEmpty()) {
				params.put("clientId", idpInfo.getClientId());
			}

			if (!params.containsKey("snsClientId") && idpInfo.getId() != null && !idpInfo.getId().isEmpty()) {
				params.put("snsClientId", idpInfo.getId());
			}

			if (!params.containsKey("snsClientSecret") && idpInfo.getSecret() != null && !idpInfo.getSecret().isEmpty()) {
				params.put("snsClientSecret", idpInfo.getSecret());
			}

			// 외부에서 access_token혹은 auth_code를 넘겨줬는지 체크
			if (params.containsKey("accessToken")) {
				if (params.get("accessToken").isEmpty()) {
					Log.e(TAG, "LoginParams.AccessToken should not be empty!");
					return "";
				}
                // The token is sent under snsToken, so the accessToken key is removed before the
                // URL is built. An empty token has already aborted with an empty string.
                String secToken = params.get("accessToken");
                Log.d(TAG, "input token received");
                params.remove("accessToken");
                params.put("snsToken", secToken);

                // Saved under the silos.login.accesstoken key in the package-named preferences,
                // read back from params after the rename.
                if (saveToken) {
                    PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
                            "silos.login.accesstoken",
                            params.get("snsToken"));
                }
			} else {
                // Without an access token, a non-empty code is required. It stays in params under
                // its own name, and only the path segment changes.
                if (params.containsKey("code")) { // google code => authCode
                    if (params.get("code").isEmpty()) {
                        Log.e(TAG, "LoginParams.Code should not be empty!");
                        return "";
                    }
                    tokenUrlScheme = "googleCodeLogin";
                } else {
                    Log.e(TAG, "getToastLoginUrl : AccessToken or AuthCode is not exist!");
                    return "";
                }
			}

			Map<String, Object> urlMap;
			try {
				urlMap = LncInfoManager.getLoginUrlMap();
			} catch (Exception e) {
				Log.e(TAG, "getToastLoginUrl : LncInfoManager.getLoginUrlMap() ERROR!");
				return "";
			}

			String tokenLoginUrl = "";
			// A null URL map gives an empty string. Otherwise the URL is the toastLoginUrl entry
			// plus the path segment, ".nhn" and the fixed agreeYn=N and returnType=JSON query.
			if (urlMap == null) {
				Log.d(TAG, "getToastLoginUrl : \"\"");
				return "";
			} else {
				// url 생성
				tokenLoginUrl = urlMap.get("toastLoginUrl") + tokenUrlScheme + ".nhn?agreeYn=N&returnType=JSON";

                // 해시파라메터 붙이기
                for (Entry<String,String> entry : params.entrySet()) {
                    // Each key and value passes through getSafeUrlEncodedString, so values the
                    // caller already percent-encoded are not encoded twice. Pairs follow the map's
                    // iteration order.
                    tokenLoginUrl += "&" + getSafeUrlEncodedString(entry.getKey()) + "=" + getSafeUrlEncodedString(entry.getValue());
                }

                Log.d(TAG, "toastLoginUrl created");

                return tokenLoginUrl;
			}
		}
	}

	/**
	 * make URLEncoding String
	 */
	public static String getUrlEncodedString(String str) {
		// If the charset is unsupported, the input is returned unencoded. Spaces become plus
		// signs: "a b&c" gives "a+b%26c".
		String retStr = str;
		try {
			retStr = URLEncoder.encode(str, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
		}
		return retStr;
	}

	/**
	 * 문자열 null 및 length 가 0 인지 여부 체크
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Turns the ideographic space U+3000 into an ASCII space first, because trim() only strips
	 * characters up to U+0020; a string holding one of each is therefore blank. A null string
	 * throws.
	 */
	public static boolean isSpace(String str) {
		return str.replaceAll("\u3000", " ").trim().length() == 0;
	}

	/**
	 * Joins entries as key=value pairs separated by &. Only values are encoded, and keys are
	 * appended raw. A null value becomes an empty value, so {a="1 2", b=null} gives "a=1+2&b=" in
	 * the map's order. A null map gives an empty string.
	 */
	public static String makeParamString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Cache the entry set
		final Set<Entry<String, String>> entries;
		boolean isFirst = true;

		if (params == null) {
			return "";
		}

		entries = params.entrySet();
		for (Entry<String, String> entry : entries) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append('&');
			}
			sb.append(entry.getKey());
			sb.append('=');
			if (entry.getValue() == null) {
				sb.append(getUrlEncodedString(""));
			} else {
				sb.append(getUrlEncodedString(entry.getValue()));
			}
		}

		return sb.toString();
	}

	/**
	 * Appends params to baseUrl while keeping any existing query and any fragment at the end. A
	 * null baseUrl gives null, and a null params map returns baseUrl unchanged.
	 */
	public static String makeRequestURLString(String baseUrl, Map<String, String> params) {

		String result = null;

		if (baseUrl == null) {
			return null;
		}

		if (params != null) {
			StringBuilder sb = new StringBuilder();

			// Cache the entry set
			final Set<Entry<String, String>> entries;
			boolean isFirst = true;
			result = baseUrl;
			String fragmentParam = "";

			// HashAnchor 떼두기
			if (result.contains("#")) {
				// Everything from the first # onward is cut off and re-appended after the new
				// parameters.
				fragmentParam = result.substring(result.indexOf("#"));
				result = result.replace(fragmentParam, "");
			}

			sb.append(result);
			entries = params.entrySet();

			for (Entry<String, String> entry : entries) {
				String k = entry.getKey();

				// Keys already in the base query, whether after ? or &, are skipped so the base
				// value wins: base "h?a=1#f" with a=2 and b=3 yields "h?a=1&b=3#f".
				if (result.contains("?")) {
					if (result.matches(".*\\?" + k + "\\=.*") || result.matches(".*\\&" + k + "\\=.*")) {
						continue;
					}
				}
				// The first appended pair starts with & if the base already has a query, otherwise
				// with ?.
				if (isFirst) {
					if (result.contains("?")) {
						sb.append("&");
					} else {
						sb.append("?");
					}
					isFirst = false;
				} else {
					sb.append('&');
				}
				sb.append(k);
				sb.append('=');
				if (entry.getValue() == null) {
					sb.append(getUrlEncodedString(""));
				} else {
					sb.append(getUrlEncodedString(entry.getValue()));
				}
			}
			if (!TextUtils.isEmpty(fragmentParam)) {
				sb.append(fragmentParam);
			}
			result = sb.toString();
		} else {
			result = baseUrl;
		}

		return result;
	}

	/**
	 * Reads in 4096-char chunks until the end of the stream. Unlike convertStreamToString, it
	 * leaves the stream open, keeps line endings as read and lets IOException reach the caller.
	 */
	public static String toString(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		InputStreamReader input = new InputStreamReader(in);
		final char[] buffer = new char[0x1000];
		int read;
		do {
			read = input.read(buffer, 0, buffer.length);
			if (-1 != read) {
				sb.append(buffer, 0, read);
			}
		} while (-1 != read);

		return sb.toString();
	}

}
