package com.ixrorio.hsp.auth.login;

/**
 * 로그인한 Member의 정보. The connector fills it from the login answer's member data.
 */
public class LoginMemberInfo {
    public long memberNo;
    public String birth;
    public String oAuthProvider;
    public String oAuthUserID;
    public String oAuthUserNickName;
    public String photoURL;
    public String thumbnailURL;
    public String idType;
    public String displayName;
    public String reserved;
    public String token;
}
