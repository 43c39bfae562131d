/*
 * Holds one set of OAuth credentials in public final fields. It is filled either by copying an
 * HSPOAuthData field by field or by factories that each set only the values one login path
 * supplies. Every factory and the conversion go through the single private constructor, whose
 * parameter order matches the field order, so adding a field means updating each call.
 * oauthVersion is 1 only from createOAuth1Data and 2 from every other factory, while
 * convertOAuthData copies it from its source.
 */
package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPOAuthData;

/**
 * Immutable bundle of OAuth 1 or 2 credentials. Fields a factory does not use are set to "" (extra
 * is null in createIxrorioJPOAuth2Data) and the expiry to 0.
 */
public class OAuthData {
    public final int oauthVersion;
    public final String oauthVerifier;
    public final String oauthConsumerKey;
    public final String oauthConsumerKeySecret;
    public final String oauthNonce;
    public final String oauthSignatureMethod;
    public final String oauthSignature;
    /**
     * OAuth 1 stores the handshake token here, and every OAuth 2 factory stores the access token
     * here.
     */
    public final String oauthToken;
    public final String oauthTokenSecret;
    public final String oauthTimestamp;
    public final String oauthRefreshToken;

    /**
     * Token의 만료시간정보
     */
    public final long oauthTokenExpireTime;

    /**
     * Passed through unchanged by createIxrorioExOAuthData, createGlobalGameGSquareOAuthData and
     * convertOAuthData. When it is null, toString prints "extra=null".
     */
    public final String extra;


    /**
     * Private, so instances come only from the static factories and convertOAuthData. Arguments
     * are stored as given, with no null checks.
     */
    private OAuthData(int oauthVersion,
                      String oauthVerifier,

                      String oauthConsumerKey, String oauthConsumerKeySecret,
                      String oauthNonce, String oauthSignatureMethod, String oauthSignature,
                      String oauthToken, String oauthTokenSecret,
                      String oauthTimestamp,
                      String oauthRefreshToken,
                      long oauthTokenExpireTime,
                      String extra) {
        this.oauthVersion = oauthVersion;
        this.oauthVerifier = oauthVerifier;

        this.oauthConsumerKey = oauthConsumerKey;
        this.oauthConsumerKeySecret = oauthConsumerKeySecret;
        this.oauthNonce = oauthNonce;
        this.oauthSignatureMethod = oauthSignatureMethod;
        this.oauthSignature = oauthSignature;
        this.oauthToken = oauthToken;
        this.oauthTokenSecret = oauthTokenSecret;
        this.oauthTimestamp = oauthTimestamp;
        this.oauthRefreshToken = oauthRefreshToken;
        this.oauthTokenExpireTime = oauthTokenExpireTime;
        this.extra = extra;
    }

    /**
     * Maps the HSPOAuthData getters in constructor order. getAccessToken fills oauthToken and
     * getAccessTokenSecret fills oauthTokenSecret, and a null oauthData throws
     * NullPointerException at the first getter.
     */
    public static OAuthData convertOAuthData(HSPOAuthData oauthData) {
        OAuthData convertedOAuthData = new OAuthData(
                oauthData.getVersion(),
                oauthData.getVerifier(),
                oauthData.getConsumerKey(),
                oauthData.getConsumerSecret(),
                oauthData.getNonce(),
                oauthData.getSignatureMethod(),
                oauthData.getSignature(),
                oauthData.getAccessToken(),
                oauthData.getAccessTokenSecret(),
                oauthData.getTimestamp(),
                oauthData.getRefreshToken(),
                oauthData.getTokenExpireTime(),
                oauthData.getExtra()
        );

        return convertedOAuthData;
    }

    public static OAuthData createOAuth1Data(String verifier, String consumerKey, String consumerKeySecret, String nonce,
                             String signatureMethod, String signature, String token, String tokenSecret, String timestamp) {

        return new OAuthData(1, verifier, consumerKey, consumerKeySecret,
                nonce, signatureMethod, signature, token, tokenSecret, timestamp,
                /* refreshToken=*/"",
                /* tokenExpireTime=*/0,
                /* extra=*/"");

    }

    /**
     * Gives an OAuth 2 token with an empty refresh token and an expiry of 0.
     */
    public static OAuthData createOAuth2Data(String token) {
        return createOAuth2Data(token, "", 0);
    }

    public static OAuthData createOAuth2Data(String accessToken, String refreshToken, long tokenExpireTime) {
        return new OAuthData(2,
                /* oauthVerifier=*/"",
                /* oauthConsumerKey=*/"", /* oauthConsumerKeySecret=*/"",
                /* oauthNonce=*/"", /* oauthSignatureMethod=*/"", /* oauthSignature=*/"",
                /* oauthToken=*/accessToken, /* oauthTokenSecret=*/"",
                /* oauthTimestamp=*/"",
                refreshToken,
                tokenExpireTime,
                "");
    }

    /**
     * Gives OAuth 2 data holding only an access token and the extra string, with expiry 0.
     */
    public static OAuthData createIxrorioExOAuthData(String accessToken, String extra) {
        return new OAuthData(2,
                /* oauthVerifier=*/"",
                /* oauthConsumerKey=*/"", /* oauthConsumerKeySecret=*/"",
                /* oauthNonce=*/"", /* oauthSignatureMethod=*/"", /* oauthSignature=*/"",
                /* oauthToken=*/accessToken, /* oauthTokenSecret=*/"",
                /* oauthTimestamp=*/"",
                /* refreshToken=*/"",
                0,
                extra);
    }

    /**
     * Keeps the consumer key and secret, token secret, expiry and extra. The version is still 2
     * even though a token secret is set.
     */
    public static OAuthData createGlobalGameGSquareOAuthData(String consumerKey, String consumerKeySecret, String token,
                                String tokenSecret, long tokenExpireTime, String extra) {
        return new OAuthData(2,
                /* oauthVerifier=*/"",
                consumerKey, consumerKeySecret,
                /* oauthNonce=*/"", /* oauthSignatureMethod=*/"", /* oauthSignature=*/"",
                token, tokenSecret,
                /* oauthTimestamp=*/"",
                /* refreshToken=*/"",
                tokenExpireTime,
                extra);
    }

    public static OAuthData createIxrorioJPOAuth2Data(String consumerKey, String consumerKeySecret, String token) {
        return new OAuthData(2,
                /* oauthVerifier=*/"",
                consumerKey, // idpClientId
                consumerKeySecret, // idpClientSecret
                /* oauthNonce=*/"",
                /* oauthSignatureMethod=*/"",
                /* oauthSignature=*/"",
                token, // accessToken
                /* oauthTokenSecret=*/"",
                /* oauthTimestamp=*/"",
                /* refreshToken=*/"",
                /* expiredTime=*/0,
                /* extra=*/null);
    }

    @Override
    public String toString() {
        // Prints only the consumer key and secret, token, token secret, expiry and extra. For
        // example, createOAuth2Data("t") prints
        // "oauthConsumerKey=&oauthConsumerKeySecret=&oauthToken=t&oauthTokenSecret=&oauthTokenExpireTime=0&extra=".
        StringBuffer oauth2 = new StringBuffer();
        oauth2.append("oauthConsumerKey="+oauthConsumerKey);
        oauth2.append("&oauthConsumerKeySecret="+oauthConsumerKeySecret);
        oauth2.append("&oauthToken="+oauthToken);
        oauth2.append("&oauthTokenSecret="+oauthTokenSecret);
        oauth2.append("&oauthTokenExpireTime="+oauthTokenExpireTime);
        oauth2.append("&extra="+extra);
        return oauth2.toString();
    }

}
