package com.ixrorio.hsp.auth;

/**
 * HSPCore.login(activity, authType, parameters, callback)의 parameters 키. Every key must equal
 * one of these values; "accessToken" or "code" must be present.
 */
public class LoginParams {
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_CODE = "code";
    /**
     * Not enough by itself: accessToken or code must also be present.
     */
    public static final String KEY_ID = "id";
}
