/*
 * Classifies the service domain string reported by LncInfoManager. Most checks match a prefix,
 * while the GLOBALGAME_ sub-domains need exact equality. Every call reads the domain again, so the
 * results follow LncInfoManager. The nested class turns these checks into feature flags.
 */
package com.ixrorio.hsp.core;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

final public class HSPServiceDomain {
	public static final String GLOBALGAME_KR = "GLOBALGAME_KR";
	public static final String GLOBALGAME_KR_PR = "GLOBALGAME_KR_PR";
	public static final String GLOBALGAME_CN = "GLOBALGAME_CN";
	public static final String GLOBALGAME_SG = "GLOBALGAME_SG";
	public static final String GLOBALGAME_ROYAL = "GLOBALGAME_ROYAL";

	public static final String IXRORIO = "IXRORIO" ;
	public static final String GLOBALGAME = "GLOBALGAME";
	public static final String GREEGAME = "GREEGAME";
	public static final String NEGAME = "NEGAME" ;
	public static final String OBDANO = "OBDANO";
	public static final String GBGAME = "GBGAME" ;
	public static final String LINEGAME = "LINEGAME" ;
	public static final String KAKAOGAME = "KAKAOGAME" ;
	public static final String NEIDGAME = "NEIDGAME" ;

	public static String getServiceDomain() {
		return LncInfoManager.getServiceDomain() ; 
	}
	
	/**
	 * Prefix match, so for example "IXRORIO_JP" counts as IXRORIO. A null or empty domain is never
	 * a match.
	 */
	private static boolean isServiceDomain(String startedWith) {
		final String serviceDomain = getServiceDomain() ;
		if(TextUtils.isEmpty(serviceDomain)) {
			return false;
		}
		return serviceDomain.startsWith(startedWith) ;
	}
	
	/**
	 * Uses exact equality, so "GLOBALGAME_KR_PR" is not KR, although a prefix test for
	 * "GLOBALGAME_KR" would accept it. A null or empty domain is never a match.
	 */
	private static boolean isExactlyServiceDomain(String expected) {
		final String serviceDomain = getServiceDomain() ;
		if(TextUtils.isEmpty(serviceDomain)) {
			return false;
		}
		return serviceDomain.equals(expected) ;
	}
	
	
	public static boolean isIxrorio() {
		return isServiceDomain(IXRORIO) ;
	}
	
	/**
	 * Royal is excluded, but every other GLOBALGAME value passes, such as GLOBALGAME_KR,
	 * GLOBALGAME_CN and GLOBALGAME_SG, because this is a prefix test.
	 */
	public static boolean isGlobalGame() {
		if (isGlobalGameRoyal()) {
			return false;
		}
		return isServiceDomain(GLOBALGAME);
	}
	
	public static boolean isGBGame() {
		return isServiceDomain(GBGAME) ;
	}

	/**
	 * GlobalGameKR 서비스 도메인 여부
	 * @return GlobalGameKR 여부
	 */
	public static boolean isGlobalGameKR() {
		return isExactlyServiceDomain(GLOBALGAME_KR);
	}
	
	public static boolean isGlobalGameKR_PR() {
		return isExactlyServiceDomain(GLOBALGAME_KR_PR);
	}

	/**
	 * GlobalGameCN 서비스 도메인 여부
	 * @return GlobalGameCN 여부
	 */
	public static boolean isGlobalGameCN() {
		return isExactlyServiceDomain(GLOBALGAME_CN);
	}

	public static boolean isGlobalGameSG() {
		return isExactlyServiceDomain(GLOBALGAME_SG);
	}
	
	public static boolean isGreeGame() {
		return isServiceDomain(GREEGAME);
	}
	
	public static boolean isLineGame() {
		return isServiceDomain(LINEGAME);
	}

	public static boolean isKakaoGame() {
		return isServiceDomain(KAKAOGAME);
	}
	
	public static boolean isNeGame() {
		return isServiceDomain(NEGAME);
	}

	/**
	 * True for any domain starting with OBDANO and also for GLOBALGAME_ROYAL, so royal games get
	 * obdano behaviour.
	 */
	public static boolean isObdaNo() {
		return isServiceDomain(OBDANO) || isExactlyServiceDomain(GLOBALGAME_ROYAL) ;
	}

	public static boolean isGlobalGameRoyal() {
		return isExactlyServiceDomain(GLOBALGAME_ROYAL) ;
	}
	
	/**
	 * Compares the configured login IdP with idp by exact, case-sensitive equality.
	 */
	public static boolean isIdpLogin(String idp) {
		if(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals(idp)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Feature switches derived only from the domain checks above, read again on every call.
	 */
	public static final class HSPServiceDomainPermission {

		public static boolean loginType() {
			return isGlobalGameSG();
		}

		public static boolean useIxrorioProfileImage() {
			return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
		}

		public static boolean editSocial() {
			return !HSPServiceDomain.isLineGame() && !HSPServiceDomain.isKakaoGame();
		}

		public static boolean editProfile() {
			return !HSPServiceDomain.isLineGame() && !HSPServiceDomain.isKakaoGame();
		}

		public static boolean readContacts() {
			return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
		}

		public static boolean supportMapping() {
			return !HSPServiceDomain.isKakaoGame();
		}

		public static boolean supportRemapping() {
			return HSPServiceDomain.isObdaNo();
		}
		
		public static boolean supportChangeGuestMemberNo() {
			return HSPServiceDomain.isIxrorio();
		}
		
		public static boolean supportResetAccount() {
			return HSPServiceDomain.isIxrorio();
		}

		public static boolean sendNeloBi() {
			return HSPServiceDomain.isLineGame();
		}
	}
}
