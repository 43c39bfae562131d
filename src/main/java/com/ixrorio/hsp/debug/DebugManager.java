/*
 * Collects error messages, prints short caller traces, logs network changes, writes the error list
 * to a file and sets the logging level. All state is static. buildErrorInfo keeps the error list
 * to the newest MAX_LIST_SIZE entries. saveErrorInfo later writes that list on a pool thread.
 * setDebugLevel also turns on ProfilingManager.
 */
package com.ixrorio.hsp.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 디버깅을 위한 유틸리티.
 *
 */
public final class DebugManager {

	/* 에러 로그의 리스트 */
	private static final ArrayList<String> errorLogList = new ArrayList<String>();
	/**
	 * Upper bound on errorLogList. Once it is reached, each new entry pushes out the oldest one.
	 */
	private static int MAX_LIST_SIZE = 100;
	private static final String TAG = "DebugUtil";
	private static String logFileName;

	/**
	 * 에러 로그 리스트에 "[tag] message" 형식의 항목을 추가한다.
	 * 
	 * @param tag
	 * @param message
	 */
	public static void buildErrorInfo(final String tag, final String message) {
		// Each entry takes the form "[tag] message\n". For example, tag "Net" and message
		// "timeout" give "[Net] timeout\n".
		final StringBuffer sb2 = new StringBuffer();
		sb2.append("[");
		sb2.append(tag);
		sb2.append("] ");
		sb2.append(message);
		sb2.append("\n");
		final String logStr = sb2.toString();

		// 사이즈 최대일 경우 한칸씩 땡기고 마지막에 추가(로그의 히스토리는 가장 최근거 100개)
		if (errorLogList.size() > 1) {
			// With the list at 100 entries, index 0 (the oldest) is dropped before the append, so
			// the size stays at 100. Lists of 0 or 1 entries skip this check and simply append.
			if (errorLogList.size() >= MAX_LIST_SIZE) {
				errorLogList.remove(0);
				errorLogList.add(logStr);
			} else {
				errorLogList.add(logStr);
			}
		} else {
			errorLogList.add(logStr);
		}
	}
	
	
	/**
	 * 호출자 스택을 얻는다.
	 * 
	 * @return
	 */
	public static String getCallerTrace() {
		// A new Throwable captures the current stack without throwing. Index 0 is getCallerTrace
		// itself, so the loop starts at 1.
		final Throwable t = new Throwable();	
		final StackTraceElement[] stackTrace = t.getStackTrace();
		final StringBuffer sb = new StringBuffer();
		// At most frames 1 to 4 are taken, each followed by " <- ", so the result ends with that
		// separator. A stack of 3 frames gives only frames 1 and 2.
		for(int i=1; i < Math.min(stackTrace.length, 5); i++) {
			sb.append(stackTrace[i].toString());
			sb.append(" <- ");
		}
		
		return sb.toString();		
	}

	/**
	 * NetworkConnection Intent를 모니터링한다.
	 * 
	 * @param context
	 */
	public static void monitorNetwork(final Context context) {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The anonymous receiver stays registered on the given context for every later
		// connectivity broadcast.
		context.registerReceiver(
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					boolean noConnectivity = intent.getBooleanExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
					NetworkInfo otherNetwork = (NetworkInfo)intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
					// Logs "NO CONNECT: <info>" when the broadcast reports no connectivity, and
					// "CONNECT: <info>" otherwise.
					Log.i("NETWORK-MONITOR",(noConnectivity ? "NO " : "")+"CONNECT: "+networkInfo);
				}
			}, 
			filter
		);
	}

	/**
	 * 디버깅용 에러 정보를 파일에 저장한다.
	 */
	public static void saveErrorInfo() {
		final long nowTime = System.currentTimeMillis();
		final Date now = new Date(nowTime);
		// The yyyyMMddHHmmss pattern gives a 14-digit local timestamp, so each second gets a
		// different file name.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		final String nowStr = formatter.format(now);

		// The name is built on the calling thread and kept in the static field that the background
		// task reads.
		logFileName = "errorLog_"
			+ HSPCore.getInstance().getGameNo() + "_"
			+ HSPCore.getInstance().getGameID() + "_"
			+ nowStr + ".txt";

		// The file is written on a pool thread, so this method returns before the write ends.
		HSPThreadPoolManager.execute(
			new Runnable(){
				@Override
				public void run() {
					FileOutputStream fos;
					try {
						// MODE_PRIVATE creates or overwrites the file in the app's private
						// storage.
						fos = ResourceUtil.getContext().openFileOutput(logFileName, Context.MODE_PRIVATE);
						// The ObjectOutputStream writes its own stream header first, and each
						// entry is then written as raw bytes in the platform default charset.
						final ObjectOutputStream oos = new ObjectOutputStream(fos);
	
						String current = null;
						for (final Iterator iterator = errorLogList.iterator(); iterator.hasNext();) {
							current = (String) iterator.next();
							oos.write(current.getBytes());
						}
						oos.close();
	
						return;
					} catch (final Exception e) {
						// Any failure to open or write is only logged at debug level.
						Log.d(TAG, e.toString(), e);
					}

					return;
				}
			}
		);
	}

	/**
	 * Compares case-insensitively. HIGH maps to VERBOSE, MIDDLE to DEBUG, LOW to ERROR and NONE to
	 * ASSERT. Any other value leaves the level unchanged.
	 */
	public static void setDebugLevel(final String level) {
		android.util.Log.w(TAG, "HSP Set Debug Level: "+level);
		if( "HIGH".equalsIgnoreCase(level) ) {
			setLoggingLevel(android.util.Log.VERBOSE);
		} else if( "MIDDLE".equalsIgnoreCase(level) ) {
			setLoggingLevel(android.util.Log.DEBUG);
		} else if( "LOW".equalsIgnoreCase(level) ) {
			setLoggingLevel(android.util.Log.ERROR);
		} else if( "NONE".equalsIgnoreCase(level) ) {
			setLoggingLevel(android.util.Log.ASSERT);
		}
		
		// Profiling is turned on for every level, NONE included.
		ProfilingManager.enable();
	}

	
	/**
	 * 디버그 메시지 표시 레벨 설정. 일부 디버깅 메시지의 표시 여부를 제어한다.
	 * 
	 * @param level
	 */
	private static void setLoggingLevel(final int level) {
		Log.setLoggingLevel(level);
	}	

}
