package com.ixrorio.hsp.oauth;

/**
 * OAuth2.0 Service Provider의 인증 정보.
 */
public interface HSPOAuth20 {
	String getAccessToken();

	String getConsumerKey();

	String getConsumerSecret();

	String getServiceProvider();

	boolean hasAccessToken();
}
