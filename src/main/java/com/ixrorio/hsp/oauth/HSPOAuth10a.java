/*
 * Gives an OAuth 1.0a provider's consumer key and secret, plus the access token and secret.
 */
package com.ixrorio.hsp.oauth;

/**
 * OAuth1.0a Service Provider의 인증 정보.
 */
public interface HSPOAuth10a {
	String getAccessToken();

	String getAccessTokenSecret();

	String getConsumerKey();

	String getConsumerSecret();

	String getServiceProvider();

	boolean hasAccessToken();
}
