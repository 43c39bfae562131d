package com.ixrorio.hsp.payment.core.constant;

/**
 * Each store is identified by a short code string. The codes are not in alphabetical order, and no
 * lookup from a code back to a constant is defined here.
 */
public enum StoreId {
	
	/**
	 * Code strings must stay unique, because callers compare stores by these codes.
	 */
	CHU_KONG("CK"),
	/** 91(NDUA) */
	JIUHAO("CN"),
	/** 360(中国) */
	QIHOO("CT"),
	/** Google Checkout(한국) */
	GOOGLE_CHECKOUT("GG"),
	/** T store */
	T_STORE("TS2"),
	/** Naver Apps */
	NAVER_APPS("NA"),
	/** MyCard(台灣) */
	MYCARD("TM"),
	KAKAO_GAMESHOP("KS"),
	/** Rakuten */
	RAKUTEN("RK"),
	/** Amazon */
	AMAZON("AM"),
	/** test store */
	TEST_STORE("TEST"),
	/** 奇虎360(CHN) */
	CN_360("A1"),
	/** UC(九游) */
	CN_UC("A2"),
	/** 百度(CHN) */
	CN_BAIDU("A3"),
	/** 小米(CHN) */
	CN_MI("A4"),
	/** 应用宝(CHN) */
	CN_TENCENT("A5"),
	/** 哔哩哔哩(CHN) */
	CN_BILIBILI("A7"),
	/** flyme(CHN) */
	CN_FLYME("A8"),
	/** 游戏中心(CHN) */
	CN_37("A9"),
	/** 华为(CHN) */
	CN_HUAWEI("AA"),
	/** OPPO(CHN) */
	CN_OPPO("AB"),
	/** LENOVO(CHN) */
	CN_LENOVO("AE"),
	/** 安智(ANZHI) */
	CN_ANZHI("AG"),
	/** 豌豆夹(CHN) */
	CN_WANDOU("AC"),
	/** 当乐(CHN) */
	CN_DANGLE("AD"),
	/** VIVO(CHN) */
	CN_VIVO("AF"),
	/** 御宅族(CHN OTACKU) */
	CN_OTAKU("AH"),
	/** 御宅族(CHN OTACKU NEW CHANNEL) */
	CN_OTACKU_CHANNEL("AI"),
	;
	
	private String value;
    private StoreId(String value){
    	this.value = value;
    }
    public String getValue() {
		return value;
	}

}
