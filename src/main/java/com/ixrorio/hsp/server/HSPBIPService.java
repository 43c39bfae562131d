package com.ixrorio.hsp.server;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HSP BIP 연동용 API Layer
 */
public final class HSPBIPService {
	public final static String IndicatorKey_ServiceCode = "serviceCode";	// 게임의 타입 (고정값)
	public final static String IndicatorKey_UserKey = "userKey";			// 유저 식별자
	public final static String IndicatorKey_LogType = "logType";			// 지표로그 항목 (로그 항목은 영문 대/소문자/숫자 특수문자 역슬래시('-','.','@',':','_')와 공백을 포함 
	public final static String IndicatorKey_Level = "level";				// 유저 레벨 ( 0이상의 양의 정수 )
	public final static String IndicatorKey_PaySeq = "paySeq";				// 결제시퀀스(gsno)
	
	public final static String IndicatorKey_Type_Login = "login";
	public final static String IndicatorKey_Type_Payment = "payment";
	
	private final static String TAG = "HSPBIPService";
	
	private HSPBIPService() {
	}
	
	/**
	 * These are the query parameters shared by the meta, RTA and stability log requests; callers
	 * add "sub" and their own fields afterwards.
	 */
	private static Map<String, String> getCommonParamMap() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("gid", HSPCore.getInstance().getGameID()); // game service id
		paramMap.put("gver", HSPCore.getInstance().getGameVersion()); // game version
		paramMap.put("hspver", HSPUtil.getHSPVersion()); // hsp version
		// A negative member number means no one is logged in, and it is sent as an empty value.
		paramMap.put("sno", HSPCore.getInstance().getMemberNo() >= 0 ? Long.toString(HSPCore.getInstance().getMemberNo()) : ""); // login member no
		paramMap.put("udid", HSPUtil.getUniqueDeviceID()); // device unique id
		// The OS number for Android is always 2 here.
		paramMap.put("osno", Integer.toString(2)); // os no
		paramMap.put("osver", android.os.Build.VERSION.RELEASE); // os version
		paramMap.put("dname", android.os.Build.MODEL); // device name
		paramMap.put("crr", android.os.Build.BRAND); // carrier field, filled with the device brand
		paramMap.put("ntype", NetworkUtil.isWifiConnected() ? "wifi" : "non-wifi"); // network type
		return paramMap;
	}
	
	/**
	 * 요청 파라터를 Json 형식으로 구성하여 반환함.
	 *
	 * @param serviceCode - 게임의 타입
	 * @param userKey - 유저 식별자
	 * @param logType - 로그 항목 (로그 항목은 영문 대/소문자/숫자와 특수문자('-','.','@':','_') + 공백을 포함함)
	 * @param parameterMap - 로그 데이터 Map 객체
	 * @return 요청한 파라미터를 Json 형식으로 반환함.
	 */
	private static String makeJsonIndicatorLog(String serviceCode, String userKey, String logType, Map<String, String> parameterMap) {
		// Any failure while building leaves the fields added so far in place, so the result is
		// never empty, at least "{}".
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("serviceCode", serviceCode);
			jsonObj.put("userKey", userKey);
			jsonObj.put("logType", logType);

			JSONObject logDataObj = new JSONObject();
			// A null parameterMap throws here; the generic catch swallows it, and the body is then
			// sent without logData.
			for(Map.Entry<String, String> entry : parameterMap.entrySet()) {
				logDataObj.put(entry.getKey(), entry.getValue());
			}

			// logData is sent as a JSON string nested inside the object, not as a nested object,
			// for example "logData":"{\"paySeq\":\"12\"}".
			jsonObj.put("logData", logDataObj.toString());	// 안드로이드에서는 logData 인덱스항목의 값으로 넣어야 함.
		} catch (JSONException e) {
			// Do nothing
		} catch(Exception e) {
			// Do nothing
		}

		return jsonObj.toString();
	}

	/**
	 * 요청 파라메터를 Json 형식으로 구성하여 BIP로 POST 방식으로 전송함.
	 *
	 * @param url - indicatorBip URL
	 * @param serviceCode - 게임의 타입
	 * @param userKey - 유저 식별자
	 * @param logType - 로그 항목 (로그 항목은 영문 대/소문자/숫자와 특수문자('-','.','@':','_') + 공백을 포함함)
	 * @param parameterMap - 로그 데이터 Map 객체
	 */
	private static void postIndicatorLog(String url, String serviceCode, String userKey, String logType, Map<String, String> parameterMap) {

		OutputStream stream = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		Log.i(TAG, "postIndicatorLog: url=" + url);

		try{
			String jsonParameter = makeJsonIndicatorLog(serviceCode, userKey, logType, parameterMap);
			// Since makeJsonIndicatorLog returns "{}" at minimum, this early return never happens
			// in practice.
			if(TextUtils.isEmpty(jsonParameter)) {
				Log.w(TAG, "json data is null");
				return;
			}
			Log.i(TAG, "postIndicatorLog: data=" + jsonParameter);
			URL bipUrl = new URL(url);
			connection = (HttpURLConnection)(bipUrl.openConnection());
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setDoOutput(true);

			stream = connection.getOutputStream();
			// The body is encoded with the platform default charset, and no charset is declared in
			// Content-Type.
			stream.write(jsonParameter.getBytes());
			stream.flush();

			int responseCode = connection.getResponseCode();
			// Only a 200 response body is read; other statuses are just logged, and nothing is
			// reported back to the caller.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				Log.i(TAG, "postIndicatorLog result => " + StringUtil.toString(is));
				is.close();
				connection.disconnect();
			} else {
				Log.e(TAG, "postIndicatorLog error => " + responseCode);
			}
		}catch(IOException e) {
			Log.e(TAG, e.toString(), e);
		}catch(Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			// The finally block closes the stream again and disconnects even after the success
			// path already did so, so those repeat calls must be harmless.
			if(stream != null) try{stream.close();}catch(IOException e){e.printStackTrace();}
			if(is != null) try{is.close();}catch(IOException e){e.printStackTrace();}
			if(connection != null) connection.disconnect();
		}
	}

	/**
	 * 게임 로그 데이터 요청 (BIP).
	 * <br/><b>[주의사항]</b> 파라미터 전송 포맷은 Json 형식으로 BIP로 POST 방식으로 전송함.
	 *
	 * <pre>
	 * {@code
	 * 	String logType = "login";
	 * 	Map<String, String> params = new HashMap<String, String>();
	 * 	params.put(HSPBIPService.IndicatorKey_PaySeq, payment.gsno);
	 * 	HSPBIPService.requestGameLogData(logType, params);
	 * }
	 * </pre>
	 * @param logType - 로그 항목 (로그 항목은 영문 대/소문자/숫자 특수문자 역슬래시('-','.','@',':','_')와 공백을 포함 
	 * @param parameterMap 요청할 파라미터 Map 객체
	 */
	public static void requestGameLogData(final String logType, final Map<String, String> parameterMap) {
		String url = LncInfoManager.getIndicatorLogServerAddress();
		// String.valueOf on a number never yields empty, so the serviceNo and userKey checks below
		// only guard against future changes; a member number of -1 is still sent as "-1".
		final String serviceNo = String.valueOf(HSPCore.getInstance().getGameNo()); // serviceNo => gameNo
		final String userKey = String.valueOf(HSPCore.getInstance().getMemberNo());
		if(TextUtils.isEmpty(url)) {
			Log.w(TAG, "indicatorBip URL is null.");
			return;
		}
		if(TextUtils.isEmpty(serviceNo)) {
			Log.w(TAG, "serviceNo is null.");
			return;
		}
		if(TextUtils.isEmpty(userKey)) {
			Log.w(TAG, "userKey is null.");
			return;
		}
		Log.d(TAG, "indicatorBip url : " + url);
		final String logUrl = url;
		// The POST runs on the shared pool and the caller gets no result or error callback.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				postIndicatorLog(logUrl, serviceNo, userKey, logType, parameterMap);	
			}
		});
	}
	
	/**
	 * 게임 메타 정보로그를 기록(LOG_TYPE s_meta)
	 *
	 * @param type 메타 정보 타입.
	 * @param parameters 요청할 파라미터 Map 객체.
	 * @param resHandler HTTP 응답에 대한 리스너
	 */
	public static void requestGameMetaInfo(String type, Map<String, String> parameters, HSPHttpResHandler resHandler) {
		String baseUrl = LncInfoManager.getGameIndicatorBipServerUrl();
		if(TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("BIPSERVICE", 61446));
			return;
		}
		Map<String, String> paramMap = getCommonParamMap();
		paramMap.put("sub", "s_meta"); // log type
		paramMap.put("type", type); // meta info type
		// Caller parameters are applied last, so they override any common key with the same name,
		// including "sub" and "type"; a null map throws.
		paramMap.putAll(parameters);
		String url = StringUtil.makeRequestURLString(baseUrl, paramMap);
		Log.d(TAG, "requestGameMetaInfo : " + url);
		HttpManager.requestGet(url, HttpUtil.ResponseType.NONE, null, resHandler);
	}
	
	/**
	 * RTA 정보로그를 기록 (LOG_TYPE s_stct)
	 *
	 * @param resHandler HTTP 응답에 대한 리스너
	 */
	public static void requestRTAInfo(HSPHttpResHandler resHandler) {
		String baseUrl = LncInfoManager.getRtaBipServerUrl();
		if(TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("BIPSERVICE", 61446));
			return;
		}
		Map<String, String> paramMap = getCommonParamMap();
		paramMap.put("sub", "s_stct"); // log type
		String url = StringUtil.makeRequestURLString(baseUrl, paramMap);
		Log.d(TAG, "requestRTAInfo : " + url);
		HttpManager.requestGet(url, HttpUtil.ResponseType.NONE, null, resHandler);
	}
	
	/**
	 * 안정성 정보로그를 기록 (LOG_TYPE base)
	 *
	 * @param step 로그 스텝.
	 * @param resHandler HTTP 응답에 대한 리스너
	 */
	public static void requestStabilityInfo(int step, HSPHttpResHandler resHandler) {
		String baseUrl = LncInfoManager.getStabilityBipServerUrl();
		if(TextUtils.isEmpty(baseUrl)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("BIPSERVICE", 61446));
			return;
		}
		Map<String, String> paramMap = getCommonParamMap();
		paramMap.put("sub", "base"); // log type
		paramMap.put("step", Integer.toString(step)); // step
		// "mid" repeats the udid value under a second name for this log type.
		paramMap.put("mid", HSPUtil.getUniqueDeviceID()); // device unique id
		String url = StringUtil.makeRequestURLString(baseUrl, paramMap);
		Log.d(TAG, "requestStabilityInfo : " + url);
		HttpManager.requestGet(url, HttpUtil.ResponseType.NONE, null, resHandler);
	}
}
