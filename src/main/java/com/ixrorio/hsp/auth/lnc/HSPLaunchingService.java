package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 점검(Launching) 서비스에 대한 기능을 제공하는 클래스로 서버로부터 점검 정보를 받아올 수 있다.
 */
public class HSPLaunchingService {

    private final static String TAG = "HSPLaunchingService";

    /**
     * These statics are written only inside the synchronized getLaunchingInfoMap(boolean), which
     * serialises refreshes across threads.
     */
    private static boolean 		lncInitialized  = false;
    private static long			lncLastUpdated  = 0L;
    private static Map<String,Object> mLaunchingInfoMap = null;
    private static String mLncRequestUrl;

    private HSPLaunchingService(){}

    /**
     * 게임의 시작 부분에서 호출하여 현재 점검 상태를 가지고 와서 처리한다.
     *
     * @param activity 점검 상태 처리에 사용할 Activity
     * @return LncStateManager 의 점검 상태 확인 결과
     */
    public static boolean checkLanuchingState(Activity activity) {

        LncStateManager manager = new LncStateManager();

        return manager.checkLncState(activity);
    }	

    /**
     * 캐쉬에 저장되어 있는 점검서버 데이터(mLaunchingInfoMap)를 반환한다.
     * {@link #getLaunchingInfoMap(boolean) } 를 호출하면 서버로부터 다시 데이터를 받아온다.  
     * 
     * @return Map<String,Object>  , null 일 경우 점검서버에 연결이 안되었거나 기타의 문제 
     */
    public static synchronized Map<String, Object> getLaunchingInfoMap() {
        // Returns the shared read-only cache without contacting the server; it is null until a
        // fetch succeeds or after a failed one.
        return mLaunchingInfoMap;
    }    

    /**
     * 점검 서버의 getLaunchingInfos.json 에서 json형식으로 점검정보를 가져온다.
     * 
     * @param prodUrl:	서버의 기본 URL
     * @param paramMap:	점검 정보 조회시 필요한 파라미터 값의 Map 객체
     *
     * @return Map<String, Object>: 서버로부터 json 형태의 점검 정보를 읽어와서 Map 형태로 변환한 결과, 실패 시 null
     */
    private static Map<String, Object> getLaunchingInfoMap(String prodUrl, Map<String, String> paramMap) {

        Map<String, Object> narrowMap = null;

        // Http parameter값
        String urlPrefix = prodUrl + "getLaunchingInfos.json";

        String urlString = StringUtil.makeRequestURLString(urlPrefix, paramMap);
        // The URL is kept even if the request later fails, so getLncRequestUrl reflects the last
        // attempt rather than the last success.
        mLncRequestUrl = urlString;  // url 저장.  mLncRequestUrl
        Log.i(TAG, "HTTP request url = " + urlString);

        try {	        	
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

            HttpUtil.HttpResult result = HttpUtil.queryRESTUrlWithGET(urlString, headers, HttpUtil.ResponseType.STRING);

            // Only HTTP 200 yields a map; any other status, a null result or an exception returns
            // null, which callers treat as failure.
            if (result != null && result.getStatusCode() == 200) {
                String json = (String) result.getContent();
                Log.w(TAG, json);
                narrowMap=SimpleJsonParser.json2Map(json);
                // The parsed map is wrapped read-only because the same instance is handed out to
                // every caller of getLaunchingInfoMap().
                narrowMap = Collections.unmodifiableMap(narrowMap); //읽기전용 collection
                Log.i(TAG, "Lnc: " + narrowMap);
            }

        } catch (Exception e) {
            Log.w(TAG, "Fail to get launching server data", e);
        }

        return narrowMap;
    }

    /**
     * 점검 서버로부터 점검 정보를 가져와 Map 형태로 저장한다.
     * 
     * 점검 정보를 가져올 대상 서버는 HSPCore.getInstance().getConfiguration().getAddressLaunching() 의 값.
     * 
     * @param forceUpdate - 최근 업데이트된 시간과 상관없이 서버로부터 정보를 무조건 가져올지의 여부 결정. true인 경우 무조건 새로운 정보를 읽어옴.
     * 
     * @return boolean -  점검 정보 보유 여부 
     */
    public static synchronized boolean getLaunchingInfoMap(boolean forceUpdate) {

        boolean 		result = false; 
        String 			launchingAddress = HSPCore.getInstance().getConfiguration().getAddressLaunching();
    	
        if( StringUtil.isEmpty(launchingAddress)) { // 값이 없을 경우 처리 
            Log.e(TAG, "HSPCore.getInstance().getConfiguration().getAddressLaunching() is null");
            return result;
        }else{ //서버 address 정보 정상 - forceUpdate 체크하여 새로 가져오는 지 확인. 
            boolean isNeedRequest = true;
            // The configured interval is in seconds; multiplying by 1000L gives milliseconds in
            // long arithmetic, so 30 becomes 30000 ms without int overflow.
            long lncRefreshInterval = HSPCore.getInstance().getConfiguration().getLncRefreshTimeInterval() * 1000L;
            long callTime = System.currentTimeMillis();
    		
            // The cache is reused only when the call is not forced, a map is already held, and the
            // interval is positive; an interval of zero or less means every call goes to the
            // server.
            if(!forceUpdate && null != mLaunchingInfoMap && lncRefreshInterval > 0){
                // The boundary is inclusive: with a 30000 ms interval, a call exactly 30000 ms
                // after the last success still returns the cached map.
                if(callTime - lncLastUpdated <= lncRefreshInterval)
                    isNeedRequest = false;
            }

            // 1) 강제 업데이트 여부 및, 점검 정보 null 여부, interval 설정과 최근 업데이트 시간과의 비교 조건에 따라 새로 요청할 것인지 여부 체크. 
            if(isNeedRequest){
    
                // A LinkedHashMap keeps the query parameters in insertion order when the request
                // URL is built.
                Map<String, String> paramMap = new LinkedHashMap<String, String>();
                paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
                paramMap.put("gameClientVersion", HSPCore.getInstance().getGameVersion());

                paramMap.put("platformSdkVersion",HSPVersion.getHSPPlatformVersion());

                // The OS type is sent as the fixed code 2 on every request.
                paramMap.put("osType", Integer.toString(2));
                paramMap.put("osVersion", Build.VERSION.RELEASE);
                paramMap.put("udid", DeviceInfoUtil.getUdid(ResourceUtil.getContext(), true));
                paramMap.put("deviceModel", Build.MODEL);
                paramMap.put("market",  HSPCore.getInstance().getConfiguration().getMarketCode());

                paramMap.put("lcnt", TimestampUtil.loadLncNoticeTimestamp());

                ////////////////////////////////////////////////////
                // 언어 설정부분
                ////////////////////////////////////////////////////
                paramMap.put("language", LocaleUtil.getLanguage());
                paramMap.put("locale", HSPCore.getInstance().getConfiguration().getLocale());	

                paramMap.put("country", LocaleUtil.getCountry());
                paramMap.put("mobileCountry", NetworkUtil.getNetworkMobileCountry());

                // This replaces the cached map even when the request fails, so a failed refresh
                // leaves null and the next call will always request again.
                mLaunchingInfoMap = getLaunchingInfoMap(launchingAddress, paramMap);

                if(mLaunchingInfoMap != null) {

                    // lncInitialize runs once per process, after the first successful fetch, not
                    // after every refresh.
                    if(!lncInitialized) {
                        HSPInitializer.lncInitialize();
                        lncInitialized = true;
                    }

                    // 전송 시간 정보 업데이트
                    lncLastUpdated = callTime;

                    // 데이터 수신 성공 여부 setting
                    result = true;

                    // 점검 정보의 timestamp 를 저장한다. 
                    long currentTime = LncInfoManager.getCurrentTime();
                    // The notice timestamp is saved only when the server reports a positive
                    // current time; it is sent back as "lcnt" on the next request.
                    if (currentTime > 0L ) {
                        TimestampUtil.saveLncNoticeTimestamp(currentTime);
                    } 
                }				
            }else{ //2-1) 점검 정보를 다시 요청하지 않을 경우 이미 받은 정보가 있으면 성공으로 반환. 
                Log.i(TAG, "Return alreay loaded launching info: " + mLaunchingInfoMap);
    			result = (mLaunchingInfoMap != null); 
            }
        }
        
        return result; 
    }

    static String getLncRequestUrl() {
        return mLncRequestUrl;
    }

    
    /**
     * 별도 쓰레드에서 점검 서버로부터 점검정보를 가져온 후, 그 결과를 "LAUNCHINGSERVICE" 결과로 핸들러에 전달한다.
     * 
     * @param handler	점검 실행 결과가 전달될 핸들러 객체
     */
    public static void loadLaunchingInfo(final HSPResHandler handler) {

        HSPThreadPoolManager.execute(new Runnable() {

            public void run(){
                HSPResult result = null;
                // Runs on a pool thread and always forces a refresh, ignoring the cache interval;
                // failure is reported as code 4098.
                boolean boolResult = getLaunchingInfoMap(true);
                if(!boolResult) {
                    result = HSPResult.getResult("LAUNCHINGSERVICE", 4098);
                } else {
                    result = HSPResult.getSuccessResult("LAUNCHINGSERVICE");
                }
                // The result is passed through HandlerDelegator rather than calling the handler
                // directly from the pool thread.
                HandlerDelegator.delegateEventHolder(handler, null, result);
            }// end run()
        });
    }

    /**
     * 보관하고 있는 점검 정보를 이용해서 점검 공지 화면을 표시하도록 한다.
     */
    public static void showLaunchingNotice(Activity activity) {
        LncNoticeManager manager = new LncNoticeManager();
        manager.showLncNoticeDialog(activity);
    }

}
