package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the result of an HTTP request; called on the thread that finished it.
 */
public interface HSPHttpResHandler {

	/**
	 * @param owner  object handed through by the requester (may be null)
	 * @param result result of the request
	 * @param status HTTP status code, -1 when no answer came
	 * @param body   answer content (String, Bitmap... as requested), or null
	 */
	void onReceive(Object owner, HSPResult result, int status, Object body);
}
