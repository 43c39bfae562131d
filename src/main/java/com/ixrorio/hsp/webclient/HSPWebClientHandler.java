package com.ixrorio.hsp.webclient;

import com.ixrorio.hsp.HSPWebClient;

/**
 * SCHEME://ACTION 한 가지를 처리한다. 풀 스레드에서 불린다.
 */
public interface HSPWebClientHandler {
	/**
	 * Implementations post callback.onResult to the UI thread themselves.
	 */
	void process(String uriStr, HSPWebClient.HSPWebClientCB callback);
}
