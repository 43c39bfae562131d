/*
 * Collects device, game and user context into a shared map and posts each log report as a JSON
 * body to an HTTP log-collector endpoint on a worker thread. initialize does its work once, under
 * a static lock. It takes the socket collector address from configuration, then from
 * LncInfoManager, then from a built-in default chosen by a domain flag. When an optional logging
 * SDK class is on the classpath, it initializes that SDK through reflection. It also seeds
 * sendDataMap with fields common to every report. reportNeloLog calls initialize first, then,
 * under the same lock, overwrites the per-report fields and hands a copy of the map to
 * HSPThreadPoolManager. All state is static, so the singleton instance only carries the methods.
 */
package com.ixrorio.hsp.nelo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nelo Service.
 */
public class NeloService {
	private static final String TAG = "NeloService";
	/**
	 * The socket addresses are host:port strings that initialize splits for the SDK. The HTTP URLs
	 * are where the JSON reports are posted.
	 */
	private static final String JP_LINEGAME_NELO_SERVER = "log-collector-jp.example:10006";
	private static final String JP_LINEGAME_NELO_HTTP_SERVER = "http://log-collector-jp.example/_store";
	private static final String DEFAULT_NELO_SERVER = "log-collector.example:10006";
	private static final String DEFAULT_NELO_HTTP_SERVER = "http://log-collector.example/_store";
	/**
	 * This configuration item is checked first, ahead of LncInfoManager and the built-in defaults.
	 */
	private static final String NELO_SERVER_CONFIGURATION_KEY = "HSP_NELO_SERVER_ADDRESS";

	private static NeloService sInstance;
	private static Context mContext;

	/**
	 * The defaults apply only until initialize overwrites them.
	 */
	private static String neloServer = DEFAULT_NELO_SERVER;
	private static String neloHttpServer = DEFAULT_NELO_HTTP_SERVER;

	private static boolean initialized = false;
	/**
	 * Serves only as a monitor shared by initialize and reportNeloLog.
	 */
	private static final Object lock = new Object[0];
	/**
	 * Keys are never removed. Optional fields set by one report, such as UserId, Carrier or
	 * Location, stay in later reports until they are overwritten.
	 */
	private static Map<String, String> sendDataMap = new HashMap<String, String>();

	// 통계에서 사용되는 KEY값
	private static final String HSPVersion_KEY = "HSPVersion";
	private static final String UUID_KEY = "UUID";
	private static final String STABILITY_CODE_KEY = "StabilityCode";
	private static final String TRANSACTION_ID = "TransactionId";
	private static final String DETAIL_MESSAGE = "DetailMessage";

	/**
	 * getInstance passes the application context, so this static field holds that context rather
	 * than the caller's.
	 */
	private NeloService(Context context) throws Exception {
		mContext = context;
	}

	/**
	 * Creates the singleton once; later calls ignore their context argument.
	 */
	public synchronized static NeloService getInstance(Context context) {
		if (sInstance == null) {
			try {
				sInstance = new NeloService(context.getApplicationContext());
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}
		Log.d(TAG, sInstance.toString());
		return sInstance;
	}

	private String getUdid() {
		String udid = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true);
		return udid;
	}

	/**
	 * Detects the optional SDK at runtime by class name, so the code runs with or without it. The
	 * catch covers ClassNotFoundException.
	 */
	private static boolean isExistNeloSDK() {
		try {
			Class.forName("com.nhncorp.nelo2.android.NeloLog");
			return true;
		} catch (Exception e) {
			Log.d(TAG, "NeloSDK is none");
			return false;
		}
	}

	/**
	 * JSON String 데이타 만들기
	 * 
	 * @param dataMap
	 * @return
	 */
	private static String makeJsonString(Map<String, String> dataMap) {
		// Builds a flat JSON object of string values, e.g. {"logLevel":"ERROR","body":"..."}. It
		// returns null on any failure, and sendHTTPPost then skips sending.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();

			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();

				jsonObject.put(key, value);
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * HTTP POST 호출 Method
	 * 
	 * Json
	 * 
	 * @param url
	 * @param dataMap
	 */
	private static void sendHTTPPost(String url, Map<String, String> dataMap) {
		// Runs on a pool thread. Every failure is only logged; nothing reaches the reporter and
		// nothing is retried.
		Log.i(TAG, "sendHTTPPost: url=" + url);
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;

		try {
			String jsonData = makeJsonString(dataMap);

			if (TextUtils.isEmpty(jsonData)) {
				Log.w(TAG, "json data is null");
				return;
			}

			Log.i(TAG, "sendHTTPPost: data=" + jsonData);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=\"utf-8\"");
			conn.setDoOutput(true);

			out = conn.getOutputStream();
			out.write(jsonData.getBytes());
			out.flush();

			// Blocks until the server answers. Only a 200 response has its body read and logged;
			// any other code is logged as an error.
			int responseCode = conn.getResponseCode();

			// Request Success
			if (responseCode == 200) {
				in = conn.getInputStream();
				String result = StringUtil.toString(in);
				Log.i(TAG, "sendHTTPPost result => " + result);
				in.close();
				conn.disconnect();
			} else {
				Log.e(TAG, "sendHTTPPost error => " + responseCode);
			}
			return;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			// Streams and the connection are released on every path, including early returns and
			// exceptions.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return;
	}

	/**
	 * Nelo log 초기화.
	 */
	public void initialize() {
		synchronized (lock) {
			// The flag makes initialize idempotent: after the first pass sets it, later calls do
			// nothing.
			if (!initialized) {
				HSPConfiguration config = HSPConfiguration.getInstance(mContext);

				// NELO 서버 정보
				neloServer = config.getConfigurationItem(NELO_SERVER_CONFIGURATION_KEY);

				if (TextUtils.isEmpty(neloServer)) {
					neloServer = LncInfoManager.getNeloServerUrl();

					if (TextUtils.isEmpty(neloServer)) {
						neloServer = (HSPServiceDomain.isLineGame() ? JP_LINEGAME_NELO_SERVER : DEFAULT_NELO_SERVER);
					}
				}

				// The HTTP endpoint is never taken from configuration; only the domain flag
				// chooses it.
				neloHttpServer = (HSPServiceDomain.isLineGame() ? JP_LINEGAME_NELO_HTTP_SERVER : DEFAULT_NELO_HTTP_SERVER);

				// For example, game id "abc", game number 12 and a real launching zone give
				// "abc_12_Real".
				String projectName = HSPCore.getInstance().getGameID() + "_" + HSPCore.getInstance().getGameNo() + "_"
						+ (config.isRealLaunchingZone() ? "Real" : "Alpha");
				String projectVersion = HSPCore.getInstance().getGameVersion();
				Log.d(TAG, "appId: " + projectName + ", appVersion: " + projectVersion);
				Log.d(TAG, "Nelo Server: " + neloServer + ", Nelo Http Server: " + neloHttpServer);

				String host;
				int port;

				// For example, "somehost:10006" gives host "somehost" and port 10006. A value
				// without exactly one colon skips SDK setup, and a non-numeric port throws
				// NumberFormatException out of initialize.
				String[] neloServerInfo = neloServer.split(":");
				if (neloServerInfo.length == 2) {
					host = neloServerInfo[0];
					port = Integer.parseInt(neloServerInfo[1]);

					if (isExistNeloSDK()) {
						Log.i(TAG, "NeloSDK is exist.");

						try {
							// Looks up init(Context, String, int, String, String) by reflection
							// and calls it on a fresh instance. Failures are only logged and do
							// not stop the HTTP setup below.
							Class<?> c = Class.forName("com.nhncorp.nelo2.android.NeloLog");
							Object neloService = c.newInstance();
							Method method = c.getDeclaredMethod(
									"init",
									new Class[] { Context.class, String.class,
											int.class, String.class, String.class });
							Log.d(TAG, "method = " + method.toString());
							initialized = ((Boolean) method.invoke(neloService,
									new Object[] { mContext, host, port,
											projectName, projectVersion }))
									.booleanValue();
							Log.d(TAG, "initialized success!!");
						} catch (Exception e) {
							Log.w(TAG, "initialized failed!!");
							e.printStackTrace();
						}
					}
				} else {
					Log.e(TAG, "Invalid Nelo Server Info: " + neloServerInfo);
				}

				TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil
						.getContext().getSystemService(Context.TELEPHONY_SERVICE);

				// These fields are identical for every report, so they are written once here.
				// CountryCode comes from the network's ISO country code.
				sendDataMap.put("projectName", projectName);
				sendDataMap.put("projectVersion", projectVersion);
				sendDataMap.put("logSource", "nelo2-android-http");
				sendDataMap.put("logType", "nelo2-log");
				sendDataMap.put("Platform", "Android " + Build.VERSION.RELEASE);
				sendDataMap.put("DeviceModel", Build.MODEL);
				sendDataMap.put("CountryCode", telephonyManager.getNetworkCountryIso());

				// Set after the common fields regardless of the SDK outcome, so HTTP reporting
				// works with or without the SDK.
				initialized = true;
			}
		}
	}

	public void reportNeloLog(HSPBip.HSPNeloLogLevel level, String summary, String message,
			String stabilityCode, String errorLocation) {

		String log = "reportNeloLog , stabilityCode:" + summary + ", message:" + message + ", errorCode:" + stabilityCode + ", location:" + errorLocation;
		
		Log.d(TAG, log);
		
		
		// Lazy setup: the first report performs initialization.
		initialize();
		if (initialized) {
			synchronized (lock) {
				Log.v(TAG, "reportNeloLog: " + level + " : " + summary + " : " + message + " : " + stabilityCode + " : " + errorLocation);

				// User ID Set
				String userId = Long.toString(HSPCore.getInstance().getMemberNo());
				Log.d(TAG, "setUerId: " + userId);

				if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
					sendDataMap.put("UserId", userId);
				}
				
				

				TelephonyManager telephonyManager = (TelephonyManager) ResourceUtil
						.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				
				sendDataMap.put("host", NetworkUtil.getLocalIpAddress());
				if (!TextUtils.isEmpty(telephonyManager.getNetworkOperatorName())) {
					sendDataMap.put("Carrier", telephonyManager.getNetworkOperatorName());
				}
				sendDataMap.put("NetworkType", NetworkUtil.getCurrentNetwork());
				// summary goes into both body and StabilityCode. The stabilityCode argument is
				// written as errorCode in the level switch below.
				sendDataMap.put("body", summary);
				sendDataMap.put(STABILITY_CODE_KEY, summary);
				sendDataMap.put(HSPVersion_KEY, HSPUtil.getHSPVersion());
				sendDataMap.put(UUID_KEY, getUdid());
				sendDataMap.put(DETAIL_MESSAGE, message);
				sendDataMap.put(TRANSACTION_ID,
						String.valueOf(HSPMashupService.getCurTransactionId()));

				if (TextUtils.isEmpty(errorLocation) == false) {
					sendDataMap.put("Location", errorLocation);
				}

				// Each level writes its own name as logLevel, e.g. HSP_NELOLOGLEVEL_WARN gives
				// "WARN", together with errorCode.
				switch (level) {
				case HSP_NELOLOGLEVEL_DEBUG:
					Log.d(TAG, "DEBUG");

					sendDataMap.put("logLevel", "DEBUG");
					sendDataMap.put("errorCode", stabilityCode);
					break;
				case HSP_NELOLOGLEVEL_INFO:
					Log.d(TAG, "INFO");

					sendDataMap.put("logLevel", "INFO");
					sendDataMap.put("errorCode", stabilityCode);
					break;
				case HSP_NELOLOGLEVEL_WARN:
					Log.d(TAG, "WARN");

					sendDataMap.put("logLevel", "WARN");
					sendDataMap.put("errorCode", stabilityCode);
					break;
				case HSP_NELOLOGLEVEL_ERROR:
					Log.d(TAG, "ERROR");

					sendDataMap.put("logLevel", "ERROR");
					sendDataMap.put("errorCode", stabilityCode);
					break;
				case HSP_NELOLOGLEVEL_FATAL:
					Log.d(TAG, "FATAL");

					sendDataMap.put("logLevel", "FATAL");
					sendDataMap.put("errorCode", stabilityCode);
					break;
				default:
					break;
				}

				// The copy is taken under the lock, so the next report's changes to the shared map
				// cannot alter JSON built later on the pool thread.
				final Map<String, String> dataSnapshot = new HashMap<String, String>(sendDataMap);
				HSPThreadPoolManager.execute(new Runnable() {

					@Override
					public void run() {
						// neloHttpServer is read when the task runs, not when it is queued.
						sendHTTPPost(neloHttpServer, dataSnapshot);
					}
				});
			}
		} else {
			// Reached only when initialize ended before setting the flag, for example when it
			// threw.
			Log.e(TAG, "reportNeloLog: Nelo is not intialized");
		}
	}
}
