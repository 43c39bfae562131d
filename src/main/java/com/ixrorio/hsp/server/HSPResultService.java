package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 결과 코드별 안내(에러) 페이지 조회 API Layer
 */
public final class HSPResultService {
	private static final String TAG = "HSPResultService";

	private HSPResultService() {
	}

	/**
	 * Asks the CS server for the page of a result code; the handler gets the body, JSON
	 * {"url": ...}, as a String. Without a CS address the handler gets 61446.
	 *
	 * @param code 결과 코드
	 * @param handler HTTP 응답에 대한 리스너
	 */
	public static void requestErrorPageURL(int code, HSPUiHttpResHandler handler) {
		String baseUrl = HSPCore.getInstance().getServiceProperties().getServerAddress(HSPServerName.HSP_SERVERNAME_CS);
		// A null or empty CS address ends the call here. No request is sent, and the handler still
		// gets exactly one answer.
		if (TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("HTTPMANAGER", 61446));
			return;
		}
		// LinkedHashMap keeps the query parameters in the order they are put: gameNo, errorCode,
		// osType.
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		// The game number comes from HSPCore, so the core must be set up before this is called.
		paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		paramMap.put("errorCode", Integer.toString(code));
		paramMap.put("osType", "ANDROID");
		String url = StringUtil.makeRequestURLString(baseUrl + "/errorPage.nhn", paramMap);
		Log.d(TAG, "requestErrorPageURL : " + url);
		HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
	}
}
