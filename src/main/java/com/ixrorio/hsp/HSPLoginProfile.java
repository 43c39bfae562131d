package com.ixrorio.hsp;

/**
 * 로그인 프로필 (HSPCore.HSPSetLoginProfileCB.onChange의 인자). No member of it is read in this
 * version.
 */
public class HSPLoginProfile {
}
