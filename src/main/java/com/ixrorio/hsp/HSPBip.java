package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.nelo.NeloService;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.tlog.TLogService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports game logs, BIP indicators and stability logs.
 */
public final class HSPBip {
	private static final String TAG = "HSPBip";

	/**
	 * Levels of the logs sent to Nelo.
	 */
	public enum HSPNeloLogLevel {
		HSP_NELOLOGLEVEL_DEBUG,
		HSP_NELOLOGLEVEL_INFO,
		HSP_NELOLOGLEVEL_WARN,
		HSP_NELOLOGLEVEL_ERROR,
		HSP_NELOLOGLEVEL_FATAL
	}

	public interface HSPReportGameMetaInfoCB {
		void onGameMetaInfoReport(HSPResult result);
	}

	public interface HSPReportInflowStepCB {
		void onInflowStepReport(HSPResult result);
	}

	public interface HSPReportConnectedInfoCB {
		void onConnectedInfoReport(HSPResult result);
	}

	private HSPBip() {
	}

	/**
	 * Sends a game indicator log (BIP) of the given type; no result is reported.
	 */
	public static void reportGameLogData(String logType, Map<String, String> data) {
		// Only the log type is logged, never the data.
		Log.i(TAG, "reportGameLogData(logType=" + logType + ")");
		HSPBIPService.requestGameLogData(logType, data);
	}

	/**
	 * Sends one text as a game indicator log (BIP) of the given type, under the key "log".
	 */
	public static void reportLog(String logType, String log) {
		Log.i(TAG, "reportLog(logType=" + logType + ")");
		// A fresh map for each call, so no key from an earlier log is carried along.
		Map<String, String> data = new HashMap<String, String>();
		data.put("log", log);
		HSPBIPService.requestGameLogData(logType, data);
	}

	/**
	 * Sends a game meta info log (s_meta).
	 */
	public static void reportGameMetaInfo(String type, Map<String, String> data, final HSPReportGameMetaInfoCB callback) {
		Log.i(TAG, "reportGameMetaInfo(type=" + type + ")");
		HSPBIPService.requestGameMetaInfo(type, data, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, int statusCode, Object contents) {
				// The callback is optional; with null, the response is dropped.
				if (callback != null) {
					callback.onGameMetaInfoReport(result);
				}
			}
		});
	}

	/**
	 * Sends a stability log (base) for the given inflow step.
	 */
	public static void reportInflowStep(int step, final HSPReportInflowStepCB callback) {
		Log.i(TAG, "reportInflowStep(step=" + step + ")");
		HSPBIPService.requestStabilityInfo(step, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, int statusCode, Object contents) {
				if (callback != null) {
					callback.onInflowStepReport(result);
				}
			}
		});
	}

	/**
	 * Sends the connection statistics log (s_stct, RTA).
	 */
	public static void reportConnectedInfo(final HSPReportConnectedInfoCB callback) {
		Log.i(TAG, "reportConnectedInfo()");
		HSPBIPService.requestRTAInfo(new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, int statusCode, Object contents) {
				if (callback != null) {
					callback.onConnectedInfoReport(result);
				}
			}
		});
	}

	public static void reportNeloLog(HSPNeloLogLevel level, String message) {
		// Stability code, error code and location are sent as null.
		NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(level, null, message, null, null);
	}

	public static void reportNeloLog(HSPNeloLogLevel level, String stabilityCode, String message, String errorCode,
			String location) {
		NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(level, stabilityCode, message, errorCode,
				location);
	}

	public static void reportNeloStabilityIndex(HSPNeloLogLevel level, String stabilityCode, String errorCode) {
		// No message or location; only the level and codes are reported.
		NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(level, stabilityCode, null, errorCode, null);
	}

	/**
	 * Sends a stability index log (TLog).
	 * 
	 * @param level DEBUG, INFO, WARN, ERROR or FATAL
	 */
	public static void reportStabilityIndex(String level, String stabilityCode, String errorCode) {
		// Same as the four-argument form with a null message.
		reportStabilityIndex(level, stabilityCode, errorCode, null);
	}

	public static void reportStabilityIndex(String level, String stabilityCode, String errorCode, String message) {
		// The order changes here: this method takes errorCode before message, and reportTLog takes
		// message before errorCode. Location is always null.
		TLogService.getInstance(ResourceUtil.getContext()).reportTLog(level, stabilityCode, message, errorCode, null);
	}

	/**
	 * Sends a payment indicator log carrying the payment sequence.
	 */
	public static void setPaySeq(String paySeq) {
		reportPayment(HSPBIPService.IndicatorKey_PaySeq, paySeq);
	}

	/**
	 * Sends a payment indicator log carrying the payment transaction's sequence.
	 */
	public static void setPaytrPaySeq(String paytrPaySeq) {
		reportPayment("paytrPaySeq", paytrPaySeq);
	}

	private static void reportPayment(String key, String value) {
		Map<String, String> data = new HashMap<String, String>();
		data.put(key, value);
		// Each key goes in a log of its own of the payment type, so the two payment sequences are
		// never sent together.
		HSPBIPService.requestGameLogData(HSPBIPService.IndicatorKey_Type_Payment, data);
	}
}
