/*
 * Pairs an OAuth user id with its provider name in a value that cannot change after construction.
 * Both are stored as given, null included, and toString prints them inside brackets.
 */
package com.ixrorio.hsp.auth;

/**
 * OAuth 사용자 식별자와 제공자 정보를 갖는 클래스
 */
public final class OAuthInfo 
{
    private final String mOAuthUserId;
    private final String mOAuthProvider;

    public OAuthInfo(String oAuthUserId, String oAuthProvider)
    {
        mOAuthUserId = oAuthUserId;
        mOAuthProvider = oAuthProvider;
    }

    @SuppressWarnings("unused")
	public String getProvider()
    {
        return mOAuthProvider;
    }

    public String getUserId()
    {
        return mOAuthUserId;
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("OAuthInfo [");
        strBuilder.append("oAuthUserId=").append(mOAuthUserId);
        strBuilder.append(", oAuthProvider=").append(mOAuthProvider);
        strBuilder.append("]");
        return strBuilder.toString();
    }
}
