package com.ixrorio.hsp.auth.login;

/**
 * 기기에 연결된 기본 Member 조회 결과 (AnsToastGetDefaultMemberNo의 값).
 */
public class DefaultMemberResult {
    /**
     * Plain data holder with public, mutable fields. Unset fields keep the Java defaults: 0, null
     * and false.
     */
    public long defaultMemberNo;
    public String defaultNickname;
    public boolean isMapping;
    public String returnMessage;
    public String reserved;
}
