package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;
import android.text.TextUtils;

import org.json.simple.JSONValue;

/**
 * 핸들러가 페이지에 돌려줄 javascript를 만든다. 페이지는 쿼리의 callback에 자신의 함수 이름을 준다.
 */
final public class WebClientHandlerUtil {
	private static final String SCHEME_HSPLSP = "HSPLSP";
	private static final String PARAM_CALLBACK = "callback";

	private final Uri mUri;

	public WebClientHandlerUtil(Uri uri) {
		mUri = uri;
	}

	public boolean isHSPLSP() {
		return SCHEME_HSPLSP.equalsIgnoreCase(mUri.getScheme());
	}

	/**
	 * "javascript:callback(resultCode[,parameter]);" 를 만든다. callback이 없으면 null이다.
	 */
	public String getJavascriptResult(int resultCode, String parameter) {
		String callback = mUri.getQueryParameter(PARAM_CALLBACK);
		// Without a callback name there is no reply script, and callers still call onResult with
		// null javascript.
		if (TextUtils.isEmpty(callback)) {
			return null;
		}
		// The callback name is inserted verbatim. Example: callback=onDone, code 0 and parameter
		// "42" give javascript:onDone(0,"42");
		StringBuilder sb = new StringBuilder("javascript:").append(callback).append('(').append(resultCode);
		if (parameter != null) {
			sb.append(',').append(parameter);
		}
		return sb.append(");").toString();
	}

	/**
	 * javascript 배열 리터럴, 예: [true,false]
	 */
	public static String getJavascriptParameter(boolean[] values) {
		StringBuilder sb = new StringBuilder("[");
		// An empty array gives [].
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		return sb.append(']').toString();
	}

	/**
	 * 따옴표로 감싸고 이스케이프한 javascript 문자열 리터럴. null은 null이다.
	 */
	public static String getJavaScriptParameter(String value) {
		return JSONValue.toJSONString(value);
	}
}
