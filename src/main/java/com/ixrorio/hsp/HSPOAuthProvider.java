package com.ixrorio.hsp;

/**
 * <p>계정 플랫폼 서버를 제공하는 업체를 나타낸다.</p>
 */
public enum HSPOAuthProvider
{
	/**
	 * 트위터
	 */
	TWITTER("twitter"),
	
	/** 
	 * mixi
	 */
	MIXI("mixi"),
	
	/**
	 * 페이스북
	 */
	FACEBOOK("facebook"),

	/**
	 * 구글
	 */
	GOOGLE("google"),
	
	/**
	 * 한게임 
	 */
	IXRORIO("ixrorio"),
	
	/**
	 * 네이버
	 */
	NAVER("naver"),
	
	/**
	 * 라인
	 */
	LINE("line"),
	
	/**
	 * 카카오톡
	 */
	KAKAO("kakao"),
	
	/**
	 * 카카오톡 v2
	 */
	KAKAO2("kakao_v2"),
	
	/**
	 * 그리
	 */
	GREE("gree"),
	
	/**
	 * 한게임 Ex
	 */
	IXRORIO_EX("ixrorioEx"),
	
	/**
	 * 포켓로켓
	 */
	POKETROKET("poketroket"),
	
	/**
	 * 한게임 재팬
	 */
	HANGAMEJP("hangamejp"),
	
	/**
	 * 한게임 재팬 이메일
	 */
	HANGAMEJP_EMAIL("hangamejp_email"),
	
	/**
	 * NEID
	 */
	NEID("neid"),
	
	/**
	 * 게스트
	 */
	GUEST("guest"),
	
	/**
	 * gsquare
	 */
	GSQUARE("gsquare"),
	
	/**
	 * 밴드
	 */
	BAND("band"),
	
	/**
	 * 페이코
	 */
	PAYCO("payco"),
	
	/**
	 * 바이두
	 */
	BAIDU("baidu"),
	
	/**
	 * 360
	 */
	_360("360"),
	
	/**
	 * 샤오미
	 */
	MI("xiaomi"),
	
	/**
	 * 37wan
	 */
	_37("wan37"),
	
	/**
	 * UC
	 */
	UC("uc"),
	
	/**
	 * 빌리빌리
	 */
	BILIBILI("bilibili"),
	
	/**
	 * Flyme
	 */
	FLYME("flyme"),
	
	/**
	 * 화웨이
	 */
	HUAWEI("huawei"),
	
	/**
	 * 오포
	 */
	OPPO("oppo"),
	
	/**
	 * 레노버
	 */
	LENOVO("lenovo"),
	
	/**
	 * 안지
	 */
	ANZHI("anzhi"),
	
	/**
	 * 완도우
	 */
	WANDOU("wandou"),
	
	/**
	 * 당러
	 */
	DANGLE("dangle"),
	
	/**
	 * 비보
	 */
	VIVO("vivo"),
	
	/**
	 * otaku
	 */
	OTAKU("otaku"),
	
	/**
	 * otaku channel
	 */
	OTAKU_CHANNEL("otakuchannel"),
	
	/**
	 * 위챗
	 */
	WEIXIN("weixin"),
	
	/**
	 * 웨이보
	 */
	WEIBO("weibo"),
	
	/**
	 * 코미코 재팬
	 */
	COMICOJP("comicojp"),
	/**
	 * This semicolon ends the constant list; the comma before it lets new providers be added
	 * without editing the line above.
	 */
	;

	/**
	 * This is the identifier string sent for the provider, for example "kakao_v2" for KAKAO2. It
	 * can differ from the constant name.
	 */
	String mName;
	
	/**
	 * @param name 계정 플랫폼 제공 업체 이름
	 */
	HSPOAuthProvider(String name) {
		mName = name;
	}
	
	/**
	 * 계정 플랫폼 제공 업체 이름 얻기
	 * @return 계정 플랫폼 제공 업체 이름
	 */
	public String getName() {
		// Use this value, not name(), wherever the provider identifier is needed: _360 returns
		// "360" and MI returns "xiaomi".
		return mName;
	}
}
