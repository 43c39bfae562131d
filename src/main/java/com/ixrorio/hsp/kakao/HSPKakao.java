package com.ixrorio.hsp.kakao;

import com.kakao.api.Kakao;

/**
 * Holds the one Kakao SDK object the SDK uses.
 */
public final class HSPKakao {
	private static Kakao sKakao;

	private HSPKakao() {
	}

	/**
	 * Synchronized so that threads racing on the first call share one object.
	 */
	public static synchronized Kakao getKakaoInstance() {
		if (sKakao == null) {
			sKakao = new Kakao();
		}
		return sKakao;
	}
}
