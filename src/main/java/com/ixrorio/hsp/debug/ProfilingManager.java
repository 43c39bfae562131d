package com.ixrorio.hsp.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 내부적으로만 사용되는 StopWatch기능입니다.
 *
 */
public final class ProfilingManager
{	
	/**
	 * 측정 대상 이벤트 목록.
	 */
	private static Map<String, Long> eventManager = new LinkedHashMap<String, Long>();
	/**
	 * 프로파일 측정 데이터. End된 이벤트들이다.
	 */
	private static Map<String, Long> profileData = new LinkedHashMap<String, Long>();
	/**
	 * 기본 disabled.
	 */
	private static boolean enable = false;

	public static String lastProfilingEventTag = null;

	/**
	 * 기본 생성자
	 */
	private ProfilingManager() {
	}
	
	/**
	 * Complete가 들어왔거나, 남은 것들은 끝낸다.
	 */
	private static void TerminateRemainMeasureAll() {
		// endTimeMeasure가 eventManager에서 항목을 제거하므로 복사본을 순회한다.
		for( final String key : new ArrayList<String>(eventManager.keySet()) ) {
			if( key.equalsIgnoreCase("Complete") )
				continue; 
			endTimeMeasure(key);
		}
	}
	
	/**
	 * 이벤트 측정 시간을 계산하여 리턴한다.
	 * 
	 * @param start 이벤트의 시작 시간
	 * @return 경과시간(ms)
	 */
	private static long calculateEventTime(final long start) {
		final long now_time = System.currentTimeMillis();
		final long result = now_time - start;
		return result;
	}
	
	public static void clearProfileData() {
		profileData.clear();
	}
	
	/**
	 * 프로파일링 디버그를 비활성화한다. 
	 */
	static void disable() {
		enable = false;
	}

	/**
	 * 프로파일링 디버그를 활성화한다.
	 */
	static void enable() {
		enable = true;
	}
	
	/**
	 * 이벤트의 경과시간을 측정을 종료한다.
	 * 
	 * @param key
	 */
	public static void endTimeMeasure(final String key) {
		// 디버그 모드가 아니면 동작하지 않는다.
		if( !enable )
			return;

		// An unknown key gives a null start time, whose unboxing throws and is swallowed, so
		// nothing is recorded for it.
		try {
			final Long startTime = eventManager.get(key);
				
			final long elapsedtime  = calculateEventTime(startTime);
			profileData.put(key, elapsedtime);	

			eventManager.remove(key);
			Log.i("HSPPROFILING-M", key+" : "+elapsedtime);
		} catch(final Exception e) {
			// ignore
		}
		
		// Complete가 들어오면 다된 것임. 남은 것 모두 종료
		if( key.equalsIgnoreCase("Complete") ) {

			TerminateRemainMeasureAll();
		}
	}
	
	/**
	 * 이벤트 속성맵 조회.
	 * 
	 * @return
	 */
	public static Map<String, Long> getEventData() {
		// The live maps are returned, so callers see and can change internal state.
		return eventManager;
	}

	/**
	 * 프로파일 데이터 리턴.
	 * 
	 * @return 프로파일 측정값 데이터 맵
	 */
	public static Map<String, Long> getProfileData() {
		return profileData;
	}

	
	/**
	 * 해당 이벤트에 측정 결과를 리턴한다.
	 *  
	 * @param key 
	 * @return
	 */
	public static String getProfileFromKey(final String key) {
		// When disabled, every key reads as "0", even if data was recorded earlier.
		if( !enable ) {
			return String.valueOf(0);
		}

		if( profileData.get(key) == null ) {
			return "0";
		}
		return String.valueOf(profileData.get(key));
	}
	
	/**
	 * 측정 데이터를 json 포맷으로 리턴
	 * 
	 * @param data HSP 시간 정보 (프로파일링과 무관함)
	 * @return result JSON 스트링
	 */
	public static String getProfileJsonString(final Map<String, String> data) {
		try{
			final JSONObject json = new JSONObject(); 
			for (final Map.Entry<String, Long> entry : profileData.entrySet()) {
				json.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			// Entries from data are written after the profile entries, so a shared key keeps the
			// value from data.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				json.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
	
			return json.toString();
		} catch(final JSONException e) {
		} catch(final Exception e) {
		}

		// Null is returned on any failure, including a null data map.
		return null;
	}

	/**
	 * 측정한 결과를 문자열로 변환하여 리턴.
	 * 
	 * @return String.format("%s=%s&%s=%s")
	 */
	public static String getProfileString() {
		int index = 0;

		String result = "";
		for( final String key : profileData.keySet() ) {
			// Entries are joined as key=value with "&" in start order, e.g.
			// "Login=120&Complete=450".
			if(index++ > 0) {
				result += "&";
			}
			result += String.format("%s=%s", key, profileData.get(key));
		}
		return result;

	}
	
	/**
	 * 시간측정 시작.
	 * 
	 * @param key
	 */
	public static void startTimeMeasure(final String key) {
		// 디버그 모드가 아니면 동작하지 않는다.
		if( !enable ) {
			return;
		}
		
		final long startTime = System.currentTimeMillis();
			
		eventManager.put(key, startTime);

		// Starting a key that is already open restarts its clock.
		ProfilingManager.lastProfilingEventTag = key;
	}
}
