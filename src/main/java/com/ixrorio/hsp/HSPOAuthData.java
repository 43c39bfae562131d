/*
 * Immutable holder for the OAuth credentials a game passes to login. The constructor stores each
 * of its thirteen arguments once in a final field, and each getter returns one of them unchanged.
 * No argument is checked, so any string may be null and stays null.
 */
package com.ixrorio.hsp;

/**
 * OAuth 1 또는 2 인증 정보를 게임에서 넘겨주기 위한 클래스 (HSPCore.login에 사용).
 * The values are read back as they were given; OAuthData.convertOAuthData copies them.
 */
public final class HSPOAuthData {
    /**
     * Stored as given, with no range check.
     */
    private final int mVersion;
    private final String mVerifier;
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private final String mNonce;
    private final String mSignatureMethod;
    private final String mSignature;
    private final String mAccessToken;
    private final String mAccessTokenSecret;
    private final String mTimestamp;
    private final String mRefreshToken;
    /**
     * Being a primitive long, this is the one value that can't be null. Callers must pick a
     * sentinel themselves when no expiry is known.
     */
    private final long mTokenExpireTime;
    private final String mExtra;

    /**
     * The arguments are positional, and ten of them are Strings, so two swapped strings still
     * compile.
     */
    public HSPOAuthData(int version, String verifier, String consumerKey, String consumerSecret,
                        String nonce, String signatureMethod, String signature,
                        String accessToken, String accessTokenSecret, String timestamp,
                        String refreshToken, long tokenExpireTime, String extra) {
        mVersion = version;
        mVerifier = verifier;
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
        mNonce = nonce;
        mSignatureMethod = signatureMethod;
        mSignature = signature;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mTimestamp = timestamp;
        mRefreshToken = refreshToken;
        mTokenExpireTime = tokenExpireTime;
        mExtra = extra;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVerifier() {
        return mVerifier;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }

    public String getNonce() {
        return mNonce;
    }

    public String getSignatureMethod() {
        return mSignatureMethod;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenSecret() {
        return mAccessTokenSecret;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Token의 만료시간정보
     */
    public long getTokenExpireTime() {
        return mTokenExpireTime;
    }

    public String getExtra() {
        return mExtra;
    }
}
