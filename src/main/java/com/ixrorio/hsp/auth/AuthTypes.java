package com.ixrorio.hsp.auth;

/**
 * HSPCore.login(activity, authType, parameters, callback)에 쓰는 IdP 이름. HSPCore accepts an
 * authType only when it equals one of these values (HSPUtil.containsStringInClass), so the class
 * keeps a public no-arg constructor.
 */
public class AuthTypes {
    /**
     * HSPCore matches authType against these values exactly, so an IdP not listed here is refused
     * at login.
     */
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String NAVER = "naver";
    public static final String TWITTER = "twitter";
    public static final String LINE = "line";
    public static final String KAKAO_V2 = "kakao_v2";
    public static final String PAYCO = "payco";
    public static final String WEIBO = "weibo";
    public static final String WEIXIN = "weixin";
    public static final String BAND = "band";
}
