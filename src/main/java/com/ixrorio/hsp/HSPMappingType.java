/*
 * Lists account mapping types, each with the string returned by getName. That string is not always
 * the constant's name: TOAST gives "email" and KAKAO2 gives "kakao_v2".
 */
package com.ixrorio.hsp;

public enum HSPMappingType {

    ID("id"),

    IXRORIO("ixrorio"),

    TOAST("email"),

    BAND("band"),

    FACEBOOK("facebook"),

    GOOGLE("google"),

    NAVER("naver"),

    TWITTER("twitter"),

    LINE("line"),

    KAKAO2("kakao_v2"),

    PAYCO("payco"),

    WEIXIN("weixin"),

    WEIBO("weibo"),

    COMICOJP("comicojp"),

    HANGAMEJP("hangamejp"),

    HANGAMEJP_EMAIL("hangamejp_email");

    String mName;

    HSPMappingType(String name) { this.mName = name; }

    public String getName() {
        return mName;
    }

}
