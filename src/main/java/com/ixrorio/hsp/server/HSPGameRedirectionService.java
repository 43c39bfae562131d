package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 게임 이동(이어하기) 정보 연동용 API Layer: tells the game redirection page which game the user
 * leaves for which one.
 */
public final class HSPGameRedirectionService {
	private static final String TAG = "HSPGameRedirectionService";

	private HSPGameRedirectionService() {
	}

	/**
	 * @param gameNo 이동할 게임 번호
	 * @param redirectionReq 요청한 쪽의 uri (null이면 보내지 않는다)
	 * @return 게임 이동 페이지에 붙일 파라미터
	 */
	public static Map<String, String> getGameRedirectionInfoMap(int gameNo, String redirectionReq) {
		// A LinkedHashMap keeps insertion order, so the parameters appear in the URL in this
		// order.
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("gameNo", Integer.toString(gameNo)); // target game
		// The source game and member are read from HSPCore at call time.
		paramMap.put("fromGameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		paramMap.put("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		paramMap.put("udid", HSPUtil.getUniqueDeviceID());
		paramMap.put("osType", "ANDROID");
		// Only null leaves out requester; an empty string is still sent.
		if (redirectionReq != null) {
			paramMap.put("requester", redirectionReq);
		}
		return paramMap;
	}

	/**
	 * Reports the redirection to the game redirection URL of the launching answer.
	 *
	 * @param handler HTTP 응답에 대한 리스너 (null 가능)
	 */
	public static void requestGameRedirectionInfo(int gameNo, String redirectionReq, HSPHttpResHandler handler) {
		String baseUrl = LncInfoManager.getGameRedirectionUrl();
		// Without a redirection URL no request is made, and the handler gets HTTPMANAGER 61446
		// through HandlerDelegator.
		if (TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("HTTPMANAGER", 61446));
			return;
		}
		String url = StringUtil.makeRequestURLString(baseUrl, getGameRedirectionInfoMap(gameNo, redirectionReq));
		Log.d(TAG, "requestGameRedirectionInfo : " + url);
		// Asks for ResponseType.NONE, unlike the STRING used for the notice count.
		HttpManager.requestGet(url, HttpUtil.ResponseType.NONE, null, handler);
	}
}
