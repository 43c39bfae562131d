package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 공지 서버 연동용 API Layer
 */
public final class HSPNoticeService {
	private static final String TAG = "HSPNoticeService";
	/** Saved by the notice page through SetNoticeLastReadTimeHandler. */
	private static final String KEY_NOTICE_LAST_READ_TIME = "notice.lastReadTime";

	private HSPNoticeService() {
	}

	/**
	 * Asks the notice server how many notices are newer than the last read time; the handler gets
	 * the count as plain text. Without a notice server address the handler gets 61445.
	 *
	 * @param handler HTTP 응답에 대한 리스너
	 */
	public static void requestNewNoticeCount(HSPHttpResHandler handler) {
		// Checked first, so a missing address never reaches HttpManager.
		String baseUrl = LncInfoManager.getNoticeServerUrl();
		if (TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("NOTICESERVICE", 61445));
			return;
		}
		// Ordered map: the parameters appear in the URL in this order.
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		paramMap.put("osType", "ANDROID");
		// "" when the notice page never saved a read time.
		paramMap.put("lastReadTime", PreferenceUtil.getPreference(PreferenceUtil.getPreferencesWithGameNo(), KEY_NOTICE_LAST_READ_TIME));
		// The path is appended as is, so baseUrl must not end with "/", or the URL gets "//".
		String url = StringUtil.makeRequestURLString(baseUrl + "/newNoticeCount.nhn", paramMap);
		Log.d(TAG, "requestNewNoticeCount : " + url);
		// STRING response type: the count reaches the handler as text, which the handler has to
		// parse.
		HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
	}
}
