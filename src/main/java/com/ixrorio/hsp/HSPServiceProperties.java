package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

public final class HSPServiceProperties {
	private static final String TAG = "HSPServiceProperties";

	HSPServiceProperties() {
	}
	

	/**
	 * 현재 서비스 상태 얻기
	 * @return 현재 서비스 상태
	 */
	public HSPLaunchingState getLaunchingState() {
		// Each stored state is mapped by its getCode() value, not by its result code.
		int state = LncInfoManager.getState();
		Log.i(TAG, "getLaunchingState() " +  String.valueOf(state));
		if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;
		} else if(( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL.getCode())){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED;
		} else if( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR.getCode()){
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR;
		} else {
			// Any code that matches no case, including 255 itself, is reported as ACCESS_DENIED.
			return HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED;
		}
	}


	/**
	 * 게임에서 지원하는 최대 랭킹의 개수를 얻는다.<br/>
	 * 
	 * @return 최대 랭킹 개수
	 */
	public int getMaxRankingSize() {
		Log.i(TAG, "getMaxRankingSize()");
		return LncInfoManager.getMaxRankingSize();
	}
	
	/**
	 * {@link HSPServerName}에 해당하는 서버 주소를 얻는다.<br/>
	 * 
	 * @param serverName 서버이름
	 * @return 서버 이름에 해당하는 주소
	 */
	public String getServerAddress(HSPServerName serverName) {
		Log.i(TAG, "getServerAddress(serverName="+serverName.getName()+")");
		
		// Returns null when the server map is missing, the key is absent, or the lookup throws.
		String serverAddress = null;

		try {
			Map<String, Object> map = LncInfoManager.getServerInfoMap();
			if( map != null) {
				if(map.containsKey(serverName.getName())){
					// A non-String value makes the cast throw, which the catch below turns into a
					// null return.
					serverAddress = (String) map.get(serverName.getName());
				}
				else{
					Log.e(TAG, "serverName " + serverName.getName() + " is not exist!");	
				}
			}		
		} catch (Exception ex) {
			Log.e(TAG, "An exception occurred : " + ex.getMessage());
		}
		return serverAddress;
	}
	
	/**
	 * 게임의  Lunching 정보를 얻는다.<br/>
	 * @return Launching 정보가 담긴 Properties
	 */
	public Map<String, Object> getServicePropertiesMap() {
		Log.i(TAG, "getServicePropertiesMap()");
		return LncInfoManager.getLaunchingInfoMap();
	}
	
	
	/**
	 * 게임의  Lunching 정보에 저장된 바로가기 웹 페이지 URL을 얻는다.<br/>
	 * 해당 URL로 들어가면 요청한 웹페이지가 보여진다.<br/>
	 * 
	 * @param webName 서비스에서 사용하는 웹 페이지의 종류
	 * @return 웹 페이지 URL
	 */
	public String getWebURL(HSPWebName webName) {
		Log.i(TAG, "getWebURL(webName="+webName.getName()+")");
		// Delegates to getValue, so the result is null if the launching info is not loaded or the
		// key is missing.
		return (String) getValue(webName.getName());
	}
	
	/**
	 * 게임의  Lunching 정보를 서버로부터 로드한다.<br/>
	 */
	public void loadServiceProperties(final HSPLoadServicePropertiesCB callBack) 
	{
		Log.i(TAG, "loadServiceProperties()");
		
		HSPLaunchingService.loadLaunchingInfo(new HSPUiResHandler(){
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				// A null callback is allowed; the load still runs and its result is dropped.
				if (callBack != null) {
					callBack.onServicePropertiesLoad(result);
				}				
			}			
		});
	}



	/**
	 * key값으로 Properties에 저장된 값을 돌려준다.
	 * @param key 조회할 키
	 */
	public Object getValue(String key) {
		Log.i(TAG, "getValue(key="+key+")");
		
		// Returns null when the map is missing, the key is absent, or an exception is caught;
		// these cases cannot be told apart by the return value.
		Object ret = null;
		try{
			Map<String, Object> map = getServicePropertiesMap();
			if( map != null) {
				// containsKey is checked first, so a key present with a null value also returns
				// null but logs nothing.
				if(map.containsKey(key)){		   
			  	    ret = map.get(key);		
		  		}
				else{
					Log.e(TAG, "key " + key + " is not exist!");	
				}
			}	
		}catch(Exception ex){
			Log.e(TAG, "An exception occurred : " + ex.getMessage());
		}
		return ret;
	}
	
	
	/**
	 * 서비스 정보가 로드될 때 결과를 돌려주는 콜백
	 */
	public interface HSPLoadServicePropertiesCB {
		/**
		 * 서비스 정보 로드 결과를 돌려주는 콜백
		 * @param result 요청 결과 객체 {@link HSPResult}
		 */
		public void onServicePropertiesLoad(HSPResult result);
	}

	/**
	 * 서버 정보 중에서 어떤 url이 필요한지 판별하기 위한 enum값<br/><br/>
	 */
	@SuppressWarnings("unused")
	public enum HSPServerName {
		/** 공지사항 서버 */
		HSP_SERVERNAME_NOTICE("NOTICE"),
		/** GameIndicatorBip 서버 */
		HSP_SERVERNAME_GAME_INDICATOR_BIP("GAME_INDICATOR_BIP"),
		/** MFS 서버 */
		HSP_SERVERNAME_MFS("MFS"),
		/** CS 서버 */
		HSP_SERVERNAME_CS("CS"),
		/** 이미지 서버 */
		HSP_SERVERNAME_IMAGE("IMAGE"),
		/** 이미지 Resize 서버 */
		HSP_SERVERNAME_IMAGE_RESIZE("IMAGE_RESIZE"),
		/** 게임 plus 서버 */
		HSP_SERVERNAME_GAME_PLUS("GAME_PLUS"),
		/** 안정성 BIP 서버 */
		HSP_SERVERNAME_STABILITY_BIP("STABILITY_BIP"),
		/** Silos 서버 */
		HSP_SERVERNAME_SILOS("SILOS"),
		/** login 서버 */
		HSP_SERVERNAME_LOGIN("LOGIN"),
		/** gamesvr 서버 */
		HSP_SERVERNAME_GAMESVR("GAMESVR"),
		/** Nomad 서버 */
		HSP_SERVERNAME_NOMAD("NOMAD"),
		/** RTA BIP 서버 */
		HSP_SERVERNAME_RTA_BIP("RTA_BIP"),
		/** 사진 서버 */
		HSP_SERVERNAME_PHOTO("PHOTO"),
		/** LCS 서버 */
		HSP_SERVERNAME_LCS("LCS");

		/**
		 * These strings are the keys looked up in the server info map.
		 */
		private final String mName;

		private HSPServerName(String name) {
			mName = name;
		}
		
		/**
		 * Private, yet still callable from the enclosing class, which uses it for the map lookup.
		 */
		private String getName() {
			return mName;
		}
	}
	
	
	/**
	 * 웹 페이지 URL 종류 정보를 담은 enum값<br/><br/>
	 */
	public enum HSPWebName {
		HSP_WEBNAME_PRIVACY_URL("privacyUrl"),
		HSP_WEBNAME_TERMS_URL("termsUrl"),
		HSP_WEBNAME_SMART_TERMS_URL("smartTermsUrl"),
		HSP_WEBNAME_PERSONALINFO_COLLECTION("personalInfoCollectionUrl"),
		HSP_WEBNAME_PERSONALINFO_PROVIDING("personalInfoSupportsUrl"),
		HSP_WEBNAME_DOWNLOAD_URL("downloadUrl"),
		HSP_WEBNAME_SMS_CERT_HELP_URL("smsCertHelpUrl"),
		HSP_WEBNAME_FAQ_URL("faqUrl"),
		HSP_WEBNAME_PUNISH_INFO_URL("punishInfoUrl"),
		HSP_WEBNAME_MINI_BANNER_URL("miniBannerUrl"),
		HSP_CUSTOMER_CENTER_URL("customerCenterUrl"),
		HSP_WEBNAME_WEB_CS_URL("webCSUrl"),
		HSP_WEBNAME_GAME_REDIRECTION("gameRedirectionUrl"),
		HSP_WEBNAME_WEBUIBASE("webUiBase"),
		HSP_WEBNAME_MAINTENANCE_INFO_URL("maintenanceInfoUrl"),
		HSP_WEBNAME_TOAST_EVENT_URL("toastEventPageUrl");

		/**
		 * These strings are the keys looked up in the launching info map.
		 */
		private final String mName;

		private HSPWebName(String name) {
			mName = name;
		}

		private String getName() {
			return mName;
		}
		
	}

	/**
	 * hsp 게임 컨텐츠에 따른 상태를 나타낸다.
	 */
	public enum HSPLaunchingState {
		/**
		 * The first number is the launching state code compared in getLaunchingState. The second
		 * is a separate result code, so the two lists do not run in the same order.
		 */
		HSP_LAUNCHINGSTATE_OK(0, 0), /* 서비스 정상 가능 */
		HSP_LAUNCHINGSTATE_GAME_INFO_FAIL(1, 0x2001), /*게임 Launching 정보 조회 fail*/
		HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL(2, 0x2002), /*HSP 클라이언트 버전 체크 fail*/
		HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST(3, 0x2003), /*HSP 클라이언트 Latest 버전이 존재함*/
		HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION(4, 0x2004), /*점검*/
		HSP_LAUNCHINGSTATE_GAME_INSPECTION(8, 0x2005), /* 게임 서비스 점검 */
		HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION(10, 0x2006), /*한게임 플랫폼 점검*/
		HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL(20, 0x2009), /*리소스 업데이트 fail */
		HSP_LAUNCHINGSTATE_BLOCKED_DEVICE(91, 0x2007), /*사용 불가 디바이스-차단 */
		HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE(92, 0x2008), /*사용 불가 디바이스-In사용*/
		HSP_LAUNCHINGSTATE_SERVICE_CLOSED(98, 0x200C), /*서비스 종료*/
		HSP_LAUNCHINGSTATE_INTERNAL_ERROR(99, 0xF001), /*내부에러*/
		HSP_LAUNCHINGSTATE_ACCESS_DENIED(255, 0x01); /*Access Denied*/
		

		private final int mCode;
		private final int mResultCode;
		
		HSPLaunchingState(int code, int resultCode) {
			mCode = code;
			mResultCode = resultCode;
		}
		/**
		 * 요청 결과를 지시하는 코드를 돌려준다 {@link HSPLaunchingState}
		 * @return HSPLaunchingState 코드
		 */
		public final int getCode() {
			return mCode;
		}
		
		/**
		 * 에러 발생시 결과별 상태 코드를 돌려준다.
		 * @return 에러 상태 코드
		 */
		public int getResultCode() {
			return mResultCode;
		}


		@Override
		public String toString() {
			// Codes are zero-padded to two digits: 8 gives "08", and 255 stays "255".
			String stateString = String.format("%02d", mCode);
			return stateString;
		}
	}
}
